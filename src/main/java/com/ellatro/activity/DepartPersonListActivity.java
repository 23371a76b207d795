/*
 * Shows the people of one department in a searchable list loaded from the server, and either opens
 * a person's profile or lets the user pick people, depending on the isSelect extra. onCreate reads
 * the intent extras (department, the from mode code, group id, any earlier selection), builds the
 * screen in initView, redraws the earlier selection as avatars, then initData posts the department
 * request and hands the parsed users to the adapter in onFinish. In select mode each tap toggles a
 * user's isSelectChat flag and keeps selectList, the userids string and the avatar strip in step;
 * the confirm button then routes selectList by from to a chat, a new group, a member-add request
 * or a calling screen. The from field is shared state: the intent sets it, item clicks may
 * overwrite it from the static approval type, and onClick, createGroupChat and addGroupUser all
 * branch on it.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.adapter.PersonListAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.fragment.ContactFragment;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门下所有人员列表页面
 */
public class DepartPersonListActivity extends BaseActivity implements
		View.OnClickListener {

	/** 页面控件 **/
	private EditText ehuiSearchEditText;
	/**
	 * Header row inflated in initView; it holds the search box and, in select mode, the strip of
	 * selected avatars.
	 */
	private View listViewHeadView;
	private CustomListView departPersonListView;
	private PersonListAdapter adapter;
	/**
	 * Assigned only in select mode, which is also the only mode in which showSelectUser is called.
	 */
	private LinearLayout showFriendsMainLayout;
	/** 用户列表数据 **/
	private List<EhuiUserBean> mList = new ArrayList<EhuiUserBean>();
	/**
	 * Taken from the intent when departflag is "1", otherwise the signed-in user's own department;
	 * sent as deptid by initData.
	 */
	String departid = "";
	String departflag = "";
	String departname = "";
	/** 是否是网络查询的出联系人选择 **/
	private boolean isSelect = false;
	/** 已选择的id **/
	private String userids = "";
	private SelectedBean mSelectedBean;
	/**
	 * The current selection; never null once onCreate has run, and handed on wrapped in a
	 * SelectedBean.
	 */
	private List<EhuiUserBean> selectList;
	private boolean fromContact = false;
	/**
	 * Overwritten in onCreate by the "userids" extra, so it is null when that extra is absent;
	 * users whose ids it contains cannot be toggled.
	 */
	private String init_userids = " "; // 初始化就有的人 ids

	// chat_param
	private int from;
	/**
	 * Chat group or conference id used by modes 2 and 4; it is also the CHAT_ID passed to the
	 * settings screen after members are added.
	 */
	private String groupid;
	private MyChatDao myChatDao;
	/**
	 * Copy of the static approval type from ContactFragment; item clicks map it to a from code.
	 */
	private String mType ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_person_list_layout);
		myChatDao = new MyChatDao(this);
		Intent intent = getIntent();
		departflag = intent.getStringExtra("departflag");
		// Only the literal "1" selects the department passed in; any other value, including null,
		// falls back to the user's own department.
		if ("1".equals(departflag)) {
			departid = intent.getStringExtra("departid");
		} else {
			departid = CurrentUserBean.getInstance().departid;
		}
		from = intent.getIntExtra("from", 0);
		groupid = intent.getStringExtra("groupid");
		
		// Modes 2 and 4 need a group id; the toast only warns, and the confirm button checks again
		// for mode 2.
		if(groupid == null && (from == 2 || from == 4)){
			//2 ---> 群成员添加    4 ---> 会议成员添加
			ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_parm_exc));
		}
		
		// A missing extra leaves null here, which the item click handler treats as "no locked
		// users yet".
		init_userids = intent.getStringExtra("userids");
		departname = intent.getStringExtra("departname");
		isSelect = intent.getBooleanExtra("isSelect", false);
		fromContact = intent.getBooleanExtra("fromContact", false);
		if (ContactFragment.mAppltType != null) {
			mType = ContactFragment.mAppltType;
		}
		// Rebuilds userids from a selection carried over from a previous screen, e.g. users 3 and
		// 7 give "3,7,".
		mSelectedBean = (SelectedBean) intent.getSerializableExtra("bean");
		if (mSelectedBean != null) {
			selectList = mSelectedBean.getSelectedList();
			if (selectList != null) {
				for (int i = 0; i < selectList.size(); i++) {
					userids = userids + selectList.get(i).getUserID() + ",";
				}
			} else {
				selectList = new ArrayList<EhuiUserBean>();
			}
		} else {
			selectList = new ArrayList<EhuiUserBean>();
		}
		// initView must run before showSelectUser, which adds to the strip it creates, and before
		// initData, whose callback uses the adapter.
		initView();
		if (isSelect) { // 显示出已选的人
			for (int i = 0; i < selectList.size(); i++) {
				showSelectUser(selectList.get(i));
			}
		}
		initData();
	}

	public void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_contact));
		tv_title.setText(departname);

		if (isSelect) {
			TextView right = (TextView) findViewById(R.id.right_btn);
			right.setVisibility(View.VISIBLE);
			right.setText(getString(R.string.sure));
			right.setOnClickListener(this);
		}

		departPersonListView = (CustomListView) findViewById(R.id.depart_person_ListView);
		// Select mode uses a header layout that also contains the selected-avatar strip.
		if (isSelect) {
			listViewHeadView = LayoutInflater.from(this).inflate(
					R.layout.ehui_common_search_layout2, null);
			showFriendsMainLayout = (LinearLayout) listViewHeadView
					.findViewById(R.id.show_select_friends_main_layout);
		} else {
			listViewHeadView = LayoutInflater.from(this).inflate(
					R.layout.ehui_common_search_layout, null);
		}
		ehuiSearchEditText = (EditText) listViewHeadView
				.findViewById(R.id.ehui_search_content_EditText);
		ehuiSearchEditText.setHint("");
		// Filtering goes through the adapter's Filter on each edit; adapter is assigned at the end
		// of initView, before any edit can fire this.
		ehuiSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text resets the adapter filter to "" and also clears the list's own text
				// filter.
				if (!TextUtils.isEmpty("" + ehuiSearchEditText.getText())) {
					adapter.getFilter().filter(
							ehuiSearchEditText.getText() + "");
				} else {
					adapter.getFilter().filter("");
					departPersonListView.clearTextFilter();
				}
			}
		});
		listViewHeadView.findViewById(R.id.ll_navigation).setVisibility(
				View.VISIBLE);
		TextView company = (TextView) listViewHeadView
				.findViewById(R.id.tv_company);
		company.setText(CurrentUserBean.getInstance().organizename);

		// The header is added before setAdapter so it sits above the rows.
		departPersonListView.addHeaderView(listViewHeadView);
		departPersonListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions below 2 are treated as header rows, so a row at position p
						// maps to mList index p - 2.
						if (arg2 < 2) {
							return;
						}
						EhuiUserBean userBean = mList.get(arg2 - 2);
						if (isSelect) {
							// With no locked ids, the signed-in user becomes the only locked id
							// and from is derived from the approval type: leave 6, reim 7, travel
							// 8, out 9, delay 10, general 11; any other type leaves from
							// unchanged.
							if (init_userids == null) {
								init_userids = CurrentUserBean.getInstance().userID;
								if("leave".equals(mType)){
									from = 6 ;
								}
								if("reim".equals(mType)){
									from = 7;
								}
								if("travel".equals(mType)){
									from = 8;
								}
								if("out".equals(mType)){
									from = 9;
								}
								if("delay".equals(mType)){
									from = 10;
								}
								if("general".equals(mType)){
									from = 11;
								}
							}
							// Locked users are skipped entirely, so tapping them changes nothing.
							if(!Utils.isContains(init_userids, userBean.userID)){
	
								// The flag is flipped first; the branches below then compare the
								// new flag with whether the id was already in userids.
								userBean.isSelectChat = !userBean.isSelectChat;
								if (Utils.isContains(userids, userBean.userID)) { // 在userids
																					// 包含当前点击用户，
																					// 下面部分则移除当前点击用户
									if (!userBean.isSelectChat) {
										// When contains does not find this object, removeUnSel
										// drops the entry with the same user id instead.
										if (selectList.contains(userBean)) {
											selectList.remove(userBean);
										} else {
											removeUnSel(userBean.getUserID());
		
										}
									}
								} else { // 不包含当前点击用户，即未选中
		
									if (userBean.isSelectChat) {
										selectList.add(userBean);
									}
		
								}
		
								// Order matters: the id string is rebuilt from the updated list,
								// then the avatar strip and the rows are redrawn from the new
								// flag.
								notifyidsChanged();
		
								showSelectUser(userBean);
								adapter.notifyDataSetChanged();
								// In mode 12 a single tap opens a one-to-one chat at once with the
								// first selected person, without waiting for the confirm button.
								if (from == 12) { // 由联系人发起聊天跳转
									String title = "";
									String ids = "";
									String back = "";
									for (int i = 0; i < selectList.size(); i++) {
		
										if (i < selectList.size() - 1) {
											title = title
													+ selectList.get(i).userName
													+ getString(R.string.contact_tip2);
											ids = ids
													+ selectList.get(i).userID
													+ getString(R.string.contact_tip3);
		
											back = back
													+ getString(R.string.contact_tip1)
													+ selectList.get(i).userName
													+ " ";
		
										} else {
											title = title
													+ selectList.get(i).userName;
											ids = ids + selectList.get(i).userID;
		
											back = back
													+ getString(R.string.contact_tip1)
													+ selectList.get(i).userName
													+ " ";
										}
		
									}
									// Ids were joined with the contact_tip3 string, so splitting
									// on it gives one id per selected user, e.g. users 5 and 9
									// give ["5", "9"].
									String[] idcount = ids
											.split(getString(R.string.contact_tip3));
		
									DepartPersonListActivity.this.finish();
									Intent intent = new Intent(
											DepartPersonListActivity.this,
											EhuiChatActivity.class);
									try {
										// 这时只有一个人
										intent.putExtra("CHAT_NAME",
												selectList.get(0).userName);
										intent.putExtra("chat_user_headicon",
												selectList.get(0).headURL);
										if (ContactFragment.mSendContent != null) {
											intent.putExtra("content",
													ContactFragment.mSendContent);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									// getShowTimeAndLasttime returns an array whose entry 0 is
									// sent as the last time and entry 1 as the show time.
									intent.putExtra("CHAT_ID", idcount[0]);
									String[] time = myChatDao
											.getShowTimeAndLasttime(idcount[0]);
									intent.putExtra("CHAT_LASTTIME", time[0]);
									intent.putExtra("CHAT_SHOWTIME", time[1]);

									DepartPersonListActivity.this
											.startActivity(intent);
									return;
		
								}
							}
						} else { // 如果是查询联系人
							// Tapping your own row opens account settings instead of a profile.
							if (userBean.getUserID().equals(
									CurrentUserBean.getInstance().userID)) {

								Intent intent = new Intent(
										DepartPersonListActivity.this,
										SetAccountActivity.class);
								startActivity(intent);
								return;
							}

							Intent intent = new Intent(
									DepartPersonListActivity.this,
									PersonalInfoActivity.class);
							intent.putExtra("bean", userBean);
							startActivity(intent);

						}
					}
				});
		// The adapter gets the same mList used for click lookups and the isSelect flag.
		adapter = new PersonListAdapter(this, mList, isSelect);
		departPersonListView.setAdapter(adapter);
	}

	/**
	 * 当选择的人数发生改变时 重新将选择的人转换成id的表现形式
	 */
	private void notifyidsChanged() {
		// Each id is followed by the separator, e.g. ids 3 and 7 give "3<sep>7<sep>".
		userids = "";
		for (int i = 0; i < selectList.size(); i++) {
			userids = userids + selectList.get(i).getUserID()
					+ getString(R.string.contact_tip3);
		}

	}

	/**
	 * 当选择的人数发生改变时 移除已选择列表的某个人
	 * 
	 * @param removeUserid
	 */
	private void removeUnSel(String removeUserid) {

		// Removes only the first entry whose user id matches, then stops; nothing happens when no
		// id matches.
		if (selectList != null) {
			String remove;
			for (int i = 0; i < selectList.size(); i++) {
				remove = selectList.get(i).getUserID();
				if (removeUserid.equals(remove)) {
					selectList.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Avatars in the strip are tagged with headURL rather than user id. Removal therefore matches
	 * on the avatar URL, and only the first child with that URL is removed.
	 */
	private synchronized void showSelectUser(final EhuiUserBean userBean) {

		try {

			// 移除view操作
			if (!userBean.isSelectChat) {
				// Deselect path: finds the first avatar whose tag equals the user's headURL and
				// removes it, then returns without inflating anything.
				int count = showFriendsMainLayout.getChildCount();
				LogUtil.d("count = " + count);
				View tempView;
				for (int i = 0; i < count; i++) {
					tempView = showFriendsMainLayout.getChildAt(i);
					LogUtil.d("tag = " + (String) tempView.getTag());
					LogUtil.d("userID = " + userBean.userID);
					if (((String) tempView.getTag()).equals(userBean.headURL)) {
						showFriendsMainLayout.removeView(tempView);
						break;
					}
				}
				showFriendsMainLayout.invalidate();
				return;
			}

			// Select path: a new avatar is tagged with its URL before the image request, so the
			// callback can check the tag.
			final ImageView itemTextView = (ImageView) LayoutInflater.from(this)
					.inflate(R.layout.friends_selected_item_layout2, null);
			final String url = userBean.headURL;
			itemTextView.setTag(url);
			// Requests the image scaled to 30 dp square; an error shows the default icon.
			EhuiApplication.mImageLoader.get(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					itemTextView
							.setImageResource(R.drawable.ehui_default_user_icon);

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap tbm = response.getBitmap();
					if (tbm != null) {

						// A bitmap is applied only while the view's tag still equals the URL it
						// was requested for.
						if ((itemTextView == null)
								|| (itemTextView.getTag() == null)
								|| !itemTextView.getTag().equals(url)) {

							// 老的Bitmap丢弃
							return;
						}
						// Corner radius is one sixth of the bitmap width, e.g. 90 px gives 15.
						Bitmap bitmap = Utils.getRoundCornerImage(
								response.getBitmap(), response.getBitmap()
										.getWidth() / 6);

						itemTextView.setImageBitmap(bitmap);
					} else {
						itemTextView
								.setImageResource(R.drawable.ehui_default_user_icon);
					}

				}
			}, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));

			// Avatars are appended left to right with a 5 px right margin.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 5, 0);
			showFriendsMainLayout.addView(itemTextView, llp);
		} catch (NullPointerException npe) {

		}

	}

	private void initData() {
		RequestParams params = new RequestParams();
		// Sends the signed-in user, the organisation and the chosen department.
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("deptid", departid);
		String baseURL = "http://aps.example/app/api/mobile/findMyDepartmentPhoneBookList";
		LogUtil.d(baseURL + "?" + params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			private List<EhuiUserBean> tempList;

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("加载会友结果 : " + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int result = jsonObject.getInt("result");
					// Rows are parsed only when result is 1; an empty user list returns early and
					// leaves tempList null.
					if (1 == result) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("userlist");
						int len = jsonArray.length();
						if (0 == len) {
							return;
						}

						tempList = new ArrayList<EhuiUserBean>();
						for (int index = 0; index < len; index++) {
							JSONObject jsonObject1 = jsonArray
									.getJSONObject(index);
							int id = jsonObject1.getInt("id");
							String headimage = jsonObject1
									.getString("headimage");
							String username = jsonObject1
									.getString("username");
							EhuiUserBean userBean = new EhuiUserBean();
							// The image path from the server is appended to BASE_IMG_URL.
							userBean.headURL = BASE_IMG_URL + headimage;
							userBean.userID = id + "";
							userBean.userName = username;
							// Users already in userids come back marked selected, so the rows show
							// the carried-over selection.
							if (Utils.isContains(userids, id + "")) {

								userBean.isSelectChat = true;

							}
							tempList.add(userBean);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				departPersonListView.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The adapter is fed only here, and only with a non-empty list, so a failed or
				// empty response leaves the current rows in place.
				departPersonListView.onRefreshComplete();

				if (tempList != null && tempList.size() > 0) {
					adapter.initData(tempList);
				}
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.left_btn:
			// In select mode the back button returns to the contact or department list with the
			// selection, mode, locked ids and group id; otherwise it only finishes.
			if (isSelect) {
				if (fromContact) { // 如果是从通讯录跳转过来，回到 通讯录
					intent = new Intent(this, ContactActivity.class);
				} else {
					intent = new Intent(this, DepartListActivity.class);
				}

				intent.putExtra("isSelect", isSelect);
				// The bean is attached only when something is selected.
				if (isSelect && selectList != null && selectList.size() > 0) {
					SelectedBean mSelectedBean = new SelectedBean();
					mSelectedBean.setSelectedList(selectList);
					intent.putExtra("bean", mSelectedBean);
				}
				intent.putExtra("from", from);
				intent.putExtra("userids", init_userids);
				intent.putExtra("groupid", groupid);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
			DepartPersonListActivity.this.finish();
			break;
		case R.id.right_btn:
			// Mode 1 joins names with contact_tip2 for the group title and ids with contact_tip3
			// for the invite list.
			if (from == 1) { // 创建群
				String title = "";
				String ids = "";
				String back = "";
				for (int i = 0; i < selectList.size(); i++) {

					if (i < selectList.size() - 1) {
						title = title + selectList.get(i).userName
								+ getString(R.string.contact_tip2);
						ids = ids + selectList.get(i).userID
								+ getString(R.string.contact_tip3);

						back = back + getString(R.string.contact_tip1)
								+ selectList.get(i).userName + " ";

					} else {
						title = title + selectList.get(i).userName;
						ids = ids + selectList.get(i).userID;

						back = back + getString(R.string.contact_tip1)
								+ selectList.get(i).userName + " ";
					}

				}

				// An empty selection yields "", and splitting it gives one element, so it lands in
				// the first branch with the same toast as a single pick.
				String[] idcount = ids.split(getString(R.string.contact_tip3));
				if (idcount.length == 1) {
					ToastUtils.showLong(this,
							getString(R.string.selcontact));
				} else if (idcount.length == 2) { // 如果与聊天
					DepartPersonListActivity.this.finish();
					intent = new Intent(this, EhuiChatActivity.class);
					try {
						// 这时只有一个人
						intent.putExtra("CHAT_NAME", selectList.get(1).userName);
						intent.putExtra("chat_user_headicon",
								selectList.get(1).headURL);

					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("CHAT_ID", idcount[1]);
					String[] time = myChatDao.getShowTimeAndLasttime(idcount[1]);
					intent.putExtra("CHAT_LASTTIME", time[0]);
					intent.putExtra("CHAT_SHOWTIME", time[1]);
					startActivity(intent);
				} else {
					createGroupChat(CurrentUserBean.getInstance().userID, title,
							ids);
				}

			} else if (from == 0) {
				// Modes 0 and 5 to 11 share a pattern: set result code 1 with the selection under
				// "data", then start the calling screen with CLEAR_TOP using the same intent and
				// finish.
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);

				data.setClass(this, InitiateMeetingActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();

			} else if(from == 2){ //群成员添加
				if(groupid == null){
					ToastUtils.showLong(getApplicationContext(), getString(R.string.chat_friend_exc));
					break;
				}
				// Mode 2 stops with a toast when no group id was given; otherwise the selection,
				// filtered against the locked ids by Utils.removeContainsid, is posted.
				addGroupUser(Utils.removeContainsid(selectList,init_userids),groupid);
			}else if (from == 3) { //新群中添加联系人逻辑
				String title = "";
				String ids = "";
				for (int i = 0; i < selectList.size(); i++) {
					if (i < selectList.size() - 1) {
						title = title + selectList.get(i).userName
								+ getString(R.string.contact_tip2);
						ids = ids + selectList.get(i).userID
								+ getString(R.string.contact_tip3);
					} else {
						title = title + selectList.get(i).userName;
						ids = ids + selectList.get(i).userID;
					}

				}

				// Mode 3 needs at least two ids before it creates a group.
				String[] idcount = ids.split(getString(R.string.contact_tip3));
				if(idcount.length <= 1){
					ToastUtils.showLong(getApplicationContext(), getString(R.string.chat_friend_add));
					break;
				}
				createGroupChat(CurrentUserBean.getInstance().userID, title,
						ids);
				
			}else if(from == 4){ //会议成员添加
				addGroupUser(Utils.removeContainsid(selectList,init_userids),groupid);
			}else if(from == 5){ //任务成员添加
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraCreateTaskActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 6){ //请假人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraLeaveActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 7){ //报销人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraReimActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 8){ //出差人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraTraverActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 9){ //出门人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraOutActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 10){ //延期人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraDelayActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from == 11){ //通用申请人员的选择
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				SelectedBean mSelectedBean = new SelectedBean();
				mSelectedBean.setSelectedList(selectList);
				bundle.putSerializable("data", mSelectedBean);
				data.putExtras(bundle);
				setResult(1, data);
				
				data.setClass(this, WelvitraGeneralActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				data.putExtra("from", from);
				startActivity(data);
				finish();
			}
			else if(from ==12){ //联系人聊天
				String title = "";
				String ids = "";
				String back = "";
				for (int i = 0; i < selectList.size(); i++) {
					
					if(i < selectList.size() - 1){
					    title = title + selectList.get(i).userName + getString(R.string.contact_tip2);
						ids = ids + selectList.get(i).userID +getString(R.string.contact_tip3);
						
						back = back + getString(R.string.contact_tip1)+ selectList.get(i).userName + " ";
					
					}else{
						title = title + selectList.get(i).userName;
						ids = ids + selectList.get(i).userID;
						
						back = back + getString(R.string.contact_tip1)+ selectList.get(i).userName + " ";
					}
				    
				}
				String[] idcount = ids.split(getString(R.string.contact_tip3));
				
				DepartPersonListActivity.this.finish();
				intent = new Intent(this, EhuiChatActivity.class);
				try {
					//这时只有一个人
					intent.putExtra("CHAT_NAME", selectList.get(0).userName);
					intent.putExtra("chat_user_headicon", selectList.get(0).headURL);
					if(ContactFragment.mSendContent!=null){
						intent.putExtra("content", ContactFragment.mSendContent);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("CHAT_ID", idcount[0]);
				String[] time = myChatDao.getShowTimeAndLasttime(idcount[0]);
				intent.putExtra("CHAT_LASTTIME", time[0]);
				intent.putExtra("CHAT_SHOWTIME", time[1]);
				startActivity(intent);
				
			}
			break;
		default:
			break;
		}
	}

	private void createGroupChat(String userID, String groupName,
			String inviteUserids) {
			// Posts the creator id, the group title and the separator-joined invite ids.
			RequestParams params = new RequestParams();
			params.put("userid", userID);
			params.put("groupName", groupName);
			params.put("inviteUserids", inviteUserids);
			String baseURL = HttpConstant.createMsgGroupAndAddUser;
			EhuiApplication.client.post(baseURL, params, new AsyncHttpResponseHandler() {
				// Parsed JSON and result are kept on the handler so onFinish can read what
				// onSuccess stored; result stays 0 unless parsing sets it.
				JSONObject jsonObject;
				int result;
	
				@Override
				public void onStart() {
					super.onStart();
				}
	
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					LogUtil.d("聊天室创建结果 : " + content);
					if (!TextUtils.isEmpty(content)) {
						try {
							jsonObject = new JSONObject(content);
							result = jsonObject.getInt("result");
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					}
				
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					ToastUtils.showLong(
							DepartPersonListActivity.this,
							DepartPersonListActivity.this
									.getString(R.string.chat_creat_false));
				}
	
				@Override
				public void onFinish() {
					super.onFinish();
					try {
					// On result 1 the new group's name and id are read from userMesGroup, the
					// group chat opens and this screen finishes; any other result shows the
					// create-failed toast.
					if (1 == result) {
						//添加成功之后跳转到群聊页面
						if(from == 3){
							JSONObject obj = jsonObject.getJSONObject("userMesGroup");
							Intent intent = new Intent(DepartPersonListActivity.this, EhuiGroupChatActivity.class);
							intent.putExtra("CHAT_NAME", obj.getString("groupName"));
							intent.putExtra("CHAT_ID", obj.getString("id"));
							startActivity(intent);
						}else{
							JSONObject obj = jsonObject.getJSONObject("userMesGroup");
							Intent intent = new Intent(DepartPersonListActivity.this, EhuiGroupChatActivity.class);
							intent.putExtra("CHAT_NAME", obj.getString("groupName"));
							intent.putExtra("CHAT_ID", obj.getString("id"));
							startActivity(intent);
						}
												
						DepartPersonListActivity.this.finish();
	
					} else {
						ToastUtils.showLong(
								DepartPersonListActivity.this,
								DepartPersonListActivity.this
										.getString(R.string.chat_creat_false));
					}
					}catch(Exception e){
						
					}
					
				}
			});
		}
	
		public void addGroupUser(String userids ,final String chat_id){
			String baseURL = "http://aps.example/app/api/mobile/conference/messageConferenceSet";
			RequestParams params = new RequestParams();
			// Mode 2 posts groupid to the group endpoint; modes 4 and 5 post conferenceid to the
			// conference endpoint; other modes keep the default URL with no id.
			if(from == 2){
				params.put("groupid", chat_id);
				baseURL = HttpConstant.deleteGroupUser;
			}else if( from == 4){
				params.put("conferenceid", chat_id);
				baseURL = "http://aps.example/app/api/mobile/conference/messageConferenceSet";
			}else if( from == 5){
				params.put("conferenceid", chat_id);
				baseURL = "http://aps.example/app/api/mobile/conference/messageConferenceSet";
			}
			
			// Operation type "0" is sent with the ids to add and the signed-in user.
			params.put("operationtype", "0");
			params.put("userids", userids);
			params.put("userid", CurrentUserBean.getInstance().userID);
			LogUtil.d(baseURL + "?" + params.toString());
			client.post(baseURL, params, new AsyncHttpResponseHandler() {
				// Starts at -1 and becomes 1 only when the server returns result 1, which is what
				// onFinish checks.
				private int resultcode = -1;
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is dismissed on failure, on a parse error
					// and again in onFinish.
					showProgress(getString(R.string.please_wait));
				}
	
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					LogUtil.d("增加群成员结果 : " + content);
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int result = jsonObject.getInt("result");
							if (1 == result) {
								resultcode = 1;
							}
	
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgress();
							showPromptToast(getString(R.string.text_meet_exception));
							return;
						}
	
					}
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					dismissProgress();
					showPromptToast(getString(R.string.chat_friend_add_false));
				}
	
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgress();
					// On success it opens the group or meeting settings screen (or the task screen
					// for mode 5) with the group id, clearing the screens above it, and finishes.
					if(resultcode == 1){
						Intent intent = null;
						
						if(from == 2 ){
							intent = new Intent(DepartPersonListActivity.this, GroupChatSettingActivity.class);
						}else if (from == 4){
							intent = new Intent(DepartPersonListActivity.this, MeetingChatSettingActivity.class);
						}else if (from == 5){
							intent = new Intent(DepartPersonListActivity.this, WelvitraCreateTaskActivity.class);
						}
						intent.putExtra("CHAT_ID", groupid);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}					
				}
			});		
	      }
}
