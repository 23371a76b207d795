/*
 * Shows and edits the settings of one group chat: its member grid loaded from the server, switches
 * for reminders and pinning, clearing history, renaming, and leaving the group. onCreate reads the
 * intent extras, builds the views and asks the server for the member list. The response rebuilds
 * the shared list, the userids string and isCreator, then initGroupUser adds the control tiles and
 * binds a fresh adapter. Removing a member and leaving both go through deleteGroupUser, whose
 * onFinish either reloads the members or drops the local chat and returns to the menu.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.adapter.ChatGridViewAdapter;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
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

public class GroupChatSettingActivity extends BaseActivity implements
		OnClickListener {
	private ImageView iv_groupchat_remind, iv_chat_stick;
	private RelativeLayout rl_groupchat_name, rl_chatmag_delete;
	/**
	 * Reminder switch state: 1 shows the on image and 0 the off image. It starts at 0, and only
	 * the click handler changes it.
	 */
	private int remindflag=0;
	private Button bt_groupchat_dissolve;
	private MyChatGridView chatGridView;
	private List<Chat> list = new ArrayList<Chat>();;
	private ChatGridViewAdapter chatGridViewAdapter;
	private ImageView addPerson, minusPerson;
	/**
	 * Static, so every instance shares it and it holds the id of the group opened last. It is the
	 * groupid sent in each request and DAO call.
	 */
	public static String chat_id;
	private String chatshowtime,chatlasttime;
	public static final String CHAT_SHOWTIME = "CHAT_SHOWTIME";
	public static final String CHAT_LASTTIME = "CHAT_LASTTIME";
	/**
	 * Pin switch state, 1 meaning pinned; onCreate derives it from the two time extras.
	 */
	private int topflag;
	private MyChatDao mychatDao;
	private TextView groupNameTv;
	private LinearLayout ll_headgroup,ehui_group_container_LinearLayout;
	private String chat_name;
	private Bitmap usericon;
	/**
	 * Comma-separated member ids from the last reload, with a trailing comma: ids 5 and 9 give
	 * "5,9,". The comma is trimmed before the string is passed to ContactActivity.
	 */
	private String userids="";//用于添加群人员的，先把原来的人员穿进去
	/**
	 * Reset to 0 after every member reload.
	 */
	private int deleteflag=0;//默认0 为可添加人，1为删除减掉人员
	/**
	 * Set true when a member with groupRole 1 has the current user's id. It decides whether
	 * initGroupUser adds the minus tile.
	 */
	private boolean isCreator=false;//是否是自己创建的组？
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchatsetting_layout);
		mychatDao=new MyChatDao(GroupChatSettingActivity.this);
		chat_id=getIntent().getStringExtra("CHAT_ID");
		chat_name=getIntent().getStringExtra("CHAT_NAME");
		chatshowtime=getIntent().getStringExtra(CHAT_SHOWTIME);
		chatlasttime=getIntent().getStringExtra(CHAT_LASTTIME);
		// Equal times give 0 (off) and different times give 1 (on). If either extra is missing,
		// topflag keeps its default 0.
		if(chatshowtime !=null && chatlasttime !=null){
			if(chatlasttime.equals(chatshowtime)){//置顶的第一条就是最后一条
				topflag=0;
			}else{
				topflag=1;
			}
		}
		initView();
		//从服务端拿用户列表数据
		getUserByGroupId(chat_id);
		// The request is asynchronous, so the list is still empty here and initGroupUser returns
		// without adding tiles. The tiles appear once the response arrives.
		initGroupUser(list);
	}

	private void initView() {
		chatGridView = (MyChatGridView) findViewById(R.id.chat_grid_view);
		chatGridViewAdapter = new ChatGridViewAdapter(
				GroupChatSettingActivity.this, list);
		chatGridView.setAdapter(chatGridViewAdapter);
		chatGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tiles are told apart by getAddOrMinusImage: 1 is the minus tile, 2 is the add
				// tile, and anything else is a member.
				if(list.get(position).getAddOrMinusImage()==1){//删除人员
					if(deleteflag==0){//不是删除模式 变为删除
						chatGridViewAdapter.setType(1);
						chatGridViewAdapter.notifyDataSetChanged();
						deleteflag=1;
					}else{//是删除模式，还原
						chatGridViewAdapter.setType(0);
						chatGridViewAdapter.notifyDataSetChanged();
						deleteflag=0;
					}
				}else if(list.get(position).getAddOrMinusImage()==2){//添加人员
					// Trims the trailing comma, so "5,9," becomes "5,9".
					if(userids.endsWith(",")){//去掉末尾的逗号
						userids=userids.substring(0, userids.length() - 1);
					}
					Intent intentSelect=new Intent(GroupChatSettingActivity.this,ContactActivity.class);
					intentSelect.putExtra("from", 2);
					intentSelect.putExtra("userids", userids);
					intentSelect.putExtra("groupid", chat_id);
					// onActivityResult switches on the result code, not on this request code.
					startActivityForResult(intentSelect, 10002);
				}else{//普通人员展示界面，看他的ehui主页
					if(deleteflag==1){//是删除模式
						// The int user id is turned into a string so it can be compared with the
						// current user's id.
						if(!((list.get(position).getUserid()+"").equals(CurrentUserBean.getInstance().getUserID()))){//自己不能删除自己
							// The removal is asynchronous, and the list is only rebuilt in its
							// onFinish. This refresh redraws the list as it is now.
							deleteGroupUser(list.get(position).getUserid()+"", false);
							chatGridViewAdapter.notifyDataSetChanged();
						}
					}else{
						if(CurrentUserBean.getInstance().userID.equals(list.get(position).getUserid()+"")){//是自己，则跳转到账号设置
							Intent intent=new Intent(GroupChatSettingActivity.this,SetAccountActivity.class);
							startActivity(intent);
						}else{
							EhuiUserBean userBean=new EhuiUserBean();
							userBean.setUserID(list.get(position).getUserid()+"");
							userBean.setUserName(list.get(position).getName());
							Intent intentHisEhui=new Intent(GroupChatSettingActivity.this,PersonalInfoActivity.class);
							intentHisEhui.putExtra("bean", userBean);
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
		ehui_group_container_LinearLayout=(LinearLayout) findViewById(R.id.ehui_group_container_LinearLayout);
		TextView left_btn = (TextView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_tv);
		title_name.setText(getResources().getString(
				R.string.group_chat_setting));
		TextView right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);
		groupNameTv = (TextView) findViewById(R.id.group_name_tv);
		groupNameTv.setText(chat_name);

		iv_groupchat_remind = (ImageView) findViewById(R.id.iv_groupchat_remind);
		// remindflag is always 0 at this point, so the off image is shown.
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
		ll_headgroup=(LinearLayout) findViewById(R.id.ll_headgroup);
		rl_groupchat_name = (RelativeLayout) findViewById(R.id.rl_groupchat_name);
		rl_chatmag_delete = (RelativeLayout) findViewById(R.id.rl_chatmag_delete);
		rl_groupchat_name.setOnClickListener(this);
		rl_chatmag_delete.setOnClickListener(this);
		bt_groupchat_dissolve=(Button) findViewById(R.id.bt_groupchat_dissolve);
		bt_groupchat_dissolve.setOnClickListener(this);
	}
	/**
	 * 根据组ID来获取人员列表
	 * @param groupid
	 */
	private void getUserByGroupId(String groupid){
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		String baseURL = HttpConstant.getUserByGroupId;
		LogUtil.d(baseURL + "?" + params.toString());
		// onStart shows the progress dialog and onFinish dismisses it, whatever the outcome.
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("群聊setting"+content);
				// An empty body leaves the list unchanged. The progress dialog still closes in
				// onFinish.
				if(TextUtils.isEmpty(content))return;
				try {
					JSONObject jsonObject=new JSONObject(content);
					int result=jsonObject.getInt("result");
					if(1==result){
						// The list and userids are cleared before parsing, so a reload replaces
						// the members instead of appending to them.
						list.clear();
						userids="";
						JSONArray jsonArray=jsonObject.getJSONArray("list");
						if(jsonArray.length()>0){
							for(int i=0;i<jsonArray.length();i++){
								JSONObject item=jsonArray.getJSONObject(i);
								Chat chatBean=new Chat();
								chatBean.setUserid(item.getInt("id"));
								userids=userids+item.getInt("id")+",";
								chatBean.setName(item.getString("username"));
								chatBean.setHeadimage(item.getString("headimage"));
								chatBean.setContenttype(item.getInt("groupRole"));
								// getString on the numeric id returns its text, so it can be
								// compared with the current user's string id.
								if(item.getInt("groupRole")==1&&item.getString("id").equals(CurrentUserBean.getInstance().userID)){
									isCreator=true;
								}
								list.add(chatBean);
							};
						}
						deleteflag=0;//这里要置0 更新头像
						// Adds the control tiles and rebinds the grid to a new adapter.
						initGroupUser(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
					showPromptToast(getString(R.string.text_meet_exception));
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_person:// 添加成员
			// Same trimming as the add tile in the grid.
			if(userids.endsWith(",")){//去掉末尾的逗号
				userids=userids.substring(0, userids.length() - 1);
			}
			Intent intentSelect=new Intent(GroupChatSettingActivity.this,ContactActivity.class);
			intentSelect.putExtra("from", 2);
			intentSelect.putExtra("userids", userids);
			intentSelect.putExtra("groupid", chat_id);
			startActivityForResult(intentSelect, 10002);
			break;
		case R.id.iv_groupchat_remind:// 群消息提醒
			if(remindflag ==0){
				iv_groupchat_remind.setBackgroundResource(R.drawable.swich_on);
				remindflag=1;
			}else{
				iv_groupchat_remind.setBackgroundResource(R.drawable.swich_off);
				remindflag=0;
			}
			break;
		case R.id.iv_chat_stick:// 群聊置顶
			// Pinning stores chatshowtime through the DAO. That value is null when the extra was
			// missing.
			if (topflag == 0) {
				ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_tip9));
				iv_chat_stick
						.setBackgroundResource(R.drawable.swich_on);
				mychatDao.topChat(chat_id, chatshowtime);
				topflag=1;
			} else {
				ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_tip10));
				iv_chat_stick
						.setBackgroundResource(R.drawable.swich_off);
				mychatDao.cancelTopChat(chat_id);
				topflag=0;
			}
			break;
		case R.id.rl_chatmag_delete:// 清空聊天记录
			
			// Only the positive button clears the history; the negative button just closes the
			// dialog.
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.chat_clear))
					.setPositiveButton(
							getResources().getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mychatDao.clearChat(chat_id, 1);//群聊为1，清空
									ToastUtils.showShort(
											getApplicationContext(),
											getResources().getString(
													R.string.success_clear));
								}
							} )
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dialog.show();
			break;
		case R.id.left_btn:// 返回
			finish();
			break;
		case R.id.minus_person:// 减少编辑
			// Delete mode here uses rows built in the linear container, not the grid. Leaving it
			// rebuilds the grid tiles.
			if(deleteflag==0){//不是删除模式
				initMinusGroupUser(list);
				deleteflag=1;
			}else{
				initGroupUser(list);
				deleteflag=0;
			}
			break;
		case R.id.rl_groupchat_name://群聊名称修改界面
			Intent intent=new Intent(GroupChatSettingActivity.this,GroupChatNameSettingActivity.class);
			intent.putExtra("chatid", chat_id);
			intent.putExtra("groupname", chat_name);
			startActivityForResult(intent, 10000);
			break;
		case R.id.bt_groupchat_dissolve:
			// Leaving the group passes the user's own id with myself true, so success leads to the
			// menu instead of a reload.
			deleteGroupUser(CurrentUserBean.getInstance().getUserID(), true);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001 carries the new name from the rename screen. 10002 reloads the members for the
		// chatid that comes back.
		if(resultCode==10001){
			groupNameTv.setText(data.getStringExtra("newgroupname"));
		}else if(resultCode==10002){
			getUserByGroupId(data.getStringExtra("chatid"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 用于对群人员的初始化
	 * @param list
	 */
	public void initGroupUser(List<Chat> list) {
		// With a null or empty list no tiles are added.
		if(list==null||list.size()<=0)return;
		// The loop walks backwards so a removal never shifts indices not yet visited. [A, B,
		// minus, add] loses index 3 and then index 2, leaving [A, B]. Stripping the old tiles
		// keeps repeated calls from adding duplicates.
		for(int i=list.size()-1;i>=0;i--){
			if(list.get(i).getAddOrMinusImage()==1||list.get(i).getAddOrMinusImage()==2)list.remove(i);
		}
		// The minus tile goes in before the add tile, so the add tile is always last.
		if(isCreator){//是创建者，才能删除群人员，否则只能添加群人员
			Chat chatBean1=new Chat();
			chatBean1.setAddOrMinusImage(1);//1表示 删除
			list.add(chatBean1);
		}
		Chat chatBean=new Chat();
		chatBean.setAddOrMinusImage(2);//2表示添加人员
		list.add(chatBean);
		// This replaces the adapter made in initView. Because the field is updated, the grid's
		// click handler works on the new adapter.
		chatGridViewAdapter=new ChatGridViewAdapter(this, list);
		chatGridViewAdapter.setType(0);
		chatGridView.setAdapter(chatGridViewAdapter);
	}
	/**
	 * 初始化删除群人员的界面
	 * @param list
	 */
	public void initMinusGroupUser(List<Chat> list) {
		
		// The container is cleared before the empty check, so an empty list leaves it empty.
		ehui_group_container_LinearLayout.removeAllViews();
		
		if(list==null||list.size()<=0)return;
		
		for(int i=0;i<list.size();i++){
			// Control tiles get no row.
			if(list.get(i).getAddOrMinusImage()==1||list.get(i).getAddOrMinusImage()==2)continue;
			View mView = LayoutInflater.from(GroupChatSettingActivity.this).inflate(
					R.layout.groupchat_member_layout, null);
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ehui_group_container_LinearLayout.addView(mView,llp);
			
			final String userid=list.get(i).getUserid()+"";
			
			final WebImageView user_icon; 
			final ImageView delete_user_icon; 
			
			user_icon = (WebImageView) mView.findViewById(R.id.iv_groupchat_member);
			delete_user_icon=(ImageView) mView.findViewById(R.id.iv_del_member);
			// The avatar URL is the base image URL followed by the member's stored headimage path.
			String imgURL=BaseActivity.BASE_IMG_URL+list.get(i).getHeadimage();
			// The user's own row gets no delete icon and no click listener.
			if(!userid.equals(CurrentUserBean.getInstance().getUserID())){//不是自己，可以删除
				delete_user_icon.setVisibility(View.VISIBLE);
				user_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both icons are hidden at once, before the server answers. The full list
						// is reloaded only after a successful reply.
						deleteGroupUser(userid, false);
						user_icon.setVisibility(View.GONE);
						delete_user_icon.setVisibility(View.GONE);
					}
				});
			}
			user_icon.setImageWithURL(this,imgURL,R.drawable.ehui_default_user_icon);
		};
	}
	/**
	 * 删除人员操作
	 * @param userid ：需要删除的好友的ID
	 * @param myself 如果是退群，则为true
	 */
	public void deleteGroupUser(String userid,final boolean myself){
		// operationtype "1" with userids naming the target, and userid naming the user making the
		// request.
		RequestParams params=new RequestParams();
		params.put("operationtype", "1"); 
		params.put("groupid", chat_id);
		params.put("userids", userid);
		params.put("userid", CurrentUserBean.getInstance().userID);
		String baseURL=HttpConstant.deleteGroupUser;
		LogUtil.d(baseURL+"?"+params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler(){
			// Per-request flag, set to 1 in onSuccess and read in onFinish. It assumes onFinish
			// runs after onSuccess.
			private int resultcode=-1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("群成员删除结果 : "+content);
				if(TextUtils.isEmpty(content))return;
				try {
					JSONObject jsonObject=new JSONObject(content);
					int result=jsonObject.getInt("result");
					if(1==result){
						resultcode=1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
					showPromptToast(getString(R.string.text_meet_exception));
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
				// Any result other than 1, a parse error or a network failure leaves resultcode at
				// -1, so nothing follows.
				if(resultcode==1){//成功后，在重新获取下成员信息
					if(!myself){
						getUserByGroupId(chat_id);
					}else{
						// The local chat is deleted before navigating, so the menu no longer lists
						// the group.
						mychatDao.deleteChat(chat_id, 1);//1 表示为群聊，删除
						Intent intent1 = new Intent(GroupChatSettingActivity.this,MenuActivity.class);
						intent1.putExtra("EHUI_USERID", CurrentUserBean.getInstance().userID+"");
						// CLEAR_TOP finishes the activities above an existing MenuActivity in the
						// task, which includes this screen.
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
					}
				}
			}
		});
	}
}
