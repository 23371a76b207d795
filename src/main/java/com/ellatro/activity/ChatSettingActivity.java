/*
 * Settings screen for one chat, opened with the chat id, show time, last time and head icon as
 * extras. onCreate derives the pin state from the two times, and initView sets both switch icons
 * from their flags. initGroupUser shows one tappable member icon for the chat partner. The click
 * handler toggles pinning through MyChatDao, toggles the reminder icon, clears chat history after
 * confirmation, or starts the contact screen to begin a multi-person chat.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.utils.ToastUtils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

public class ChatSettingActivity extends BaseActivity implements
		View.OnClickListener{
	
	/**
	 * Intent extra keys under which callers pass the chat id and its two timestamps.
	 */
	public static final String CHAT_ID = "CHAT_ID";
	public static final String CHAT_SHOWTIME = "CHAT_SHOWTIME";
	public static final String CHAT_LASTTIME = "CHAT_LASTTIME";

	private ImageView addPerson;
	private ImageView iv_groupchat_remind;
	/**
	 * Starts at 0 and is changed only by clicks here. Toggling it switches the reminder icon and
	 * nothing else in this class.
	 */
	private int remindflag = 0;
	
	private LinearLayout ehui_chat_container_LinearLayout;
	private LinearLayout ll_headgroup;
	private String headicon = "";
	private RelativeLayout rl_chatmag_delete;
	private MyChatDao mychatDao;
	private ImageView iv_chat_stick;
	private String chatid;
	private String chatshowtime;
	private String chatlasttime;
	/**
	 * 1 when the chat is pinned, 0 otherwise. It is kept in step with the stick switch icon and
	 * the DAO calls in onClick.
	 */
	private int topflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting_layout);
		mychatDao = new MyChatDao(this);
		Intent intent = getIntent();
		chatid = intent.getStringExtra(CHAT_ID);
		chatshowtime = intent.getStringExtra(CHAT_SHOWTIME);
		chatlasttime = intent.getStringExtra(CHAT_LASTTIME);
		headicon = intent.getStringExtra("chat_user_headicon");
		// Missing times become empty strings so the equals check below cannot throw. If both are
		// missing they compare equal, and the chat is treated as unpinned.
		if(chatshowtime == null)
			chatshowtime = "";
		if(chatlasttime == null)
			chatlasttime = "";
		// Same rule as the chat list: equal times mean unpinned. For example, "09:30" and "09:30"
		// give 0, and the switch shows off.
		if (chatlasttime.equals(chatshowtime)) {
			topflag = 0;
		} else {
			topflag = 1;
		}
		initView();
		initGroupUser();
	}

	private void initView() {
		
		ehui_chat_container_LinearLayout = (LinearLayout) findViewById(R.id.ehui_chat_container_LinearLayout);
		addPerson = (ImageView) findViewById(R.id.add_person);
		addPerson.setOnClickListener(this);
		TextView backButton = (TextView) findViewById(R.id.left_btn);
		backButton.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getResources().getString(R.string.chat_setting));
		TextView button_right = (TextView) findViewById(R.id.right_btn);
		button_right.setVisibility(View.GONE);
		
		iv_groupchat_remind = (ImageView) findViewById(R.id.iv_groupchat_remind);
		if(remindflag == 1){
			iv_groupchat_remind.setBackgroundResource(R.drawable.swich_on);
		}else{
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
		
		rl_chatmag_delete = (RelativeLayout) findViewById(R.id.rl_chatmag_delete);
		rl_chatmag_delete.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_person:
			// 发起多人聊天
		
			Intent intentSelect = new Intent(this, ContactActivity.class);
			// Passes the chat id and the current user id as one comma-joined string, along with
			// from = 3. For example, chat 42 and user 7 give "42,7".
			intentSelect.putExtra("from", 3);
			intentSelect.putExtra("userids", chatid + ","
					+ CurrentUserBean.getInstance().userID);
			startActivity(intentSelect);
		
			break;
			case R.id.iv_groupchat_remind:
				if(remindflag == 0){
					iv_groupchat_remind.setBackgroundResource(R.drawable.swich_on);
					remindflag = 1;
				}else{
					iv_groupchat_remind.setBackgroundResource(R.drawable.swich_off);
					remindflag = 0;
				}
				
				break;
			case R.id.iv_chat_stick:
				// Each tap flips both the stored pin in the database and the local flag. Repeated
				// taps therefore alternate between topChat with the show time from the intent and
				// cancelTopChat.
				if (topflag == 0) {
					ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_tip9));
					iv_chat_stick.setBackgroundResource(R.drawable.swich_on);
					mychatDao.topChat(chatid, chatshowtime);
					topflag = 1;
				} else {
					ToastUtils.showShort(getApplicationContext(), getString(R.string.chat_tip10));
					iv_chat_stick.setBackgroundResource(R.drawable.swich_off);
					mychatDao.cancelTopChat(chatid);
					topflag = 0;
				}
				break;
			case R.id.rl_chatmag_delete:
				
					Dialog dialog = new AlertDialog.Builder(this)
							.setTitle(getResources().getString(R.string.chat_clear))
							.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
										// Clears this chat's messages with mode 0; the success
										// toast follows the call directly.
										mychatDao.clearChat(chatid,0);
					                   ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.success_clear));
							   	
								}
							})
							.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								
								}
							}).create();
					dialog.show();
				
				break;


			case R.id.left_btn:
				finish();
				break;

			default:
				break;
		}

	}
	
	/**
	 * Rebuilds the member area with a single inflated row; removeAllViews runs first so repeated
	 * calls do not stack rows. Tapping the icon opens PersonalInfoActivity with a bean whose user
	 * id is the chat id and whose name is empty.
	 */
	public void initGroupUser(){
		
		ehui_chat_container_LinearLayout.removeAllViews();
		View mView = LayoutInflater.from(this).inflate(
				R.layout.groupchat_member_layout, null);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ehui_chat_container_LinearLayout.addView(mView, llp);
		WebImageView user_icon = (WebImageView) mView.findViewById(R.id.iv_groupchat_member);
		user_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EhuiUserBean userBean = new EhuiUserBean();
				userBean.setUserID(chatid + "");
				userBean.setUserName("");
				Intent intentHisEhui = new Intent(
						ChatSettingActivity.this, PersonalInfoActivity.class);
				intentHisEhui.putExtra("bean", userBean);
				startActivity(intentHisEhui);
			}
		});
		try {

			// A head icon that already contains the inherited BASE_IMG_URL is used as is.
			// Otherwise it is treated as a relative path and prefixed, so "a.png" becomes
			// BASE_IMG_URL + "a.png". Any exception here is printed and swallowed, so the screen
			// still opens.
			if(headicon.contains(BASE_IMG_URL)){
				String imgURL = headicon;
				user_icon.setImageWithURL(this, imgURL,
						R.drawable.ehui_default_user_icon);
			}else{
				String imgURL = BASE_IMG_URL + headicon;
				user_icon.setImageWithURL(this, imgURL,
						R.drawable.ehui_default_user_icon);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
