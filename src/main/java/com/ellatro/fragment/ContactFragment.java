/*
 * Shows the current user's recent contacts and works either as a plain address book or as a
 * multi-select picker, depending on the constructor flags. In address-book mode a tap opens a
 * profile. In picker mode the from code decides where the result goes. initView builds the list
 * with a search header and an organization header, and getData fills it from the server. Item taps
 * flip each user's isSelectChat flag while keeping selectList, the delimited userids string and
 * the avatar strip in step. The confirm button then turns selectList into an activity result, a
 * one-to-one chat, or a server call that creates a group chat or adds members.
 */
package com.ellatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.ChatListActivity;
import com.ellatro.activity.ContactActivity;
import com.ellatro.activity.DepartListActivity;
import com.ellatro.activity.DepartPersonListActivity;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.EhuiChatActivity;
import com.ellatro.activity.EhuiGroupChatActivity;
import com.ellatro.activity.WelvitraBusCardActivity;
import com.ellatro.activity.WelvitraCreateTaskActivity;
import com.ellatro.activity.WelvitraDelayActivity;
import com.ellatro.activity.WelvitraGeneralActivity;
import com.ellatro.activity.WelvitraLeaveActivity;
import com.ellatro.activity.WelvitraOutActivity;
import com.ellatro.activity.WelvitraReimActivity;
import com.ellatro.activity.WelvitraTraverActivity;
import com.ellatro.activity.GroupChatSettingActivity;
import com.ellatro.activity.InitiateMeetingActivity;
import com.ellatro.activity.InviteActivity;
import com.ellatro.activity.MeetingChatSettingActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.OrganizStructureSetingActivity;
import com.ellatro.activity.PersonalInfoActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.adapter.PersonListAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.model.PingYinUtil;
import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outside picker mode the hosting activity is cast to MenuActivity to reach its ResideMenu; in
 * picker mode any host works.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {
	private EditText ehuiSearchEditText;

	/**
	 * List handed to the adapter when the search box is empty; filter also scans it for matches.
	 */
	private List<EhuiUserBean> mList = new ArrayList<EhuiUserBean>();
	private CustomListView meettingFriendsListView;
	private View listViewHeadView, listViewNewFriendsHeadView;
	private PersonListAdapter adapter;

	private int pageIndex = 1;

	private List<EhuiUserBean> temp;
	private ResideMenu resideMenu;

	private LinearLayout showFriendsMainLayout;

	/**
	 * True while the search box holds text. The item click handler uses it to choose the header
	 * offset, because the organization header is removed during a search.
	 */
	private boolean isInsearch = false;

	/**
	 * Intent extra keys read by the chat screens; createGroupChat and addGroupUser pass the same
	 * key text as literals.
	 */
	public final static String CHAT_ID = "CHAT_ID";
	public final static String CHAT_NAME = "CHAT_NAME";
	public final static String CHAT_LASTTIME = "CHAT_LASTTIME";
	public final static String CHAT_SHOWTIME = "CHAT_SHOWTIME";

	private TextView tv_contacts;

	private MyChatDao myChatDao;

	/**
	 * When true the fragment is a picker: the left button closes the activity, the right button
	 * confirms, and taps toggle selection instead of opening a profile.
	 */
	private boolean isSelect = false;
	
	/**
	 * Caller code: 0 meeting, 1 chat or temporary group, 2 add group members, 3 group meeting, 4
	 * add meeting members, 5 task, 6 to 11 approval forms, 12 share. Each value has its own branch
	 * in onClick, and 12 also acts directly in the item handler.
	 */
	private int from  =  0; //来源页面
	
	/**
	 * Ids of the selected users as one delimited string, tested with Utils.isContains. The
	 * constructor uses a comma, while notifyidsChanged rebuilds it from selectList after each
	 * change using the contact_tip3 string resource.
	 */
	private String userids = "";
	
	/**
	 * Users chosen so far, in selection order. Confirm and share read names and ids from it in
	 * that order, so its first entry is the chat target for from 12.
	 */
	private List<EhuiUserBean> selectList;
	private SelectedBean mSelectedBean;
	
	/**
	 * Static; it is set from the hosting intent's content extra in initView and forwarded to the
	 * chat screen when sharing.
	 */
	public static String mSendContent;//分享发送内容
	
	private String mBusShow;
	
	public ContactFragment() {
		super();
	}

	/**
	 * Seeds selectList from the passed SelectedBean and builds userids from it, so users picked on
	 * an earlier screen stay marked. For ids 5 and 9, userids becomes "5,9,". With no bean or no
	 * list, selectList starts empty rather than null.
	 */
	public ContactFragment(boolean isSelect,int from,SelectedBean selectedBean) {
		this.isSelect = isSelect;
		this.from = from;
		this.mSelectedBean = selectedBean;
		//若为多选，把已有联系人的id存进去
		if(mSelectedBean!=null){
			selectList = mSelectedBean.getSelectedList();
			if(selectList!=null){
				for (int i = 0; i < selectList.size(); i++) {
					userids+=selectList.get(i).getUserID()+",";
				}
			}else{
				selectList = new ArrayList<EhuiUserBean>();	
			}
		}else{
			selectList = new ArrayList<EhuiUserBean>();
		}
	}

	/**
	 * 模糊搜索出成员列表
	 * 
	 * @param filterStr
	 * @return List<EhuiUserBean>
	 */
	private List<EhuiUserBean> filter(String filterStr) {
		filterStr = PingYinUtil.getPingYin(filterStr).toLowerCase();
		List<EhuiUserBean> filterDateList = new ArrayList<EhuiUserBean>();
		for (EhuiUserBean ehuiUserBean : mList) {
			String ehuiUserBeanPingYin = PingYinUtil.getPingYin(
					ehuiUserBean.getUserName()).toLowerCase();
			if (ehuiUserBeanPingYin.contains(filterStr)) {
				filterDateList.add(ehuiUserBean);
			}
		}
		return filterDateList;

	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {

		// The DAO supplies the stored last and show times passed to the one-to-one chat screen.
		myChatDao = new MyChatDao(getActivity());
		rootView = inflater.inflate(R.layout.contact_layout, container, false);
		// 左侧侧滑
		TextView menuTextView = (TextView) rootView.findViewById(R.id.left_btn);
		
		
		// The left button is hidden in both modes, but it still gets a mode-specific background
		// and the click listener.
		menuTextView.setVisibility(View.GONE);
		if(isSelect){
			menuTextView.setBackgroundResource(R.drawable.top_bar_back);
		}else{
			menuTextView
			.setBackgroundResource(R.drawable.titlebar_menu_selector);
			// This cast throws if a non-MenuActivity host creates the fragment outside picker
			// mode.
			MenuActivity parentActivity = (MenuActivity) getActivity();
			resideMenu = parentActivity.getResideMenu();
		}
		menuTextView.setOnClickListener(this);
		
		TextView tv_title = (TextView) rootView.findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_contact));
		
		TextView right_btn=(TextView) rootView.findViewById(R.id.right_btn);
		
		// Reassigned on every view creation; it becomes null when the hosting intent has no
		// content extra.
		mSendContent = getActivity().getIntent().getStringExtra("content");
		
		if(isSelect){
			right_btn.setText(getString(R.string.sure));
			right_btn.setVisibility(View.VISIBLE);
		}else{
			right_btn.setBackgroundResource(R.drawable.icon_invite);
			right_btn.setVisibility(View.VISIBLE);
		}
		
		right_btn.setOnClickListener(this);
		
		meettingFriendsListView = (CustomListView) rootView
				.findViewById(R.id.meetting_friends_ListView);
		
		// Picker mode inflates a search layout that also contains the strip of selected avatars.
		if(isSelect){
			listViewHeadView = LayoutInflater.from(getActivity()).inflate(
					R.layout.ehui_common_search_layout2, null);
		}else{
			listViewHeadView = LayoutInflater.from(getActivity()).inflate(
					R.layout.ehui_common_search_layout, null);
		}
		
		ehuiSearchEditText = (EditText) listViewHeadView
				.findViewById(R.id.ehui_search_content_EditText);

		ehuiSearchEditText.setHint("");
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
				// Each edit builds a new adapter. Non-empty text shows the filtered list and drops
				// the organization header; empty text restores mList and re-adds that header. The
				// adapter field is replaced, so the click handler reads items from whichever list
				// is on screen. Focus is requested again after the swap so typing can continue.
				String tempStr = ehuiSearchEditText.getText() + "";
				if (!TextUtils.isEmpty(tempStr)) {
					adapter = new PersonListAdapter(getActivity(),
							filter(ehuiSearchEditText.getText().toString()),isSelect);
					meettingFriendsListView.setAdapter(adapter);
					meettingFriendsListView
							.removeHeaderView(listViewNewFriendsHeadView);
					isInsearch = true;
					
				} else {
					adapter = new PersonListAdapter(getActivity(), mList,isSelect);
					meettingFriendsListView.setAdapter(adapter);
					meettingFriendsListView
							.addHeaderView(listViewNewFriendsHeadView);
					isInsearch = false;
				}
				ehuiSearchEditText.setFocusable(true);
				ehuiSearchEditText.setFocusableInTouchMode(true);
				ehuiSearchEditText.requestFocus();
			}
		});
		//选择联系人时 显示已选择人的列表
		if(isSelect){
			showFriendsMainLayout = (LinearLayout) listViewHeadView.findViewById(R.id.show_select_friends_main_layout);
		}
		
		// Header order matters for the click offsets: the search header is added before the
		// organization header.
		meettingFriendsListView.addHeaderView(listViewHeadView);
		

		// new friends
		listViewNewFriendsHeadView = LayoutInflater.from(getActivity())
				.inflate(R.layout.contact_headview, null);
		// Added as non-selectable, so taps on it reach the click listeners of its inner rows
		// rather than onItemClick.
		meettingFriendsListView.addHeaderView(listViewNewFriendsHeadView, null,
				false);

		TextView companynametv = (TextView) listViewNewFriendsHeadView
				.findViewById(R.id.orgnize_name_tv);
		// 显示所在组织
		companynametv.setText(CurrentUserBean.getInstance().organizename);
		TextView departnametv = (TextView) listViewNewFriendsHeadView
				.findViewById(R.id.depart_name_tv);
		tv_contacts = (TextView) listViewNewFriendsHeadView
				.findViewById(R.id.tv_contacts);
		// 显示所在部门
		departnametv.setText(CurrentUserBean.getInstance().departname);
		// 所在部门列表
		LinearLayout departListll = (LinearLayout) listViewNewFriendsHeadView
				.findViewById(R.id.depart_list_ll);
		departListll.setOnClickListener(this);

		LinearLayout ll_groupchat = (LinearLayout) listViewNewFriendsHeadView
				.findViewById(R.id.ll_groupchat);
		ll_groupchat.setOnClickListener(this);

		LinearLayout ll_business_card = (LinearLayout) listViewNewFriendsHeadView
				.findViewById(R.id.ll_business_card);

		// The business-card row becomes visible only when getBusIsShow returns "1". If reading the
		// setting throws, the row keeps the visibility set in the layout.
		try {
			mBusShow = getBusIsShow();
			if (!TextUtils.isEmpty(mBusShow)) {
				if (mBusShow.equals("1")) {
					ll_business_card.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
		}
		ll_business_card.setOnClickListener(this);

		LinearLayout depart_person_list_ll = (LinearLayout) listViewNewFriendsHeadView
				.findViewById(R.id.depart_person_list_ll);
		depart_person_list_ll.setOnClickListener(this);

		meettingFriendsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Converts the list position to an adapter index by subtracting the header
						// rows before the data. That is three rows normally and two while
						// searching, because the organization header is removed. A tap at position
						// 5 outside search gives index 2.
						int position = 0;
						if (isInsearch) {
							position = arg2 - 2;
						} else {
							position = arg2 - 3;
						}
						// Rows outside the data (headers, footers) give a negative or too-large
						// index and are ignored. The shown adapter holds the filtered list while
						// searching.
						if (position < adapter.getCount() && position >= 0) {
							// In picker mode, users listed in ContactActivity.init_userids cannot
							// be toggled. For others the tap flips isSelectChat. Because
							// notifyidsChanged rebuilds userids from selectList after every tap, a
							// user added on one tap is found in userids on the next, so
							// deselecting goes through the removal branch. Outside picker mode the
							// tap opens a screen instead.
							EhuiUserBean userBean = adapter.getItem(position);
								// 从组群创建进来 或从 邀请成员进来
								if (isSelect) {
									//如果是公共组织群列表进来的去除 不能点击
									if(!Utils.isContains(ContactActivity.init_userids, userBean.userID)){
										//取反状态  
										userBean.isSelectChat = !userBean.isSelectChat;
										//判断是否原有选中人 原有选中人 只能取消 不能添加
										if(Utils.isContains(userids, userBean.getUserID())){
											if(!userBean.isSelectChat){//取消选中 判断 userBean 是否在已选中列表里 如果不在 删除userids字符串中内容
												if(selectList.contains(userBean)){
													selectList.remove(userBean);
												}else{
													// Reached when selectList holds a different object
													// for the same user, such as one passed in through
													// SelectedBean, so the entry is matched by id.
													removeUnSel(userBean.getUserID());
												}
											}
										}else{//不是原有 已选择人 添加到未选中列表
											//判断是选中还是取消
											if(userBean.isSelectChat){
												selectList.add(userBean);
												
											}
										}
										
										//设置已选中的 头像
										notifyidsChanged();
										showSelectUser(userBean);
										
										adapter.notifyDataSetChanged();
										
										// 来自分享
										if (from == 12) {
											// Sharing sends on the first tap. Ids are joined with
											// the contact_tip3 string and split on it again, so
											// idcount[0] is the first selected id. For from 12
											// initView removed the current user from selectList,
											// so this is the first contact chosen.
											String chatname = "", chatid = "", content = "";
											for (int i = 0; i < selectList.size(); i++) {
												if (i < selectList.size() - 1) {
													chatname = chatname
															+ selectList.get(i).userName
															+ getString(R.string.contact_tip2);
													chatid = chatid
															+ selectList.get(i).userID
															+ getString(R.string.contact_tip3);
													content = content
															+ getString(R.string.contact_tip1)
															+ selectList.get(i).userName
															+ " ";
												} else {
													chatname = chatname
															+ selectList.get(i).userName;
													chatid = chatid
															+ selectList.get(i).userID;
													content = content
															+ getString(R.string.contact_tip1)
															+ selectList.get(i).userName
															+ " ";
												}
												
											}
											String[] idcount = chatid.split(getString(R.string.contact_tip3));
											getActivity().finish();
											// 跳到聊天页面
											Intent intent = new Intent(mContext,
													EhuiChatActivity.class);
										try {
											// The name and avatar extras are guarded, so an empty
											// selectList still opens the chat. In that case chatid
											// is empty and idcount[0] is an empty string.
											intent.putExtra(CHAT_NAME, selectList.get(0).userName);
											intent.putExtra("chat_user_headicon",selectList.get(0).headURL);
											if(mSendContent!=null){
												intent.putExtra("content", mSendContent);
											}
											
										} catch (Exception e) {
											e.printStackTrace();
										}
											intent.putExtra(CHAT_ID, idcount[0]);
											// getShowTimeAndLasttime returns two values: index 0
											// goes to CHAT_LASTTIME and index 1 to CHAT_SHOWTIME.
											String[] showtimeAndLasttime = myChatDao
													.getShowTimeAndLasttime(idcount[0]);
											intent.putExtra(CHAT_LASTTIME,
													showtimeAndLasttime[0]);
											intent.putExtra(CHAT_SHOWTIME,
													showtimeAndLasttime[1]);
											startActivity(intent);
										}
									}
								} else {
									// Tapping one's own entry opens account settings; any other
									// entry opens the profile screen with the bean.
									if (userBean.getUserID().equals(
											CurrentUserBean.getInstance().userID)) {
										Intent intent1 = new Intent(getActivity(),
												SetAccountActivity.class);
										
										mContext.startActivity(intent1);
									}else{
										Intent intent1 = new Intent(getActivity(),
												PersonalInfoActivity.class);
										intent1.putExtra("bean", userBean);
										startActivity(intent1);
									}
									
								}
							}

					}
				});
		
		
		//审批类及分享时 从已选中列表中去掉自己
		if(from == 6 || from == 7 || from == 8 || from == 9
				|| from == 10 || from == 11 || from == 12) {
			// Approval and share pickers drop the current user from any preselected list. userids
			// is then rebuilt so getData's userids check does not mark the current user as
			// selected again.
			removeUnSel(CurrentUserBean.getInstance().userID);
			notifyidsChanged();
		}
		
			// The adapter starts on mList; getData later loads its rows through adapter.initData.
			adapter = new PersonListAdapter(getActivity(), mList,isSelect);
			meettingFriendsListView.setAdapter(adapter);
		
		//设置 默认 选中人
		if(isSelect && selectList.size()>0){
			// Draws an avatar for each preselected user. showSelectUser adds an avatar only for
			// beans whose isSelectChat is true and tries to remove one otherwise.
			for (int i = 0; i < selectList.size(); i++) {
				showSelectUser(selectList.get(i));
			}
		}
		// The applytype extra is kept in the static mAppltType and forwarded to the department
		// screens as applyType.
		mAppltType = getActivity().getIntent().getStringExtra("applytype");
		return rootView;
	}
	//设置选中的人员id
	private void notifyidsChanged() {
		// Rebuilt from scratch so removals take effect; each id is followed by the contact_tip3
		// string.
		userids = "";
		if(selectList!=null){
			for (int i = 0; i<selectList.size(); i++) {
				userids+=selectList.get(i).getUserID()+getString(R.string.contact_tip3);
			}
		}
	}
	/**
	 * Removes the first selectList entry whose id equals removeUserid, then stops. With no match
	 * the list is unchanged. The comparison calls equals on removeUserid, so a null argument
	 * throws.
	 */
	private void removeUnSel(String removeUserid) {
		if(selectList!=null){
			for (int i = 0; i<selectList.size(); i++) {
				String remove = selectList.get(i).getUserID();
				if(removeUserid.equals(remove)){
					selectList.remove(i);
					return;
				}
			}
		}
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		// Data is fetched only when mList is empty; otherwise the rows already held are kept and
		// the contacts label is shown.
		if (mList != null && mList.size() > 0) {
			tv_contacts.setVisibility(View.VISIBLE);
		} else {
			getData();
		}

	}
	

	/**
	 * Posts the current user and organization ids and turns the userlist array into EhuiUserBean
	 * rows. onSuccess only fills tempList; onFinish hands it to the adapter. A reply with result
	 * other than 1, or with an empty list, therefore leaves the current rows.
	 */
	private void getData()   {
		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		String urlString = "http://app-server.example/welvitra/api/mobile/recentBookList";
		LogUtil.d(urlString + "?" + params.toString());
		EhuiApplication.client.post(urlString, params,
				new AsyncHttpResponseHandler() {
					private List<EhuiUserBean> tempList;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int result = jsonObject.getInt("result");
							if (1 == result) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("userlist");
								int count = jsonArray.length();
								if (count != 0) {
									tempList = new ArrayList<EhuiUserBean>();
								}
								for (int i = 0; i < count; i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									int id = jsonObject2.getInt("id");
									String headimage = jsonObject2
											.getString("headimage");
									String username = jsonObject2
											.getString("username");
									String position = jsonObject2.getString("deptName");

									EhuiUserBean userBean = new EhuiUserBean();
									// headimage gets HttpConstant.BASE_IMG_URL prepended. The
									// numeric id is stored as text so it can be compared with the
									// string ids in userids and init_userids.
									userBean.headURL = HttpConstant.BASE_IMG_URL
											+ headimage;
									userBean.userID = id + "";
									userBean.userName = username;
									userBean.position = position;

									//如果 组群邀请成员 选中组群已有成员
									if(!TextUtils.isEmpty(ContactActivity.init_userids) && Utils.isContains(ContactActivity.init_userids, userBean.userID)){
										// Existing group members arrive already selected; the item
										// handler refuses to toggle them.
										userBean.isSelectChat =true;
									}
									
									// The current user is marked selected except in approval and
									// share pickers; other users only if their id is in userids.
									if (CurrentUserBean.getInstance().userID
											.equals(id + "") && (from < 6 || from > 12)) {
										userBean.isSelectChat = true;
									} else if(!"".equals(userids) && userids!=null){
										if(Utils.isContains(userids, id+"")){
											userBean.isSelectChat = true;
										}
									}
									// In picker mode each preselected row is also put into
									// selectList through checkandAdd, which skips ids already
									// present.
									if(isSelect && userBean.isSelectChat){
										checkandAdd(userBean);
									}
									tempList.add(userBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// Ends the pull-to-refresh state; the progress dialog is closed in
						// onFinish.
						meettingFriendsListView.onRefreshComplete();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						meettingFriendsListView.onRefreshComplete();
						if (tempList != null && tempList.size() > 0) {
							adapter.initData(tempList);
							tv_contacts.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Builds a comma-joined id string from selectList and appends bean only when Utils.isContains
	 * does not find its id there. A user who arrives both from the constructor list and from the
	 * server reply therefore has one entry.
	 */
	private void checkandAdd(EhuiUserBean bean) {
		String	tempids = "";
		for (int i = 0; i<selectList.size(); i++) {
			tempids+=selectList.get(i).getUserID()+",";
		}
		if(!Utils.isContains(tempids, bean.userID)){
			selectList.add(bean);
		}
	}
	/**
	 * 显示选中后的人
	 * @param userBean
	 */
	private synchronized void showSelectUser(EhuiUserBean userBean){
		// Keeps the avatar strip in step with one bean. A deselected bean removes the first avatar
		// tagged with its headURL and returns; a selected bean appends a new avatar. The strip is
		// assigned only in picker mode, so elsewhere the field is null and the caught
		// NullPointerException ends the call.
		try {
			if (!userBean.isSelectChat) {
				int count = showFriendsMainLayout.getChildCount();
				LogUtil.d("count = "+ count);
				for (int i = 0; i < count; i++) {
					View tempItem = showFriendsMainLayout.getChildAt(i);
					LogUtil.d("tag = "+(String) tempItem.getTag());
					LogUtil.d("userID = "+ userBean.userID);
					// Avatar views are matched by their tag, which holds headURL, not the user id;
					// the first avatar with the same headURL is removed.
					if(((String) tempItem.getTag()).equals(userBean.headURL)){
						showFriendsMainLayout.removeView(tempItem);
						break;
					}
					
				}
				showFriendsMainLayout.invalidate();
				return;
			}
			// Each avatar view is tagged with its image URL. Removal matches on this tag, and the
			// image callback checks it.
			final  ImageView itemTextView = (ImageView)LayoutInflater.from(getActivity()).inflate(R.layout.friends_selected_item_layout2, null);
			final String url = userBean.headURL;
			itemTextView.setTag(url);
			EhuiApplication.mImageLoader.get(url, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					itemTextView.setImageResource(R.drawable.ehui_default_user_icon);
				}	
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					Bitmap tbm = response.getBitmap();
					if(tbm!=null){
						// The tag check keeps a reply from painting an image onto a view now
						// tagged with another URL. Corners are rounded with radius width / 6, so a
						// 60 px wide bitmap gets a 10 px radius.
						if(itemTextView.getTag()!=null && itemTextView.getTag().equals(url)){
							itemTextView.setImageBitmap(Utils.getRoundCornerImage(response.getBitmap(), response.getBitmap().getWidth()/6));
						}
					}else{
						itemTextView.setImageResource(R.drawable.ehui_default_user_icon);
					}
				}
			}, DensityUtil.dip2px(getActivity(), 30.0f), DensityUtil.dip2px(getActivity(), 30.0f));
			// Avatars are requested at 30 dp square and laid out in a row with a 5 px right
			// margin.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			llp.setMargins(0, 0, 5, 0);
			showFriendsMainLayout.addView(itemTextView, llp);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Static, so the value read by the last created view is the one forwarded to the department
	 * screens.
	 */
	public static String mAppltType;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_btn:
			if(isSelect){
				getActivity().finish();
			}else{
				// Opens the side menu. resideMenu is set only outside picker mode, which is the
				// only mode reaching this branch.
				resideMenu.openMenu(0);
			}
			break;

		case R.id.right_btn:
			try {
				//即时通以外其他地方调用 应该  进入联系人 与从即时通进入的联系人有些区别 故用 isSelect 区分
				if (isSelect) {
					// chatid joins the selected ids with commas and chatname joins names with "、".
					// For selectList [me 10, A 22], chatid is "10,22".
					String chatname = "", chatid = "", content = "";
					for (int i = 0; i < selectList.size(); i++) {
						if (i < selectList.size() - 1) {
							chatname = chatname+ selectList.get(i).userName+ "、";
							chatid = chatid+ selectList.get(i).userID+ ",";
							content = content+ getString(R.string.contact_tip1)+ selectList.get(i).userName+ " ";
						} else {
							chatname = chatname+ selectList.get(i).userName;
							chatid = chatid+ selectList.get(i).userID;
							content = content+ getString(R.string.contact_tip1)+ selectList.get(i).userName+ " ";
						}
						
					}
					
					// Form pickers (0 and 5 to 11) set an activity result carrying a SelectedBean
					// and also start the target form with FLAG_ACTIVITY_CLEAR_TOP. That flag
					// brings an existing instance of the form back to the top and delivers the
					// selection to it. Only from 0 finishes this screen here.
					if (from == 0) {
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), InitiateMeetingActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						getActivity().finish();
					}else if(from == 1){// 来自聊天界面或 临时组群
						// Counts the selected ids. getData preselects the current user for this
						// code, so one id means no contact was picked and a toast asks for one.
						// Two ids open a one-to-one chat with the second entry. More ids create a
						// group chat named after all members.
						String[] idcount = chatid.split(",");
						
						if (idcount.length == 1) {
							ToastUtils.showLong(getActivity(), getString(R.string.selcontact));
						} else if (idcount.length == 2) {							
							getActivity().finish();
							Intent intent = new Intent(getActivity(),EhuiChatActivity.class);
							try {
								intent.putExtra(CHAT_NAME, selectList.get(1).userName);
								intent.putExtra("chat_user_headicon",selectList.get(1).headURL);
								intent.putExtra("content", getActivity().getIntent().getStringExtra("content"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							intent.putExtra(CHAT_ID, idcount[1]);
							String[] showtimeAndLasttime = myChatDao.getShowTimeAndLasttime(idcount[1]);
							intent.putExtra(CHAT_LASTTIME, showtimeAndLasttime[0]);
							intent.putExtra(CHAT_SHOWTIME, showtimeAndLasttime[1]);
							startActivity(intent);
						} else {
							createGroupChat(CurrentUserBean.getInstance().userID, chatname,chatid);
						}
					}else if (from == 2) { // 添加群成员
						// Current members are removed with Utils.removeContainsid before the ids
						// are sent.
						addGroupUser(Utils.removeContainsid(selectList, ContactActivity.init_userids),ContactActivity.groupid);
					}else if (from == 3) {// 来自创建群会议
						String[] idcount = chatid.split(",");
						// Group meeting creation needs at least two ids; with one, the tap does
						// nothing.
						if (idcount.length != 1) {
							createGroupChat(CurrentUserBean.getInstance().userID, chatname,chatid);
						}
					}else if(from == 4){
						addGroupUser(Utils.removeContainsid(selectList, ContactActivity.init_userids),ContactActivity.groupid);
					}else if(from == 5){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraCreateTaskActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 6){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraLeaveActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 7){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraReimActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 8){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraTraverActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 9){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraOutActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 10){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraDelayActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 11){
						Intent i = new Intent();
						Bundle bundle = new Bundle();  
						SelectedBean mSbean= new SelectedBean();
						mSbean.setSelectedList(selectList);
						bundle.putSerializable("data", mSbean);
						i.putExtras(bundle);
						getActivity().setResult(1, i);
						i.setClass(getActivity(), WelvitraGeneralActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else if(from == 12){// 来自分享到etalk
						// Shares to the first selected user, the same way as the tap-to-share path
						// in the item handler.
						String[] idcount = chatid.split(",");
						getActivity().finish();
						Intent intent = new Intent(getActivity(),EhuiChatActivity.class);
						try {
							intent.putExtra(CHAT_NAME, selectList.get(0).userName);
							intent.putExtra("chat_user_headicon",selectList.get(0).headURL);
							intent.putExtra("content", getActivity().getIntent().getStringExtra("content"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra(CHAT_ID, idcount[0]);
						String[] showtimeAndLasttime = myChatDao.getShowTimeAndLasttime(idcount[0]);
						intent.putExtra(CHAT_LASTTIME, showtimeAndLasttime[0]);
						intent.putExtra(CHAT_SHOWTIME, showtimeAndLasttime[1]);
						startActivity(intent);
					}
					
				}else{
					// 跳到邀请朋友界面
					Intent intent = new Intent(getActivity(),InviteActivity.class);
					// Outside picker mode the right button opens the invite screen and closes this
					// one.
					startActivity(intent);
					getActivity().finish();
				}

				break;
			} catch (Exception e) {
				// An exception while confirming ends the click with no message to the user.
				break;
			}
		case R.id.depart_list_ll:
			// Without a department id the user is sent to organization setup first. Otherwise the
			// department screen gets the mode and applyType. In picker mode with a non-empty
			// selection it also gets the selection, the from code and the group ids. This screen
			// then closes so picking continues there.
			if(TextUtils.isEmpty(CurrentUserBean.getInstance().departid)){
				Intent intent = new Intent(getActivity(),OrganizStructureSetingActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),DepartListActivity.class);
				intent.putExtra("isSelect", isSelect);
				intent.putExtra("applyType", mAppltType);
				if(isSelect){
					if(selectList!=null && selectList.size()>0){
						SelectedBean bean = new SelectedBean();
						bean.setSelectedList(selectList);
						intent.putExtra("bean", bean);
						intent.putExtra("from", from);
						//组群聊天 添加群成员使用
						intent.putExtra("userids", ContactActivity.init_userids);
						intent.putExtra("groupid", ContactActivity.groupid);
					}
				}
				startActivity(intent);
				getActivity().finish();
			}
				
			break;
		case R.id.depart_person_list_ll:
			// Unlike the department list, this passes the selection bean whenever selectList is
			// non-empty, and always passes from and the group ids.
			if(TextUtils.isEmpty(CurrentUserBean.getInstance().departid)){
				Intent intent = new Intent(getActivity(),OrganizStructureSetingActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),DepartPersonListActivity.class);
				intent.putExtra("departname", CurrentUserBean.getInstance().departname);
				intent.putExtra("isSelect", isSelect);
				intent.putExtra("applyType", mAppltType);
				if(selectList!=null && selectList.size()>0){
					SelectedBean bean = new SelectedBean();
					bean.setSelectedList(selectList);
					intent.putExtra("bean", bean);
				}
				intent.putExtra("fromContact", true);
				intent.putExtra("from", from);
				//组群聊天 添加群成员使用
				intent.putExtra("userids", ContactActivity.init_userids);
				intent.putExtra("groupid", ContactActivity.groupid);
				startActivity(intent);
				getActivity().finish();
			}
			
			break;
		case R.id.ll_groupchat:
			Intent i = new Intent(getActivity(), ChatListActivity.class);
			i.putExtra("type", 1);
			startActivity(i);
			
			break;
		case R.id.ll_business_card:
			Intent it = new Intent();
			it.setClass(mContext, WelvitraBusCardActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	/**
	 * 创建群会话
	 * 
	 * @param userID
	 * @param groupName
	 * @param inviteUserids
	 */
	private void createGroupChat(String userID, String groupName,
			String inviteUserids) {
		// Posts the creator, group name and member ids to HttpConstant.createMsgGroupAndAddUser.
		// onSuccess only parses result and keeps the JSON; onFinish acts on it. With result 1 it
		// reads userMesGroup, opens EhuiGroupChatActivity with its groupName and id, and closes
		// the picker. Any other result shows the failure toast. Both from branches build the same
		// intent.
		RequestParams params = new RequestParams();
		params.put("userid", userID);
		params.put("groupName", groupName);
		params.put("inviteUserids", inviteUserids);
		String baseURL =HttpConstant.createMsgGroupAndAddUser;
		EhuiApplication.client.post(baseURL, params,
				new AsyncHttpResponseHandler() {
					// Stays -1 when the body is empty or unparseable, which onFinish treats as
					// failure.
					int result = -1;
					JSONObject jsonObject = null;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						if (!TextUtils.isEmpty(arg0)) {
							try {
								jsonObject = new JSONObject(arg0);
								result = jsonObject.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Utils.dismissProgress();
						ToastUtils.showLong(
								getActivity(),
								getString(R.string.chat_creat_false));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						// An exception while reading userMesGroup is swallowed and the picker
						// stays open.
						try {
							if (1 == result) {
								if (from == 3) {
									JSONObject obj = jsonObject
											.getJSONObject("userMesGroup");
									// 创建会议后跳转到群会议聊天界面
									Intent intent = new Intent(getActivity(),
											EhuiGroupChatActivity.class);
									intent.putExtra("CHAT_NAME",
											obj.getString("groupName"));
									intent.putExtra("CHAT_ID",
											obj.getString("id"));
									startActivity(intent);
								} else {
									JSONObject obj = jsonObject
											.getJSONObject("userMesGroup");
									// 创建群聊后跳转到群聊界面
									Intent intent = new Intent(getActivity(),
											EhuiGroupChatActivity.class);
									intent.putExtra("CHAT_NAME",
											obj.getString("groupName"));
									intent.putExtra("CHAT_ID",
											obj.getString("id"));
									startActivity(intent);
								}
								getActivity().finish();
							} else {
								ToastUtils.showLong(
										getActivity(),
										getString(R.string.chat_creat_false));
							}

						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Sends the same request and handles the reply the same way as createGroupChat, but also logs
	 * the raw response.
	 */
	private void messageGroupSet(String userID, String groupName,
			String inviteUserids) {
		RequestParams params = new RequestParams();
		params.put("userid", userID);
		params.put("groupName", groupName);
		params.put("inviteUserids", inviteUserids);
		String baseURL = HttpConstant.createMsgGroupAndAddUser;
		EhuiApplication.client.post(baseURL, params,
				new AsyncHttpResponseHandler() {
					int result = -1;
					JSONObject jsonObject = null;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						LogUtil.d("聊天室创建结果 : " + arg0);
						if (!TextUtils.isEmpty(arg0)) {
							try {
								jsonObject = new JSONObject(arg0);
								result = jsonObject.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Utils.dismissProgress();
						ToastUtils.showLong(
								getActivity(),
								getString(R.string.chat_creat_false));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						try {
							if (1 == result) {
								if (from == 3) {
									JSONObject obj = jsonObject
											.getJSONObject("userMesGroup");
									// 创建会议后跳转到群会议聊天界面
									Intent intent = new Intent(getActivity(),
											EhuiGroupChatActivity.class);
									intent.putExtra("CHAT_NAME",
											obj.getString("groupName"));
									intent.putExtra("CHAT_ID",
											obj.getString("id"));
									startActivity(intent);
								} else {
									JSONObject obj = jsonObject
											.getJSONObject("userMesGroup");
									// 创建群聊后跳转到群聊界面
									Intent intent = new Intent(getActivity(),
											EhuiGroupChatActivity.class);
									intent.putExtra("CHAT_NAME",
											obj.getString("groupName"));
									intent.putExtra("CHAT_ID",
											obj.getString("id"));
									startActivity(intent);
								}
								getActivity().finish();
							} else {
								ToastUtils.showLong(
										getActivity(),
										getString(R.string.chat_creat_false));
							}

						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 添加群成员
	 * 
	 * @param userids
	 */
	public void addGroupUser(String userids, final String chat_id) {
		// The endpoint and id parameter depend on from. For 2 it sends groupid to the URL in
		// HttpConstant.deleteGroupUser; for 4 it sends conferenceid to the conference settings
		// URL. Other values keep the initial URL with no id parameter. operationtype is always "0"
		// and is sent with the ids and the current user.
		String baseURL = "http://app-server.example/welvitra/api/mobile/conference/messageConferenceSet";
		RequestParams params = new RequestParams();
		if (from == 2) {// 添加群成员
			params.put("groupid", chat_id);
			baseURL = HttpConstant.deleteGroupUser;
		} else if (from == 4) {// 添加群会议
			params.put("conferenceid", chat_id);
			baseURL = "http://app-server.example/welvitra/api/mobile/conference/messageConferenceSet";
		}

		params.put("operationtype", "0");
		params.put("userids", userids);
		params.put("userid", CurrentUserBean.getInstance().userID);

		LogUtil.d(baseURL + "?" + params.toString());
		EhuiApplication.client.post(baseURL, params,
				new AsyncHttpResponseHandler() {
					// Set to 1 only when the reply parses with result 1; onFinish reads it.
					private int resultcode = -1;

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(getActivity());
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						LogUtil.d("增加群成员结果 : " + arg0);
						if (!TextUtils.isEmpty(arg0)) {
							try {
								JSONObject object = new JSONObject(arg0);
								int result = object.getInt("result");
								if (1 == result) {
									resultcode = 1;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Utils.dismissProgress();
							}
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Utils.dismissProgress();
						ToastUtils.showShort(getActivity(),
								getString(R.string.chat_friend_add_false));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgress();
						// On success the screen matching from is started with CHAT_ID set to
						// ContactActivity.groupid and FLAG_ACTIVITY_CLEAR_TOP, and the picker
						// closes; for 12 the shared content is added.
						if (resultcode == 1) {
							// 跳回来源界面
							Intent intent = null;
							if (from == 2) {
								intent = new Intent(getActivity(),
										GroupChatSettingActivity.class);
							} else if (from == 4) {
								intent = new Intent(getActivity(),
										MeetingChatSettingActivity.class);
							}else if (from == 5) {
								intent = new Intent(getActivity(),
										WelvitraCreateTaskActivity.class);
							}else if (from == 6) {
								intent = new Intent(getActivity(),
										WelvitraLeaveActivity.class);
							}else if (from == 7) {
								intent = new Intent(getActivity(),
										WelvitraReimActivity.class);
							}else if (from == 8) {
								intent = new Intent(getActivity(),
										WelvitraTraverActivity.class);
							}else if (from == 9) {
								intent = new Intent(getActivity(),
										WelvitraOutActivity.class);
							}else if (from == 10) {
								intent = new Intent(getActivity(),
										WelvitraDelayActivity.class);
							}else if (from == 11) {
								intent = new Intent(getActivity(),
										WelvitraGeneralActivity.class);
							}else if (from == 12) {// 分享至etalk
								intent = new Intent(getActivity(),
										EhuiChatActivity.class);
								intent.putExtra("content", mSendContent);
							}
							
							intent.putExtra("CHAT_ID",ContactActivity.groupid);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							getActivity().finish();
						} else {
							ToastUtils.showLong(
									getActivity(),
									getString(R.string.chat_friend_add_false1));
						}
					}
				});
	}
	/**
	 * Reads isShowCard from the private "card" preferences, returning "0" when the key is absent.
	 * initView shows the business-card row only for "1".
	 */
	public String getBusIsShow(){
	    	 SharedPreferences sp = mContext.getSharedPreferences("card", Context.MODE_PRIVATE);
			 String isShowCard=sp.getString("isShowCard", "0");
			 return isShowCard;
	     }
}
