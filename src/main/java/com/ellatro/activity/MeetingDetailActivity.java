/*
 * Shows a read-only summary of a meeting handed in by the caller and, on confirm, posts it to the
 * server to create the conference, then opens the group chat for it. The MeetingInfo extra is read
 * in onCreate, drawn by initView and reused by startmeeting to build the request, so it must be
 * present before either runs. The response handler keeps resultCode, chatid and chatname as fields
 * so that onSuccess can fill them and onFinish can choose between launching the chat and showing a
 * failure toast.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.MeetingInfo;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {
	private MeetingInfo info;
	private TextView tv_theme, tv_time, tv_attendee, tv_meetingroom, tv_remark;
	private CheckBox ck_relay;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_detail);
        // The caller must put a MeetingInfo under the key "bean"; without it the cast or the later
        // getters fail.
        info = (MeetingInfo) getIntent().getExtras().get("bean");
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.left_btn);
        tv_back.setOnClickListener(this);
        
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getString(R.string.text_meet_content_title));
        
        TextView tv_next = (TextView) findViewById(R.id.right_btn);
        tv_next.setVisibility(TextView.VISIBLE);
        tv_next.setText(getString(R.string.sure));
        tv_next.setOnClickListener(this);
        
        tv_theme = (TextView) findViewById(R.id.tv_theme);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_attendee = (TextView) findViewById(R.id.tv_attendee);
        tv_meetingroom = (TextView) findViewById(R.id.tv_meetingroom);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ck_relay = (CheckBox) findViewById(R.id.ck_relay);
        // Relay starts ticked, so the request sends isrelay 1 unless the user unticks the box.
        ck_relay.setChecked(true);
        
        tv_theme.setText(info.getTheme());
        try {
			// For a time string shaped "yyyy-MM-dd HH:mm", characters 5 to 15 keep "MM-dd HH:mm",
			// so the line reads "MM-dd HH:mm~MM-dd HH:mm"; a null or shorter string throws and the
			// catch blanks the field.
			tv_time.setText(info.getStarttime().substring(5, 16)+"~"+info.getEndtime().substring(5, 16));
		} catch (Exception e) {
			e.printStackTrace();
			tv_time.setText("");
		}
        // The attendee row shows the current user's rickName, not the invitee value held in info.
        tv_attendee.setText(CurrentUserBean.getInstance().rickName);
        try {
			// If getting the room or its name throws, the field keeps its layout text and the
			// screen still opens.
			tv_meetingroom.setText(info.getMeetingRoom().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
        tv_remark.setText(info.getRemark());
    }

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			MeetingDetailActivity.this.finish();
			break;
		case R.id.right_btn:
			startmeeting();
			break;
		default:
			break;
		}
	}
	
	private void startmeeting() {
		String reqURL = "http://meeting-server.example/app/api/mobile/conference/createConferenceAddUser";
        final RequestParams params = new RequestParams();
        params.put("theme", info.getTheme());
        // ":00" adds a seconds field, so a value ending in "HH:mm" is sent as "HH:mm:00"; the same
        // is done for the end time.
        params.put("startdate", info.getStarttime() + ":00");
        params.put("enddate", info.getEndtime() + ":00");
        try {
			// If the room lookup throws, the boardroom parameter is left out of the request and
			// the rest is still sent.
			params.put("boardroom", info.getMeetingRoom().getName());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        // intValue() unboxes, so a null meeting type or remind type throws here before anything is
        // posted.
        params.put("type", info.getMeetingType().intValue());
        params.put("remind", info.getRemindType().intValue());
        params.put("remark", info.getRemark());
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        params.put("inviteUserids", info.getAttendee());
        if (ck_relay.isChecked()) {
        	params.put("isrelay", 1);
		} else {
			params.put("isrelay", 0);
		}
        LogUtil.d(reqURL + "?" + params.toString());
        client.post(reqURL, params, new AsyncHttpResponseHandler() {
        	// Starts at -1; only onSuccess parsing a result of 1 sets it to 1, so every other
        	// outcome leads onFinish to the failure toast.
        	private int resultCode = -1;
        	private String chatid = "";
        	private String chatname = "";
        	
        	@Override
        	public void onStart() {
        		super.onStart();
        		showProgress(getString(R.string.loading_text_wait));
        	}
        	
        	@Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("发起会议： " + content);
                if (!TextUtils.isEmpty(content)) {
                	try {
						JSONObject jsonObject = new JSONObject(content);
						// Only result 1 reads the conference object; any other number stays in
						// resultCode and falls to the default branch in onFinish.
						resultCode = jsonObject.getInt("result");
						if (resultCode == 1) {
							JSONObject conference = jsonObject.getJSONObject("conference");
							chatid = conference.getString("id");
							// The created conference's id and theme become the chat id and chat
							// name handed to the chat screen.
							chatname = conference.getString("theme");
						}
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				} else {
					resultCode = -1;
				}
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.d("error content = " + content);
            }
            
            @Override
            public void onFinish() {
            	super.onFinish();
            	// Dismissing before the switch closes the progress dialog whichever branch
            	// follows.
            	dismissProgress();
            	switch (resultCode) {
				case 1:
					//跳转到聊天页面
					Intent gotoEhuiGroupChat = new Intent(MeetingDetailActivity.this, EhuiGroupChatActivity.class);
					// The chat screen receives the new conference's theme, its id and a
					// meeting-chat flag set to true.
					gotoEhuiGroupChat.putExtra("CHAT_NAME", chatname);
					gotoEhuiGroupChat.putExtra("CHAT_ID", chatid);
					gotoEhuiGroupChat.putExtra("TYPE_ISMEETINGCHAT", true);
					startActivity(gotoEhuiGroupChat);
					break;
				default:
					showPromptToast(getString(R.string.send_fail_try_later1));
					break;
				}
            }
        });
	}
	
}
