/*
 * Shows one task's details, fetched by the id passed in the launching intent under "taskId":
 * title, creator, times, content, comments and members sorted by their status. getTaskDetails
 * parses the response into the activity's fields and lists, and its onFinish calls taskDetails to
 * bind them to the views and adapters. The bottom bar posts comments through sendComment, and the
 * finish button calls taskStatues after a confirm dialog. Both requests, once they succeed, go
 * through refreshData, which empties every list before fetching again.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.adapter.WelvitraCommentAdapter;
import com.ellatro.adapter.FaceAdapter;
import com.ellatro.adapter.ReceiverAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.TaskDetailBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraTaskDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Scratch reference reused for every comment and member bean built while parsing; only the
	 * lists keep the beans.
	 */
	private TaskDetailBean mComBean;
	private List<TaskDetailBean> mComData = new ArrayList<TaskDetailBean>();
	/**
	 * Every member of the task, whatever its status; the three lists below hold the same bean
	 * objects again, split by the member's status string.
	 */
	private List<TaskDetailBean> mExecutorData = new ArrayList<TaskDetailBean>();
	private List<TaskDetailBean> mDoneData = new ArrayList<TaskDetailBean>();
	private List<TaskDetailBean> mUnDoneData = new ArrayList<TaskDetailBean>();
	private List<TaskDetailBean> mIgnoreData = new ArrayList<TaskDetailBean>();
	private TextView mTextTitle, mTextBack, mTextTaskTitle, mTextTaskCreater,
			mTextTaskContent, mTextCreateTime, mTextDelayTime, mTextEdit;
	private WebImageView mImgHead;
	private ListView mComList;
	private GridView faceGrid;
	private MyChatGridView mGVDone, mGVUnDone, mGVIgnore;
	private MyChatGridView mGVReceivers;
	private ImageView mImgStatus, mImgIsDone;
	private EditText mEditComContent;
	private RelativeLayout mRFaceComment;
	private LinearLayout mLinearBottom, mLinearEdit;
	private ScrollView mScroDisTouch;
	private ImageView imgBottomFace;
	private Button mBtnSendCom, mBtnDone, mBtnIgnore;

	/**
	 * Filled by the details parse and read only by taskDetails, so they hold values only after a
	 * request whose result was 1.
	 */
	private String mTitle;
	private String mCreater;
	private String mCreateTime;
	private String mDelayTime;
	private String mContent;
	private String mCreaterHead;
	private String mCommentContent;
	/**
	 * Task-level status string; "2" chooses a different status image in taskDetails.
	 */
	private String mAllStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_task_detail);

		init();
	}

	private WelvitraCommentAdapter mCommentAdapter;
	private ReceiverAdapter mReceiverAdapter;
	/**
	 * Tracks whether the emoji panel is showing, so showFaceComment toggles between opening and
	 * closing it.
	 */
	private boolean faceOpen = false;

	/**
	 * Binds all views and click listeners, then starts the details request, so the first fetch
	 * runs while the screen is being created with all lists still empty.
	 */
	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.detailinfo_content));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextEdit = (TextView) findViewById(R.id.right_btn);
		mTextEdit.setVisibility(View.VISIBLE);
		mTextEdit.setText(getString(R.string.finish));
		mTextEdit.setOnClickListener(this);

		mTextTaskTitle = (TextView) findViewById(R.id.text_task_detail_title1);
		mTextTaskCreater = (TextView) findViewById(R.id.text_task_detail_names);
		mTextTaskContent = (TextView) findViewById(R.id.text_task_detail_content1);
		mTextCreateTime = (TextView) findViewById(R.id.text_task_detail_times);
		mTextDelayTime = (TextView) findViewById(R.id.text_task_detail_enddate1);
		mImgHead = (WebImageView) findViewById(R.id.img_task_item_heads);

		mComList = (ListView) findViewById(R.id.list_comment);

		mGVReceivers = (MyChatGridView) findViewById(R.id.gv_task_received);
		mGVDone = (MyChatGridView) findViewById(R.id.gv_task_received_done);
		mGVUnDone = (MyChatGridView) findViewById(R.id.gv_task_received_undone);
		mGVIgnore = (MyChatGridView) findViewById(R.id.gv_task_received_unhu);

		mEditComContent = (EditText) findViewById(R.id.et_chatcontent);
		mRFaceComment = (RelativeLayout) findViewById(R.id.ehui_msg_face_layout);
		imgBottomFace = (ImageView) findViewById(R.id.bottom_chat_face);
		imgBottomFace
				.setBackgroundResource(R.drawable.bottomchat_face);
		imgBottomFace.setOnClickListener(this);
		mLinearBottom = (LinearLayout) findViewById(R.id.l_bottom);
		faceGrid = (GridView) findViewById(R.id.faceGrid);

		mBtnSendCom = (Button) findViewById(R.id.btn_send_info);
		mBtnSendCom.setOnClickListener(this);

		mImgStatus = (ImageView) findViewById(R.id.img_task_item_sign);
		mImgIsDone = (ImageView) findViewById(R.id.img_task_detail_done);

		mLinearEdit = (LinearLayout) findViewById(R.id.linear_edit);
		mBtnDone = (Button) findViewById(R.id.btn_task_detail_done);
		mBtnDone.setOnClickListener(this);
		mBtnIgnore = (Button) findViewById(R.id.btn_task_detail_ignore);
		mBtnIgnore.setOnClickListener(this);

		mScroDisTouch = (ScrollView) findViewById(R.id.sc_task_detail);
		mScroDisTouch.setOnClickListener(this);
		getTaskDetails();

	}

	/**
	 * 获取任务详细信息
	 * 
	 */
	public void getTaskDetails() {
		RequestParams params = new RequestParams();
		// The same "taskId" extra is sent as projectid by all three requests in this activity.
		String taskId = getIntent().getStringExtra("taskId");
		params.put("projectid", taskId);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		String urlString = "http://api.example/api/mobile//ucenter/projectDetails";
		LogUtil.d(urlString + "?" + params.toString());
		client.get(urlString, params, new AsyncHttpResponseHandler() {

			// Starts at -1 and changes only when onSuccess parses a result; an empty body or a
			// network failure leaves it at -1, so onFinish does nothing but hide the progress.
			private int resultcode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				// An empty body is ignored and the screen stays unfilled.
				if (TextUtils.isEmpty(content)) {
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// The result code is stored before the project fields are read, so a
						// JSONException on a later field still leaves it at 1 and onFinish binds
						// whatever was parsed up to that point.
						resultcode = jsonObject.getInt("result");
						if (resultcode == 1) {
							JSONObject js = jsonObject
									.getJSONObject("project");
							mTitle = js.getString("title");
							mCreater = js.getString("username");
							mCreateTime = js.getString("createtime");
							mContent = js.getString("content");
							mDelayTime = js.getString("endDate");
							mCreaterHead = js.getString("headimage");
							mAllStatus = js.getString("status");

							// Each comment becomes a bean appended to mComData; the list is not
							// cleared here, so callers must clear it first, as refreshData does.
							JSONArray comArray = js
									.getJSONArray("listComment");
							for (int i = 0; i < comArray.length(); i++) {
								JSONObject comJson = comArray.getJSONObject(i);
								String comName = comJson.getString("sendUser");
								String comTime = comJson
										.getString("createtime");
								String comContent = comJson
										.getString("content");
								String comImgHead = comJson
										.getString("sendImage");

								mComBean = new TaskDetailBean();
								mComBean.setSendUser(comName);
								mComBean.setCcreatetime(comTime);
								mComBean.setCcontent(comContent);
								mComBean.setSendImage(comImgHead);
								mComData.add(mComBean);
							}

							// Each member goes into mExecutorData and then, by status "2", "0" or
							// "1", into the done, undone or ignore list; any other status lands
							// only in the full list.
							JSONArray excArray = js.getJSONArray("member");
							for (int e = 0; e < excArray.length(); e++) {
								JSONObject excJson = excArray.getJSONObject(e);
								String excName = excJson.getString("username");
								String excImgHead = excJson
										.getString("headimage");
								String excStatus = excJson.getString("status");

								mComBean = new TaskDetailBean();
								mComBean.setMusername(excName);
								mComBean.setMheadimage(excImgHead);
								mComBean.setMstatus(excStatus);
								mExecutorData.add(mComBean);

								if ("2".equals(excStatus)) {
									mDoneData.add(mComBean);
									// When the signed-in user's name matches a member whose status
									// is "2", the finish button is hidden and the done mark shown.
									// For example, if that user's status is "0", the button stays
									// visible.
									if (excName.equals(CurrentUserBean
											.getInstance().rickName)) {
										mTextEdit.setVisibility(View.GONE);
										mImgIsDone.setVisibility(View.VISIBLE);
									}
								}
								if ("0".equals(excStatus)) {
									mUnDoneData.add(mComBean);
								}
								if ("1".equals(excStatus)) {
									mIgnoreData.add(mComBean);
								}
							}
						}
					} catch (JSONException e) {
						// Besides logging, the progress is hidden and an error toast shown;
						// resultcode keeps whatever value it had when parsing stopped.
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Views are bound here rather than in onSuccess, so taskDetails runs after the
				// progress dialog is gone.
				if (resultcode == 1) {
					taskDetails();
				}
			}

		});

	}

	/**
	 * Pushes the parsed fields into the text views, loads the creator's head image and builds
	 * fresh adapters over the five lists on every call.
	 */
	public void taskDetails() {
		mTextTaskCreater.setText(mCreater);
		mTextCreateTime.setText(mCreateTime);
		mTextTaskTitle.setText(mTitle);
		mTextTaskContent.setText(mContent);
		mTextDelayTime.setText(mDelayTime);

		String headImg = HttpConstant.BASE_IMG_URL + mCreaterHead
				+ "@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		// Volley first calls onResponse at once with a null bitmap when the image is not cached,
		// then again once it loads; the request is capped at 60dp in both dimensions.
		EhuiApplication.mImageLoader.get(headImg, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mImgHead.setImageResource(R.drawable.head_cycle_background);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				Bitmap tbm = response.getBitmap();
				// The null case covers that first immediate callback, showing the placeholder
				// until the real bitmap arrives.
				if (tbm != null) {
					mImgHead.setImageBitmap(Utils.getCircleBitmap(
							response.getBitmap(), response.getBitmap()
									.getWidth()));
				} else {
					mImgHead.setImageResource(R.drawable.head_cycle_background);
				}
			}
		}, DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60));

		if("2".equals(mAllStatus)){
			mImgStatus.setBackgroundResource(R.drawable.test);
		}else{
			mImgStatus.setBackgroundResource(R.drawable.test1);
		}
		// A new adapter is built on each refresh rather than notifying the old one, so each call
		// rebinds the list from the refilled mComData.
		mCommentAdapter = new WelvitraCommentAdapter(WelvitraTaskDetails.this,
				mComData);
		mComList.setAdapter(mCommentAdapter);
		// The comment list sits inside a ScrollView, so its height is set to fit all rows once the
		// adapter is attached.
		setListViewHeightBasedOnChildren(mComList);

		mReceiverAdapter = new ReceiverAdapter(WelvitraTaskDetails.this,
				mExecutorData);
		mGVReceivers.setAdapter(mReceiverAdapter);
		// The field is reassigned for each grid, so afterwards it refers only to the ignore-list
		// adapter; each grid keeps its own adapter.
		mReceiverAdapter = new ReceiverAdapter(WelvitraTaskDetails.this, mDoneData);
		mGVDone.setAdapter(mReceiverAdapter);
		mReceiverAdapter = new ReceiverAdapter(WelvitraTaskDetails.this,
				mUnDoneData);
		mGVUnDone.setAdapter(mReceiverAdapter);
		mReceiverAdapter = new ReceiverAdapter(WelvitraTaskDetails.this,
				mIgnoreData);
		mGVIgnore.setAdapter(mReceiverAdapter);
	}

	/**
	 * 任务详情评论
	 */
	public void sendComment() {
		// Sends the input box text as typed together with the user and task ids.
		mCommentContent = mEditComContent.getText().toString();

		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		String taskId = getIntent().getStringExtra("taskId");
		params.put("projectid", taskId);
		params.put("content", mCommentContent);

		String urlString = "http://api.example/api/mobile/ucenter/projectComment";
		LogUtil.d(urlString + "?" + params.toString());

		client.get(urlString, params, new AsyncHttpResponseHandler() {

			private int resultcode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultcode = jsonObject.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();

				// On result 1 it clears the input, closes the emoji panel and refetches;
				// refreshData returns at once, and the new comment appears only when that fetch's
				// onFinish rebuilds the adapter.
				if (resultcode == 1) {
					try {
						mEditComContent.setText("");
						mRFaceComment.setVisibility(View.GONE);
						refreshData();
					
						setListViewHeightBasedOnChildren(mComList);
						ToastUtils.showShort(WelvitraTaskDetails.this,
								getString(R.string.success_comment));
						mCommentAdapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}

		});
	}

	/**
	 * 表情评论显示
	 */
	public void showFaceComment() {
		// Focus moves to the input box both when opening and when closing the panel.
		mEditComContent.requestFocus();// 设置输入框获取焦点
		if (!faceOpen) {// 打开表情框
			mRFaceComment.setVisibility(View.VISIBLE);
			imgBottomFace
					.setBackgroundResource(R.drawable.keyboard);
			mLinearBottom.setBackgroundResource(0);
			// A new FaceAdapter and item listener are set every time the panel opens.
			faceGrid.setAdapter(new FaceAdapter(WelvitraTaskDetails.this));

			faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The clicked grid position indexes the face_name array, so the grid and the
					// array must stay in the same order and length. For example, position 3
					// appends the fourth name wrapped in brackets, as returned by
					// Utils.formatImage.
					String[] faceNames = getResources().getStringArray(
							R.array.face_name);
					mEditComContent.append(Utils.formatImage("[" + faceNames[arg2]
							+ "]", WelvitraTaskDetails.this));
				}

			});

			faceOpen = true;
			mEditComContent.setVisibility(View.VISIBLE);
		} else { // 收起表情框
			// Closing only hides the panel and restores the face icon; the input box keeps its
			// text.
			faceOpen = false;
			mRFaceComment.setVisibility(View.GONE);
			imgBottomFace
					.setBackgroundResource(R.drawable.bottomchat_face);
		}
	}

	/**
	 * 任务状态
	 */
	public void taskStatues(final int index, final int statues) {
		// Sends a task status change of type statues. index chooses what happens afterward: 0
		// toasts and broadcasts type 1 or 0, depending on whether statues is 1; 1 toasts,
		// broadcasts type 2 and refetches the details.
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		String taskId = getIntent().getStringExtra("taskId");
		params.put("projectid", taskId);
		params.put("type", statues);

		String urlString = "http://api.example/api/mobile/ucenter/handlingtasks";
		LogUtil.d(urlString + "?" + params.toString());

		// Unlike the other two requests, no progress dialog is shown here in onStart.
		EhuiApplication.client.get(urlString, params,
				new AsyncHttpResponseHandler() {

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
								JSONObject jsonObject = new JSONObject(content);
								resultcode = jsonObject.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgress();
								showPromptToast(getString(R.string.text_meet_exception));
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dismissProgress();
						showPromptToast(getString(R.string.text_neet_netexception));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Nothing after this runs unless the server answered with result 1, so no
						// broadcast is sent on failure.
						if (resultcode != 1) {
							return;
						}
						if (index == 0) {
							if (statues == 1) {
								ToastUtils.showShort(WelvitraTaskDetails.this,
										getString(R.string.task_tip10));
								Intent it = new Intent(
										WelvitraTaskActivity.updateTask);
								it.putExtra("updates", "updateTask");
								it.putExtra("type", 1);
								sendBroadcast(it);
							} else {
								ToastUtils.showShort(WelvitraTaskDetails.this,
										getString(R.string.task_tip11));
								Intent it = new Intent(
										WelvitraTaskActivity.updateTask);
								it.putExtra("updates", "updateTask");
								it.putExtra("type", 0);
								sendBroadcast(it);
							}
						}
						// This is the branch taken by the finish dialog, which calls
						// taskStatues(1, 2).
						if (index == 1) {
							ToastUtils.showShort(WelvitraTaskDetails.this,
									getString(R.string.task_tip12));
							Intent it = new Intent(WelvitraTaskActivity.updateTask);
							it.putExtra("updates", "updateTask");
							it.putExtra("type", 2);
							sendBroadcast(it);
							refreshData();
						}
                      
					}

				});
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sums the measured height of every row plus the dividers between them and fixes the list
		// to that height. Returns early when no adapter is attached.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Measuring with zero specs means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider fewer than rows. For example, 3 rows of 50px with a 2px divider
		// give 150 + 2 × 2 = 154px, and an empty adapter gives 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * All five lists are emptied before the fetch because the parse appends to them; without the
	 * clear, each refresh would duplicate every comment and member.
	 */
	public void refreshData() {
		mExecutorData.clear();
		mDoneData.clear();
		mUnDoneData.clear();
		mIgnoreData.clear();
		mComData.clear();
		getTaskDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_info:
			sendComment();
			break;
		case R.id.bottom_chat_face:
			showFaceComment();
			break;
		case R.id.left_btn:
			finish();
			break;
		// Asks for confirmation before marking the task finished.
		case R.id.right_btn:
			AlertDialog.Builder dialog = new AlertDialog.Builder(WelvitraTaskDetails.this,R.style.DialogStyle)
					.setTitle(getString(R.string.task_tip8))
					.setMessage(getString(R.string.task_tip14));
			dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								taskStatues(1, 2);
								// The button is hidden as soon as the user confirms, before the
								// server answers.
								mTextEdit.setVisibility(View.GONE);

							}
						});
			dialog.setNegativeButton(getString(R.string.cancel), null);
			dialog.show();
			break;
		default:
			break;
		}
	}
}
