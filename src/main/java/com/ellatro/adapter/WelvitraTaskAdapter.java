/*
 * Renders each task row from a list whose items are maps holding a TaskFinals under the key
 * "allData", and turns button taps into status changes on the server. getView builds a fresh row
 * on every call, fills its text and icons from the entry, and fetches the creator's avatar through
 * the application's image loader. A per-row TaskListener confirms ignore, un-ignore or complete in
 * a dialog, stores the task id in mProjectId and then calls taskStatues. That call sends the
 * request and, on result 1, shows a toast and broadcasts the WelvitraTaskActivity.updateTask
 * action.
 */
package com.ellatro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.WelvitraTaskActivity;
import com.ellatro.activity.WelvitraTaskDetails;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.TaskFinals;
import com.ellatro.beans.TaskMember;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraTaskAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private TaskFinals mFinals;
	private TaskMember mTaMember;
	private TaskListener mListener;
	/**
	 * Every lookup below goes through the "allData" key, so each map must contain it; a missing
	 * entry throws a NullPointerException when the row is drawn or clicked.
	 */
	private List<Map<String, TaskFinals>> mTaskData;
	/**
	 * Holds the id of the task whose dialog was just confirmed; taskStatues reads it as projectid
	 * instead of taking it as a parameter, so it must be assigned right before each call.
	 */
	private String mProjectId = "";
	private String createTime = "";
	private int mTaskStatues;
	/**
	 * Shared by getView and the listener: 0 lets the task be ignored, 1 means ignored and 2 means
	 * completed, as the dialogs and icons below treat it.
	 */
	private int mNStatues; // 任务状态
	private int mMemberId;
	private int mMemberSize;
	int isDone;
	private boolean isAllList = true;

	public WelvitraTaskAdapter(Context mContext,
			List<Map<String, TaskFinals>> mTaskData) {
		this.mContext = mContext;
		this.mTaskData = mTaskData;
	}

	@Override
	public int getCount() {
		return mTaskData.size();
	}

	@Override
	public Object getItem(int position) {
		return mTaskData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder, listener and row view are made on every call and convertView is not
		// reused, so each row keeps a listener bound to its own position; mFinals and mTaMember
		// are reset here as well.
		myHolder = new MyHolder();
		mListener = new TaskListener(position);
		mFinals = new TaskFinals();
		mTaMember = new TaskMember();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welvitra_task_item, null);
		myHolder.mTextName = (TextView) convertView
				.findViewById(R.id.text_task_item_name);
		myHolder.mTextTime = (TextView) convertView
				.findViewById(R.id.text_task_item_time);
		myHolder.mTextTitle = (TextView) convertView
				.findViewById(R.id.text_task_item_title2);
		myHolder.mTextContent = (TextView) convertView
				.findViewById(R.id.text_task_item_content2);
		myHolder.mTextDoneTime = (TextView) convertView
				.findViewById(R.id.text_task_item_time_done2);
		myHolder.mImgHead = (WebImageView) convertView
				.findViewById(R.id.img_task_item_head);
		myHolder.mImgSign = (ImageView) convertView
				.findViewById(R.id.img_task_item_sign);
		myHolder.mBtnIgnore = (Button) convertView
				.findViewById(R.id.ck_task_ignore);
		myHolder.mBtnIgnore.setOnClickListener(mListener);
		mTaskStatues = mTaskData.get(position).get("allData").getStatues();
		myHolder.mBtnComment = (Button) convertView
				.findViewById(R.id.ck_task_comment);
		myHolder.mBtnComment.setOnClickListener(mListener);
		// The button text is task_tip13 followed by the comment count and a closing parenthesis;
		// for example, a count of 3 appends "3)".
		myHolder.mBtnComment.setText(mContext.getString(R.string.task_tip13)
				+ mTaskData.get(position).get("allData").getCommentsize() + ")");
		myHolder.mBtnComplete = (Button) convertView
				.findViewById(R.id.ck_task_complete);
		myHolder.mBtnComplete.setOnClickListener(mListener);
		myHolder.mTextName
				.setText(mTaskData.get(position).get("allData").getUsername());
		createTime = mTaskData.get(position).get("allData").getCreatetime();
		// Both an empty value and the literal text "null" display as a blank time.
		if (TextUtils.isEmpty(createTime) || "null".equals(createTime)) {
			myHolder.mTextTime.setText("");
		} else {
			myHolder.mTextTime.setText(createTime);
		}
		myHolder.mTextTitle
				.setText(mTaskData.get(position).get("allData").getTitle());//添加标题
		myHolder.mTextDoneTime.setText(mTaskData.get(position).get("allData")
				.getEndDate());
		myHolder.mTextContent.setText(mTaskData.get(position).get("allData")
				.getContent());
		mNStatues = mTaskData.get(position).get("allData").getNstatues();
		Drawable img_comment = mContext.getResources().getDrawable(
				R.drawable.task_comment_selector);
		img_comment.setBounds(0, 0, img_comment.getMinimumWidth(),
				img_comment.getMinimumHeight());
		myHolder.mBtnComment.setCompoundDrawables(img_comment, null, null, null);
		// A completed task gets a grey, disabled complete button, so only tasks with status 0 or 1
		// can open the complete dialog.
		if (mNStatues == 2) {
			Drawable img_on = mContext.getResources().getDrawable(
					R.drawable.done_sta);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			myHolder.mBtnComplete.setCompoundDrawables(img_on, null, null, null);
			myHolder.mBtnComplete.setTextColor(Color.GRAY);
			myHolder.mBtnComplete.setClickable(false);
			myHolder.mBtnComplete.setEnabled(false); // 设置已完成后完成按钮不可被点击
			// This replaces the TaskListener set earlier, so on a completed row the ignore button
			// only shows task_tip1 and never opens a dialog.
			myHolder.mBtnIgnore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showShort(mContext,
							mContext.getString(R.string.task_tip1));
				}
			});
		} else {
			Drawable img_on = mContext.getResources().getDrawable(
					R.drawable.done_task);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			myHolder.mBtnComplete.setCompoundDrawables(img_on, null, null, null);
		}

		// The ignore icon is chosen independently of the completed branch above: only status 1
		// gets ignore_sta, so a completed task shows hulue.
		if (mNStatues == 1) {
			Drawable img_on = mContext.getResources().getDrawable(
					R.drawable.ignore_sta);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			myHolder.mBtnIgnore.setCompoundDrawables(img_on, null, null, null);
		} else {
			Drawable img_on = mContext.getResources().getDrawable(
					R.drawable.hulue);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			myHolder.mBtnIgnore.setCompoundDrawables(img_on, null, null, null);
		}
		// The avatar URL is the base image URL, then the entry's head image name, then a fixed
		// suffix, all joined unchanged.
		String imgUrl = HttpConstant.BASE_IMG_URL
				+ mTaskData.get(position).get("allData").getHeadimage()
				+ "@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		// the image may arrive later, so keep this row's holder
		final MyHolder holder = myHolder;
		// The request is capped at 60dp square, converted to pixels. An error or a null bitmap
		// falls back to the default person icon; otherwise the bitmap is cropped to a circle sized
		// by its own width.
		EhuiApplication.mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				holder.mImgHead.setImageResource(R.drawable.common_topbar_person_sel);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap tbm = response.getBitmap();				
					if (tbm != null) {
						holder.mImgHead.setImageBitmap(Utils.getCircleBitmap(
								response.getBitmap(),
								response.getBitmap().getWidth()));
					} else {
						holder.mImgHead.setImageResource(R.drawable.common_topbar_person_sel);
					}
				
			}
		}, DensityUtil.dip2px(mContext, 60),
				DensityUtil.dip2px(mContext, 60));
		// The sign image follows getStatues, a different field from the Nstatues that drives the
		// buttons; a value of 2 picks R.drawable.test.
		if (mTaskStatues == 2) {
			myHolder.mImgSign.setBackgroundResource(R.drawable.test);
		} else {
			myHolder.mImgSign.setBackgroundResource(R.drawable.test1);
		}
		return convertView;
	}

	class MyHolder {
		private TextView mTextName;
		private TextView mTextTime;
		private TextView mTextContent;
		private WebImageView mImgHead;
		private ImageView mImgSign;
		private Button mBtnComment;
		private Button mBtnComplete;
		private Button mBtnIgnore;
		private TextView mTextDoneTime;
		private TextView mTextTitle;
	}

	/**
	 * Captures the row position at creation so a click on any of the three buttons acts on that
	 * row's entry.
	 */
	private class TaskListener implements View.OnClickListener {
		private int position;

		public TaskListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent it = null;
			switch (v.getId()) {
			case R.id.ck_task_ignore:
				if (mTaskData != null) {
					AlertDialog.Builder dialog;
					// The status is reread from the data at click time, because the shared field
					// holds the value of whichever row getView drew last.
					mNStatues = mTaskData.get(position).get("allData")
							.getNstatues(); // 获取任务状态
					// Status 0 asks whether to ignore the task; confirming calls taskStatues(0,
					// 1).
					if (mNStatues == 0) {
						dialog = new AlertDialog.Builder(mContext,R.style.DialogStyle)
								.setTitle(
										mContext.getString(R.string.task_tip2))
								.setMessage(
										mContext.getString(R.string.task_tip3)
												+ mTaskData.get(position)
														.get("allData")
														.getTitle() + "?");
						dialog.setPositiveButton(
								mContext.getString(R.string.sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// 忽略任务
										mProjectId = mTaskData.get(position)
												.get("allData").getId() + "";
										taskStatues(0, 1);
									}
								});
						dialog.setNegativeButton(
								mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
									}
								});
						dialog.show();
					} else if (mNStatues == 1 || mNStatues == 2) {
						// Status 1 asks whether to undo the ignore; confirming calls
						// taskStatues(0, 0). Status 2 passes the outer check but shows no dialog.
						if(mNStatues == 1){
							dialog = new AlertDialog.Builder(mContext,R.style.DialogStyle)
							.setTitle(
									mContext.getString(R.string.task_tip4))
							.setMessage(
									mContext.getString(R.string.task_tip5)
											+ mTaskData.get(position)
													.get("allData")
													.getTitle() + "?");
					dialog.setPositiveButton(
							mContext.getString(R.string.task_tip6),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int which) {
									// 取消忽略
									mProjectId = mTaskData.get(position)
											.get("allData").getId() + "";
									taskStatues(0, 0);
								}
							});
					dialog.setNegativeButton(
							mContext.getString(R.string.task_tip7),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int which) {
								}
							});
					dialog.show();
						}
					}
				}
				break;
			case R.id.ck_task_comment:
				it = new Intent();
				// The details screen receives the task id as a string extra named taskId.
				it.putExtra("taskId", mTaskData.get(position).get("allData")
						.getId() + "");
				it.setClass(mContext, WelvitraTaskDetails.class);
				mContext.startActivity(it);
				break;
			case R.id.ck_task_complete:
				// Confirming sends index 1 with status 2. The negative button has a null listener,
				// so it only dismisses the dialog.
				AlertDialog.Builder dialog1 = new AlertDialog.Builder(mContext,R.style.DialogStyle)
						.setTitle(mContext.getString(R.string.task_tip8))
						.setMessage(mContext.getString(R.string.task_tip9));
				dialog1.setPositiveButton(mContext.getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int which) {
								// 完成任务
								mProjectId = mTaskData.get(position)
										.get("allData").getId() + "";
								taskStatues(1, 2);
							}
						});
				dialog1.setNegativeButton(mContext.getString(R.string.cancel),
						null);
				dialog1.show();
				break;
			}
		}
	}

	/*
	 * 任务操作
	 */
	public void taskStatues(final int index, final int statues) {
		// Sends a GET carrying the current user id, mProjectId and the requested status as type.
		// Index only selects the toast and broadcast in onFinish and is not sent.
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("projectid", mProjectId);
		params.put("type", statues);
		LogUtil.d("http://aps.example/app/api/mobile/ucenter/handlingtasks?"
				+ params.toString());
		EhuiApplication.client.get("http://aps.example/app/api/mobile/ucenter/handlingtasks",
				params, new AsyncHttpResponseHandler() {
					// Starts at -1, and a new handler is made per call, so no result carries over
					// between requests. It becomes 1 only when the JSON result field is 1.
					private int resultcode = -1;

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("back: " + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								// Empty content or a JSON parse error leaves resultcode at -1, so
								// onFinish then shows nothing and sends no broadcast.
								resultcode = new JSONObject(content)
										.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only a handled task (result 1) gets the toast and broadcast, chosen by
						// index and statues.
						if (resultcode != 1) {
							return;
						}
						// Worked cases: ignore sends (0, 1), giving task_tip10 and broadcast type
						// 1; un-ignore sends (0, 0), giving task_tip11 and type 0; complete sends
						// (1, 2), giving task_tip12 and type 2. For each of these three calls, the
						// broadcast type equals the status sent.
						if (index == 0) {
							if (statues == 1) {
								ToastUtils.showShort(mContext,
										mContext.getString(R.string.task_tip10));
								Intent it = new Intent(
										WelvitraTaskActivity.updateTask);
								it.putExtra("updates", "updateTask");
								it.putExtra("type", 1);
								mContext.sendBroadcast(it);
							} else {
								ToastUtils.showShort(mContext,
										mContext.getString(R.string.task_tip11));
								Intent it = new Intent(
										WelvitraTaskActivity.updateTask);
								it.putExtra("updates", "updateTask");
								it.putExtra("type", 0);
								mContext.sendBroadcast(it);
							}
						}
						if (index == 1) {
							ToastUtils.showShort(mContext,
									mContext.getString(R.string.task_tip12));
							Intent it = new Intent(WelvitraTaskActivity.updateTask);
							it.putExtra("updates", "updateTask");
							it.putExtra("type", 2);
							mContext.sendBroadcast(it);
						}
					}
				});
	}

}
