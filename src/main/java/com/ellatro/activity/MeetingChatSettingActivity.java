/*
 * Shows the settings screen for one meeting chat: the member grid, the meeting details, switches
 * for reminders and pinning, clearing the local history, removing members and leaving the chat.
 * onCreate reads the chat id and two times from the Intent, builds the views and posts a
 * conference-information request; its success handler rebuilds the member list, the comma-joined
 * id string, the preselected contacts and the meeting details, then redraws the grid and the text
 * fields. Member removal goes through deleteGroupUser, whose finish handler either reloads the
 * conference or, when the current user leaves, deletes the local chat and returns to MenuActivity.
 * The grid adapter, the click handlers and both loaders share the list field and the deleteflag
 * mode.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.adapter.ChatGridViewAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.MeetingInfo;
import com.ellatro.beans.MeetingRoom;
import com.ellatro.beans.SelectedBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingChatSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private MyChatGridView chatGridView;
	private ImageView addPerson, minusPerson;
	private TextView groupNameTv;
	private TextView tv_meetingtime, tv_meetingroom, tv_meetingtype,tv_remark;
	
	private LinearLayout ehui_group_container_LinearLayout;

	private ImageView iv_chat_stick;
	private ImageView iv_groupchat_remind;
	private RelativeLayout rl_groupchat_name, rl_chatmag_delete;
	/**
	 * Only flips the reminder switch image in onClick; nothing in this class saves or sends it.
	 */
	private int remindflag = 0;
	/**
	 * Backing list for the grid adapter: one Chat per member, followed by control tiles whose
	 * addOrMinusImage is 1 (minus) or 2 (add).
	 */
	private List<Chat> list = new ArrayList<Chat>();
	/**
	 * Member ids, each followed by a comma, for example "12,34,"; callers strip the last comma
	 * before passing it on.
	 */
	private String userids = "";
	/**
	 * 1 while the screen is in member-removal mode, 0 otherwise; reset to 0 after each successful
	 * reload.
	 */
	private int deleteflag = 0;
	private LinearLayout ll_headgroup;
	private Bitmap usericon;

	private Button bt_groupchat_dissolve;

	private String chat_id;
	private String chat_name;
	public static final String CHAT_SHOWTIME = "CHAT_SHOWTIME";
	private String chatshowtime;
	public static final String CHAT_LASTTIME = "CHAT_LASTTIME";
	private String chatlasttime;
	/**
	 * 1 when the chat is pinned, which the switch image mirrors; 0 by default, including when
	 * either time extra is missing.
	 */
	private int topflag;

	private MyChatDao mychatDao;
	private boolean isCreator=false;
	private MeetingInfo meetingInfo = new MeetingInfo();
	private ChatGridViewAdapter chatGridViewAdapter;
	private SelectedBean mSelectedBean = new SelectedBean();
	/**
	 * Current members as contacts, all marked isSelectChat, passed to ContactActivity as already
	 * chosen.
	 */
	List<EhuiUserBean> selectedList = new ArrayList<EhuiUserBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetingchatsetting_layout);
		mychatDao = new MyChatDao(this);
		chat_id = getIntent().getStringExtra("CHAT_ID");
		chat_name = getIntent().getStringExtra("CHAT_NAME");
		chatshowtime = getIntent().getStringExtra(CHAT_SHOWTIME);
		chatlasttime = getIntent().getStringExtra(CHAT_LASTTIME);
		// Pinned is inferred from the two times differing: equal times give 0, different times
		// give 1.
		if(chatshowtime!=null && chatlasttime!=null){
		if (chatlasttime.equals(chatshowtime)) {
			topflag = 0;
		} else {
			topflag = 1;
		}
		}
		initView();

		// Loads members and meeting details from the server; the grid and text fields are filled
		// in its success handler.
		getUserByGroupId(chat_id);
		// With an empty list this call does nothing; the grid is built again when the conference
		// request succeeds.
		initGroupUser(list);
	}

	private void initView() {
		chatGridView = (MyChatGridView) this.findViewById(R.id.chat_grid_view);
		// The adapter shares the list field, so later changes to list show after
		// notifyDataSetChanged.
		chatGridViewAdapter = new ChatGridViewAdapter(this, list);
		chatGridView.setAdapter(chatGridViewAdapter);
		chatGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The minus tile toggles the adapter between type 0 and type 1 and keeps
						// deleteflag in step with it.
						if (list.get(position).getAddOrMinusImage() == 1) {
							if (deleteflag == 0) {
								chatGridViewAdapter.setType(1);
								chatGridViewAdapter.notifyDataSetChanged();
								deleteflag = 1;
							} else {
								chatGridViewAdapter.setType(0);
								chatGridViewAdapter.notifyDataSetChanged();
								deleteflag = 0;
							}

						} else if (list.get(position).getAddOrMinusImage() == 2) {
							// 去掉末尾的逗号
							String ids = userids.endsWith(",") ? userids.substring(0,
									userids.length() - 1) : userids;
							Intent intentSelect = new Intent(
									MeetingChatSettingActivity.this,
									ContactActivity.class);
							intentSelect.putExtra("from", 4);
							intentSelect.putExtra("userids", ids);
							intentSelect.putExtra("groupid", chat_id);
							// The preselected bean is attached only after at least one member has
							// been loaded.
							if(selectedList.size()>0){
								mSelectedBean.setSelectedList(selectedList);
								intentSelect.putExtra("bean", mSelectedBean);
							}
							startActivityForResult(intentSelect, 10002);
						} else {
							// In removal mode a tap on a member removes that member from the
							// conference, except the current user, who can never be removed this
							// way.
							if (deleteflag == 1) {
								if (!(list.get(position).getUserid() + "")
										.equals(CurrentUserBean.getInstance()
												.getUserID())) {
									deleteGroupUser(
											list.get(position).getUserid() + "",
											false);
									chatGridViewAdapter.notifyDataSetChanged();
								}
							} else {
								// Outside removal mode, tapping your own tile opens the account
								// screen, and tapping anyone else opens their profile.
								if (CurrentUserBean.getInstance().userID
										.equals(list.get(position).getUserid()
												+ "")) {
									Intent intent = new Intent(
											MeetingChatSettingActivity.this,
											SetAccountActivity.class);
									startActivity(intent);
								} else {
									EhuiUserBean userBean = new EhuiUserBean();
									userBean.setUserID(list.get(position)
											.getUserid() + "");
									userBean.setUserName(list.get(position)
											.getName());
									Intent intentHisEhui = new Intent(
											MeetingChatSettingActivity.this,
											PersonalInfoActivity.class);
									intentHisEhui
											.putExtra(
													"bean",
													userBean);
									startActivity(intentHisEhui);
								}
							}
						}
					}

				});
		addPerson = (ImageView) findViewById(R.id.add_person);
		minusPerson = (ImageView) findViewById(R.id.minus_person);
		addPerson.setOnClickListener(this);
		minusPerson.setOnClickListener(this);

		ehui_group_container_LinearLayout = (LinearLayout) findViewById(R.id.ehui_group_container_LinearLayout);
		TextView backButton = (TextView) findViewById(R.id.left_btn);
		backButton.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getResources().getString(
				R.string.meeting_chat_setting));

		TextView right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);

		groupNameTv = (TextView) findViewById(R.id.group_name_tv);

		iv_groupchat_remind = (ImageView) findViewById(R.id.iv_groupchat_remind);
		// remindflag is always 0 at this point, so the reminder switch starts off.
		if (remindflag == 1) {
			iv_groupchat_remind.setBackgroundResource(R.drawable.swich_on);
		} else {
			iv_groupchat_remind.setBackgroundResource(R.drawable.swich_off);
		}

		iv_chat_stick = (ImageView) findViewById(R.id.iv_chat_stick);
		if (topflag == 1) {
			iv_chat_stick.setBackgroundResource(R.drawable.swich_on);
		} else {
			iv_chat_stick.setBackgroundResource(R.drawable.swich_off);
		}

		iv_groupchat_remind.setOnClickListener(this);
		iv_chat_stick.setOnClickListener(this);

		ll_headgroup = (LinearLayout) findViewById(R.id.ll_headgroup);

		rl_groupchat_name = (RelativeLayout) findViewById(R.id.rl_groupchat_name);
		rl_chatmag_delete = (RelativeLayout) findViewById(R.id.rl_chatmag_delete);

		rl_groupchat_name.setOnClickListener(this);
		rl_chatmag_delete.setOnClickListener(this);
		bt_groupchat_dissolve = (Button) findViewById(R.id.bt_groupchat_dissolve);
		bt_groupchat_dissolve.setOnClickListener(this);
		
		tv_meetingtime = (TextView) findViewById(R.id.tv_meetingtime);
		tv_meetingroom = (TextView) findViewById(R.id.tv_meetingroom);
		tv_meetingtype = (TextView) findViewById(R.id.tv_meetingtype);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
	}

	/**
	 * 获取群聊相关信息
	 * 
	 * @param groupid
	 *            群聊Id
	 */
	private void getUserByGroupId(String groupid) {
		// Posts conferenceid; on result 1 the handler replaces list, userids and selectedList
		// completely rather than appending to them.
		RequestParams params = new RequestParams();
		params.put("conferenceid", groupid);
		String url = HttpConstant.conferenceInformation;
		LogUtil.d(url + "?" + params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("群聊setting"+content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int result = jsonObject.getInt("result");
						// Any other result value leaves every field unchanged; the progress
						// indicator is still dismissed in onFinish.
						if (1 == result) {
							list.clear();
							userids = "";
							selectedList.clear();
							JSONArray jsonArray = jsonObject
									.getJSONArray("joinusers");
							if (jsonArray.length() > 0) {
								for (int i=0; i<jsonArray.length();i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									Chat chatBean = new Chat();
									chatBean.setUserid(item.getInt("id"));
									userids = userids + item.getInt("id") + ",";
									chatBean.setName(item.getString("username"));
									chatBean.setHeadimage(item
											.getString("headimage"));
									chatBean.setContenttype(item
											.getInt("conferenceRole"));
									// Sets isCreator when the current user's row has
									// conferenceRole 1; nothing clears it again, so it stays true
									// across reloads.
									if(item.getInt("conferenceRole")==1
											&& item.getString("id").equals(CurrentUserBean.getInstance().userID)){
										isCreator=true;
									}
									EhuiUserBean uBean = new EhuiUserBean();
									uBean.setUserID(item.getInt("id")+"");
									uBean.setUserName(item.getString("username"));
									// Contacts get the full image URL, while Chat rows keep the
									// relative headimage path.
									uBean.headURL=HttpConstant.BASE_IMG_URL+item.getString("headimage");
									uBean.isSelectChat=true;
									selectedList.add(uBean);
									list.add(chatBean);
								}
							}
							
							JSONObject conference = jsonObject.getJSONObject("conference");
							meetingInfo.setTheme(conference.getString("theme"));
							meetingInfo.setStarttime(conference.getString("startdate"));
							meetingInfo.setEndtime(conference.getString("enddate"));
							MeetingRoom meetingRoom = new MeetingRoom();
							meetingRoom.setName(conference.getString("boardroom"));
							meetingInfo.setMeetingRoom(meetingRoom);
							meetingInfo.setMeetingType(conference.getInt("type"));
							meetingInfo.setRemark(conference.getString("remark"));
							
							// 用于标识是否属于删除成员状态
							deleteflag = 0;
							// Rebuilds the control tiles after the member rows and installs a
							// fresh adapter in type 0, matching deleteflag 0.
							initGroupUser(list);
							initMeetingInfo(meetingInfo);
						}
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
				dismissProgress();
			}
		});
	}
	
	/**
	 * Copies the parsed meeting fields into the text views; a null argument leaves the views
	 * unchanged.
	 */
	private void initMeetingInfo(MeetingInfo mInfo){
		if(mInfo!=null){
			groupNameTv.setText(mInfo.getTheme());
			// Cuts the first five characters and the last three from each time string; for a
			// 19-character value it keeps indices 5 through 15 (11 characters). A string shorter
			// than 8 characters makes substring throw.
			tv_meetingtime.setText(mInfo.getStarttime().substring(5, mInfo.getStarttime().length()-3)+"~"+mInfo.getEndtime().substring(5, mInfo.getEndtime().length()-3));
			tv_meetingroom.setText(mInfo.getMeetingRoom().getName());
			String[] source = getResources().getStringArray(R.array.meetingtype);
			// The type is used as an index into the meetingtype string array; a value at or beyond
			// the array length leaves the previous text in place.
			if(mInfo.getMeetingType()<source.length){
				tv_meetingtype.setText(source[mInfo.getMeetingType()]);
			}
			tv_remark.setText(mInfo.getRemark());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加群联系人
		case R.id.add_person:
			// 去掉末尾的逗号
			String ids = userids.endsWith(",") ? userids.substring(0, userids.length() - 1) : userids;
			Intent intentSelect = new Intent(MeetingChatSettingActivity.this,
					ContactActivity.class);
			intentSelect.putExtra("from", 2);
			intentSelect.putExtra("userids", ids);
			intentSelect.putExtra("groupid", chat_id);
			startActivityForResult(intentSelect, 10002);
			break;
		case R.id.iv_groupchat_remind:
			if (remindflag == 0) {
				iv_groupchat_remind.setBackgroundResource(R.drawable.swich_on);
				remindflag = 1;
			} else {
				iv_groupchat_remind.setBackgroundResource(R.drawable.swich_off);
				remindflag = 0;
			}
			break;
		case R.id.iv_chat_stick:
			if (topflag == 0) {
				ToastUtils.showShort(getApplicationContext(),
						getString(R.string.chat_tip9));
				iv_chat_stick.setBackgroundResource(R.drawable.swich_on);
				// Pinning stores chatshowtime for this chat through the DAO; unpinning below
				// clears it.
				mychatDao.topChat(chat_id, chatshowtime);
				topflag = 1;
			} else {
				ToastUtils.showShort(getApplicationContext(),
						getString(R.string.chat_tip10));
				iv_chat_stick.setBackgroundResource(R.drawable.swich_off);
				mychatDao.cancelTopChat(chat_id);
				topflag = 0;
			}
			break;
		case R.id.rl_chatmag_delete:
			// Clears the local messages only after the user confirms; the negative button just
			// closes the dialog.
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.chat_clear))
					.setPositiveButton(
							getResources().getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									mychatDao.clearChat(chat_id, 1);
									ToastUtils
											.showShort(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.success_clear));
								}

							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).create();
			dialog.show();
			break;

		case R.id.left_btn:
			finish();
			break;
		case R.id.minus_person:
			// Toggles the separate removable-member list built in
			// ehui_group_container_LinearLayout; switching back rebuilds the grid through
			// initGroupUser.
			if (deleteflag == 0) {
				initMinusGroupUser(list);
				deleteflag = 1;
			} else {
				initGroupUser(list);
				deleteflag = 0;
			}
			break;

		case R.id.bt_groupchat_dissolve:
			// Removing yourself with myself=true makes the finish handler delete the local chat
			// and leave this screen.
			deleteGroupUser(CurrentUserBean.getInstance().getUserID(), true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code alone: 10001 shows a new group name, and 10002 reloads
		// members for the returned chat id.
		if (resultCode == 10001) {
			groupNameTv.setText(data.getStringExtra("newgroupname"));
		} else if (resultCode == 10002) {
			String groupid = data.getStringExtra("chatid");
			getUserByGroupId(groupid);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化群成员头像列表
	 * 
	 * @param list
	 *            群成员列表
	 */
	public void initGroupUser(List<Chat> list) {
		if (list != null && list.size() > 0) {
			// Walks backwards so that removing an element does not shift the indices still to be
			// visited; this strips the old control tiles before new ones are added.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getAddOrMinusImage() == 1 || list.get(i).getAddOrMinusImage() == 2) {
					list.remove(i);
				}
			}
			// Only the creator gets the minus tile; everyone gets the add tile, which is always
			// placed last.
			if(isCreator){
				Chat chatBean1 = new Chat();
				chatBean1.setAddOrMinusImage(1);
				list.add(chatBean1);
			}
			Chat chatBean2 = new Chat();
			chatBean2.setAddOrMinusImage(2);
			list.add(chatBean2);
			// Replaces the adapter field; the grid's click listener reads the field, so it always
			// talks to the current adapter.
			chatGridViewAdapter = new ChatGridViewAdapter(this, list);
			chatGridViewAdapter.setType(0);
			chatGridView.setAdapter(chatGridViewAdapter);
		}
	}

	/**
	 * 初始化群成员删除头像列表
	 * 
	 * @param list
	 *            群成员列表
	 */
	public void initMinusGroupUser(List<Chat> list) {
		// Clears old rows first, so repeated calls do not stack duplicate entries.
		ehui_group_container_LinearLayout.removeAllViews();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Skips the control tiles, so only real members get a row.
				if (list.get(i).getAddOrMinusImage() == 1 || list.get(i).getAddOrMinusImage() == 2) {
					continue;
				}
				View mView = LayoutInflater.from(this).inflate(
						R.layout.groupchat_member_layout, null);
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						-1, -2);
				ehui_group_container_LinearLayout.addView(mView, llp);
				final String userid = list.get(i).getUserid() + "";
				final WebImageView user_icon = (WebImageView) mView
						.findViewById(R.id.iv_groupchat_member);
				final ImageView delete_user_icon = (ImageView) mView
						.findViewById(R.id.iv_del_member);
				String imgURL  ;
				imgURL = BaseActivity.BASE_IMG_URL + list.get(i).getHeadimage();;

				// 当前用户自己不能被删除
				if (!userid.equals(CurrentUserBean.getInstance().getUserID())) {
					delete_user_icon.setVisibility(View.VISIBLE);
					user_icon
							.setOnClickListener(new android.view.View.OnClickListener() {
						
								@Override
								public void onClick(View arg0) {
									// Both views are hidden at once, before the server answers; a
									// failed request still leaves the row hidden until the list is
									// rebuilt.
									deleteGroupUser(userid,false);
									user_icon.setVisibility(View.GONE);
									delete_user_icon.setVisibility(View.GONE);
								}
							});
				}
				user_icon.setImageWithURL(this, imgURL,
						R.drawable.ehui_default_user_icon);
			}
		}
	}

	/**
	 * 删除群聊成员
	 * 
	 * @param userid
	 *            当前成员ID
	 */
	public void deleteGroupUser(String userid ,final boolean myself) {
		// operationtype "1" with userids naming the member to remove and userid naming the user
		// doing it; passing your own id to both is how leaving works.
		RequestParams params = new RequestParams();
		params.put("operationtype", "1");
		params.put("conferenceid", chat_id);
		params.put("userids", userid);
		// 执行者ID
		params.put("userid", CurrentUserBean.getInstance().userID);

		String url = "http://conference.example/api/mobile/conference/messageConferenceSet";
		LogUtil.d(url + "?" + params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			// Belongs to this handler instance, so each request starts at -1; only onSuccess with
			// result 1 sets it to 1, and onFinish acts on it.
			private int resultcode=-1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("群成员删除结果 : " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsobj = new JSONObject(content);
						int result = jsobj.getInt("result");
						if (1 == result) {
							resultcode=1;
						}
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
				showPromptToast(getString(R.string.groupchat_tip4));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				 // Runs after both success and failure; with any result other than 1, only the
				 // progress indicator is dismissed.
				 if(resultcode==1){
					 if(!myself){
						 // After removing someone else, the whole conference is reloaded, which
						 // also resets deleteflag and the grid.
						 getUserByGroupId(chat_id);
					 }else{
						// 自己退出群聊后删除本地会话并返回主界面
							mychatDao.deleteChat(chat_id, 1);
							Intent intent1 = new Intent(MeetingChatSettingActivity.this,
									MenuActivity.class);
							intent1.putExtra("EHUI_USERID",CurrentUserBean.getInstance().userID+"");
							// CLEAR_TOP brings back an existing MenuActivity and closes the
							// activities above it, including this one.
							intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent1);
					 }
				 }
			}
		});
	}

}
