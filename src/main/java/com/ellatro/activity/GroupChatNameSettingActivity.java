/*
 * Renames a group chat. The chat id and current name arrive as intent extras, and the edited name
 * is posted to the server. A result of 1 stores the new name in the local chat table and returns
 * it to the caller. It also broadcasts the new name so other screens can refresh. A result of 0
 * shows a failure message, and any other result only clears the progress indicator.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊会话 名称 设置 
 */
public class GroupChatNameSettingActivity extends  BaseActivity implements View.OnClickListener {

    TextView backButton;
    TextView titleTextView;
    TextView doneButton;
    EditText groupNameET;
    private MyChatDao mychatDao;
    private String chatId;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chatname_setting);
        mychatDao = new MyChatDao(this);
        Intent intent = getIntent();
        // The id is sent to the server and also keys the local database update after a successful
        // rename.
        chatId = intent.getStringExtra("chatid");
        groupName=intent.getStringExtra("groupname");
        initView();
    }


    public void initView() {
        backButton = (TextView) findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText(getResources().getString(R.string.group_chat_name));
        doneButton = (TextView) findViewById(R.id.right_btn);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(getString(R.string.sure));
        doneButton.setOnClickListener(this);
        groupNameET = (EditText) findViewById(R.id.group_name_et);
        // Prefills the field only when the passed name is not the empty string. The cursor is then
        // placed at the end of the text.
        if(!"".equals(groupName)){
        	groupNameET.setText(groupName);
        	groupNameET.setSelection(groupName.length());	
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                doneEvent();
                break;
        }
    }

    private void doneEvent() {
        // A name that is empty after trimming is rejected before any request, so whitespace-only
        // names never reach the server.
        if (TextUtils.isEmpty(groupNameET.getText().toString().trim())) {
            showPromptToast(getString(R.string.groupchat_tip1));
            return;
        }else{
            String baseURL = "http://api.example/im/api/mobile/msgcenter/updateMegGroupNameById";
            RequestParams localRequestParams = new RequestParams();
            localRequestParams.put("groupid", chatId);
            // The server receives the trimmed text. The database update, the result and the
            // broadcast below use the same trimmed text.
            localRequestParams.put("groupname", groupNameET.getText().toString().trim());
            LogUtil.d(baseURL + "?" + localRequestParams.toString());
            client.post(baseURL, localRequestParams, new AsyncHttpResponseHandler() {
                // Stays -1 on network failure, empty body or parse error. No switch case matches
                // -1, so no toast is shown.
                private int resultCode = -1;
                @Override
                public void onStart() {
                    super.onStart();
                    showProgress(getString(R.string.please_wait));
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    LogUtil.d(content);
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            resultCode = jsonObject.getInt("result");

                        } catch (JSONException e) {
                            resultCode = -1;
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Progress is not dismissed here, because onFinish runs after a failure and
                    // dismisses it.
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Cleared before the result check, so the indicator closes on every outcome.
                    dismissProgress();
                    switch (resultCode) {
                        // The local table is updated only after the server confirms the rename, so
                        // the stored name follows the server's answer.
                        case 1:
							showPromptToast(getString(R.string.groupchat_tip2));
							mychatDao.updateGroupName(chatId, groupNameET.getText().toString().trim());
							Intent intent = new Intent();
							intent.putExtra("newgroupname", groupNameET.getText().toString().trim());
							// Result code 10001 with the "newgroupname" extra is what the calling
							// screen receives.
							setResult(10001, intent);
							finish();
							// finish() does not end this method, so the broadcast is still sent
							// after the result is set.
							Intent itUpdate = new Intent("com.ehiu.activity.EhuiGroupChatActivity.updateGroupName");
							itUpdate.putExtra("groupchatname", groupNameET.getText().toString().trim());
							sendBroadcast(itUpdate);
                            break;
                        // The server's failure code. Other codes, including the -1 default, fall
                        // through without a message.
                        case 0:
                        	showPromptToast(getString(R.string.groupchat_tip3));
                            break;
                    }
                }
            });
        }
    }
}
