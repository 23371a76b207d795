/*
 * Shows the signed-in user's task list, fetched from a remote endpoint and filtered by a type
 * chosen from a popup under the title. setTaskData sends the GET request, parses the JSON reply
 * into per-task maps in mAllData, and on finish binds them to the list through a new adapter. The
 * title popup calls back into positionItem, which maps the chosen row to a type code and reloads;
 * onRestart and a broadcast receiver registered in init also reload. Tapping a row opens the
 * details screen with that task's id, and onDestroy unregisters the receiver that init registered.
 */
package com.ellatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.adapter.WelvitraTaskAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.WelvitraComment;
import com.ellatro.beans.TaskFinals;
import com.ellatro.beans.TaskMember;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.CommonPopupwindowDAO;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraTaskActivity extends BaseActivity implements
		View.OnClickListener, CommonPopupwindowDAO, AdapterView.OnItemClickListener {
	private ListView mTaskList;
	private Button mBtnCreateTips;
	/**
	 * Public and static so other code can reach the title view; it is reassigned each time init
	 * runs.
	 */
	public static TextView mTextTitle;
	private TextView mTextAdd;
	private TextView mTextBack;
	private PopupWindow mTopPopupWindow;
	private List<String> mTitleList = new ArrayList<String>();
	private List<TaskFinals> mTaskData = new ArrayList<TaskFinals>();
	private ArrayList<TaskMember> mAllMemberData = new ArrayList<TaskMember>();
	/**
	 * Each entry is a one-key map under "allData" holding one parsed task; the adapter and
	 * taskItemClick both read this list by row position.
	 */
	private List<Map<String, TaskFinals>> mAllData = new ArrayList<Map<String, TaskFinals>>();
	private ArrayList<WelvitraComment> mAllCommentData = new ArrayList<WelvitraComment>();
	private TaskFinals mTaskFinals;
	private Context mContext;
	private WelvitraTaskAdapter mTaskAdapter;
	private View mTaskView;
	/**
	 * Scratch values reused while parsing each task, comment and member; each keeps whatever the
	 * last parsed item set.
	 */
	private String mTaskTitle, mTaskContent, mTaskEndDate, mTaskCreater,
			mTaskCreateTime = "", mMemberName, mMemberHead, mMemberId,
			mCommentContent, mCommentTime, mCommentReceived, mCommentHead,
			mTaskHeadUrl;
	private int mTaskStatus, mMemberStatus, mTaskDoneState;
	private List<Map<String, WelvitraComment>> mCommentData;
	private List<Map<String, TaskMember>> mMemberData;
	/**
	 * Type code sent to the server for the current filter; 1 matches the "all" title that init
	 * shows first.
	 */
	private int mTaskType = 1;
	private TaskMember mTaskMember;
	private WelvitraComment mComment;
	private int mTaskId;
	/**
	 * Broadcast action the receiver listens for; a sender must also put "updates" set to
	 * "updateTask" for a reload to happen.
	 */
	public static String updateTask = "com.welvitra.task.update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_task);
		init();
	}

	public void init() {
		mContext = this;
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.workgroup_righticon, 0);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_task_all));
		mTextTitle.setOnClickListener(this);
		mTextAdd = (TextView) findViewById(R.id.right_btn);
		mTextAdd.setVisibility(View.VISIBLE);
		mTextAdd.setBackgroundResource(R.drawable.function_camera);
		mTextAdd.setOnClickListener(this);
		mBtnCreateTips = (Button) findViewById(R.id.img_welvitra_create_bg);
		mTaskList = (ListView) findViewById(R.id.welvitra_tast_list_main);
		mTaskList.setOnItemClickListener(this);
		// The title list must be filled before the popup can be opened; the first load uses type
		// 1, the same as mTaskType's starting value.
		titleItemChose();
		setTaskData(1);
		registReceiverss();
	}

	public void titleItemChose() {
		mTitleList.clear();
		mTitleList.add(getString(R.string.text_task_all));
		mTitleList.add(getString(R.string.text_task_mycreate));
		mTitleList.add(getString(R.string.text_task_wait_deal));
		mTitleList.add(getString(R.string.text_task_deal_done));
		mTitleList.add(getString(R.string.text_task_deal_ignore));
	}

	/**
	 * type is sent as a string, so 3 becomes "3". The handler sets resultcode only from a
	 * well-formed reply, and onFinish uses it to choose between rebinding and clearing the list.
	 */
	public void setTaskData(final int type) {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("type", type + "");
		String client_url = "http://tasks.example/welvitra/api/mobile/ucenter/pendingProject";
		LogUtil.d(client_url + "?" + params.toString());

		client.get(client_url, params, new AsyncHttpResponseHandler() {
			// Starts at -1, so an empty body, an empty array or a parse error before the result
			// field all count as failure in onFinish.
			private int resultcode = -1;

			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			};

			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONArray array = new JSONArray(content);
						if (array.length() > 0) {
							JSONObject jsonObject = array.getJSONObject(0);
							// The reply is an array whose first object carries "result"; only 1
							// counts as success and leads to parsing "projectList".
							resultcode = jsonObject.getInt("result");
							if (resultcode == 1) {
								// A fresh list replaces the old one, so the adapter built in
								// onFinish gets only this response's tasks.
								mAllData = new ArrayList<Map<String, TaskFinals>>();
								JSONArray appArray = jsonObject
										.getJSONArray("projectList");
								for (int i = 0; i < appArray.length(); i++) {
									Map<String, TaskFinals> allMap = new HashMap<String, TaskFinals>();
									JSONObject jsonTask = appArray
											.getJSONObject(i);
									mTaskTitle = jsonTask.getString("title");
									mTaskContent = jsonTask.getString("content");
									mTaskEndDate = jsonTask.getString("endDate");
									mTaskCreater = jsonTask
											.getString("username");
									mTaskCreateTime = jsonTask
											.getString("createtime");
									mTaskHeadUrl = jsonTask
											.getString("headimage");
									// nstatus is stored as the done state, and status is stored
									// both as statues and as taskstatues.
									mTaskDoneState = jsonTask.getInt("nstatus");
									mTaskStatus = jsonTask.getInt("status");
									mTaskId = jsonTask.getInt("id");
									mCommentData = new ArrayList<Map<String, WelvitraComment>>(); // 初始化留言数据集合
									JSONArray jsonReceived = jsonTask
											.getJSONArray("listComment");
									for (int r = 0; r < jsonReceived.length(); r++) {
										Map<String, WelvitraComment> commentMap = new HashMap<String, WelvitraComment>();
										JSONObject mObj = jsonReceived
												.getJSONObject(r);
										mCommentReceived = mObj
												.getString("sendUser");
										mCommentTime = mObj
												.getString("createtime");
										mCommentContent = mObj
												.getString("content");
										mCommentHead = mObj
												.getString("sendImage");
										mComment = new WelvitraComment();
										mComment.setSendUser(mCommentReceived);
										mComment.setCreatetime(mCommentTime);
										mComment.setContent(mCommentContent);
										mComment.setSendImage(mCommentHead);
										// mAllCommentData and mAllMemberData are appended to on
										// every load and are not cleared here; only the per-task
										// lists go into the task object.
										mAllCommentData.add(mComment);
										commentMap.put("commentData", mComment);
										mCommentData.add(commentMap);

									}
									mMemberData = new ArrayList<Map<String, TaskMember>>(); // 初始化项目成员数据集合
									JSONArray jsonMember = jsonTask
											.getJSONArray("member");
									for (int m = 0; m < jsonMember.length(); m++) {
										Map<String, TaskMember> memberMap = new HashMap<String, TaskMember>();
										JSONObject mObj = jsonMember
												.getJSONObject(m);
										mMemberName = mObj.getString("username");
										mMemberStatus = mObj.getInt("status");
										mMemberHead = mObj
												.getString("headimage");
										mMemberId = mObj.getString("userid");
										mTaskMember = new TaskMember();
										mTaskMember.setUsername(mMemberName);
										mTaskMember.setStatus(mMemberStatus);
										mTaskMember.setHeadimage(mMemberHead);
										mTaskMember.setId(mMemberId);
										mAllMemberData.add(mTaskMember);
										memberMap.put("memberData", mTaskMember);
										mMemberData.add(memberMap);
									}
									mTaskFinals = new TaskFinals();
									mTaskFinals.setId(mTaskId);
									mTaskFinals.setTitle(mTaskTitle);
									mTaskFinals.setContent(mTaskContent);
									mTaskFinals.setEndDate(mTaskEndDate);
									mTaskFinals.setUsername(mTaskCreater);
									mTaskFinals.setStatues(mTaskStatus);
									mTaskFinals.setCreatetime(mTaskCreateTime);
									mTaskFinals.setNstatues(mTaskDoneState);
									// Member status, head and id, and the comment head, come from
									// the last member or comment parsed; if this task has none,
									// they keep the values from an earlier task.
									mTaskFinals.setMemberStatues(mMemberStatus);
									mTaskFinals.setTaskstatues(mTaskStatus);
									mTaskFinals.setHeadimage(mTaskHeadUrl);
									mTaskFinals.setMemberHead(mMemberHead);
									mTaskFinals.setCommentHead(mCommentHead);
									mTaskFinals.setMemberdata(mMemberData);
									mTaskFinals.setCommentdata(mCommentData);
									mTaskFinals.setMemberId(mMemberId);
									// Sizes are taken after both loops, so a task with 2 comments
									// and 3 members stores 2 and 3.
									mTaskFinals.setCommentsize(mCommentData.size());
									mTaskFinals.setMembersize(mMemberData.size());
									allMap.put("allData", mTaskFinals);
									mAllData.add(allMap);

								}
							}

						}
					} catch (JSONException e) {
						// A malformed field stops parsing for the rest of the list; tasks added
						// before it stay in mAllData.
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// On success a new adapter is built over mAllData each time instead of updating
				// the old one.
				if (resultcode == 1) {
					if (mAllData != null) {
						mTaskAdapter = new WelvitraTaskAdapter(
								WelvitraTaskActivity.this, mAllData);
						mTaskList.setAdapter(mTaskAdapter);
						mTaskAdapter.notifyDataSetChanged();
					}
				} else {
					// On failure the shown list is emptied; the catch absorbs the
					// NullPointerException thrown when no adapter has been set yet, as after a
					// failed first load.
					try {
						mAllData.clear();
						mTaskAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}

				}
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// This screen finishes after starting the create screen, so it does not stay in the
			// back stack beneath it.
			startActivity(new Intent(this, WelvitraCreateTaskActivity.class)); // 打开创建任务
			finish();
			break;
		case R.id.title_tv:
			// This activity is passed as the callback, so taps on popup rows come back through
			// positionItem.
			mTopPopupWindow = showCenterPopupWindow(v, mTitleList.toArray(),
					this);
			break;

		default:
			break;
		}
	}

	/**
	 * Places a popup half the screen wide, starting a quarter of the width from the left so that
	 * it sits centred just below v. On a screen 1080 pixels wide, x is 270 and the width is 540,
	 * so the popup spans 270 to 810. y adds the visible frame's top offset to v's bottom because
	 * showAtLocation measures from the window's top-left corner.
	 */
	protected PopupWindow showCenterPopupWindow(View v, Object[] listItemArr,
			final CommonPopupwindowDAO windowDAO) {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int state_heght = frame.top;
		int y = v.getBottom() + state_heght;
		int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
		View popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welvitra_title_list, null);
		ListView itemListView = (ListView) popupWindowView
				.findViewById(R.id.welvitra_title_pop_list);
		itemListView
				.setAdapter(new ArrayAdapter<Object>(mContext,
						R.layout.welvitra_title_pop_item,
						R.id.welvitra_title_pop_text, listItemArr));
		final PopupWindow tempPopupwindow = new PopupWindow(mContext);
		// A background drawable is set so that, together with setOutsideTouchable and
		// setFocusable, touches outside the popup and the back key dismiss it.
		tempPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		tempPopupwindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		tempPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);
		tempPopupwindow.setOutsideTouchable(true);
		tempPopupwindow.setFocusable(true);
		tempPopupwindow.setContentView(popupWindowView);
		tempPopupwindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position, which positionItem maps to a type code.
				windowDAO.positionItem(arg2);
				tempPopupwindow.dismiss();
			}
		});
		return tempPopupwindow;
	}

	@Override
	public void positionItem(int position) {
		String titleItem = mTitleList.get(position).toString();
		switch (position) {
		case 0:
			mTaskType = 1;
			break;
		case 1:
			mTaskType = 0;
			break;
		case 2:
			mTaskType = 2;
			break;
		case 3:
			mTaskType = 3;
			break;
		case 4:
			mTaskType = 4;
			break;
		default:
			break;
		}
		setTaskData(mTaskType);
		// The title changes at once, before the request completes.
		mTextTitle.setText(titleItem);
	}

	public void taskItemClick(int index) {
		Intent it = new Intent();
		it.setClass(this, WelvitraTaskDetails.class); // 打开任务详情
		// index is the list row, which matches mAllData's order because the adapter is built over
		// that list; this overwrites the mTaskId value left from parsing.
		mTaskId = mAllData.get(index).get("allData").getId();
		it.putExtra("taskId", String.valueOf(mTaskId));
		startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		taskItemClick(arg2);
	}

	@Override
	protected void onRestart() {
		// Reloads with the filter last chosen in the popup, for example after coming back from the
		// details screen.
		setTaskData(mTaskType); // 按标题所选的类型刷新
		super.onRestart();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String state = bundle.getString("updates"); // 任务传过来的状态
			// The sender's "type" extra decides what loads: 0 loads type 4, and any other value,
			// or a missing extra read as -1, loads type 1. mTaskType and the title are not
			// changed, so a later onRestart uses the popup's choice again.
			int tasksForMe = intent.getIntExtra("type", -1);
			if ("updateTask".equals(state)) {
				if (tasksForMe == 0) {
					setTaskData(4); // 刷新任务列表
				} else {
					setTaskData(1); // 刷新任务列表
				}
			}
		}

	};

	public void registReceiverss() {
		// Registered from init and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter(updateTask);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
