/*
 * Shows another user's profile. It reads a user bean or a "userid" extra from the launching
 * intent, posts a visitUser request with that id plus the current user's id and organization, and
 * fills name, feed image, mobile, email, department and avatar from the JSON reply. The response
 * handler parses the reply into activity fields inside onSuccess and records a result code, and
 * onFinish then calls setData to render them, so rendering depends on onSuccess having run first.
 * Clicks close the screen, open the avatar full size, compose an email, open a chat or open the
 * dialer.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles its own clicks: the back button, the avatar, the chat bar and the three action
 * views all register this activity as their listener.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private WebImageView ehui_user_icon_ImageView;
    private TextView ehuiUserNameTextView;
    /**
     * Starts empty, so initView shows a blank name until the reply arrives; onSuccess later copies
     * the parsed realname into it.
     */
    private String userName = "";
    /**
     * Present only when the caller passed a "bean" extra; the chat and phone actions do nothing
     * without it.
     */
    private EhuiUserBean userBean;

    private String userId;
    private WebImageView image_feed;
    private TextView tv_departname;

    private MyChatDao myChatDao;
    
    private int user_relation;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalinfo_layout);
        myChatDao = new MyChatDao(this);
        // A bean takes precedence over the "userid" extra; without either, userId stays null and
        // is sent that way as "friendid".
        userBean = (EhuiUserBean) getIntent().getSerializableExtra("bean");
        try {
            if (userBean == null) {
                userId = getIntent().getStringExtra("userid");
            } else {
                userId = userBean.getUserID();
            }
        } catch (Exception e) {

        }
        // initView must run before initData, because the request's onFinish touches views that are
        // only looked up in initView.
        initView();
        initData();
    }
    private ScrollView mSVInfo;
    private RelativeLayout personalSkillsLayout;
    private TextView tv_mobile;
    private TextView tv_email;
    private TextView tv_des;
    private TextView tv_tips;
    private LinearLayout rl_chat;
    
	private void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.tab_contact));
		tv_title.setText(getString(R.string.detailinfo));
		image_feed = (WebImageView) findViewById(R.id.image_feed);
		ehui_user_icon_ImageView = (WebImageView) findViewById(R.id.ehui_user_icon_ImageView);
		ehui_user_icon_ImageView.setOnClickListener(this);
		mSVInfo = (ScrollView) findViewById(R.id.sv_personal_info);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_tips = (TextView) findViewById(R.id.text_tips);
        rl_chat = (LinearLayout) findViewById(R.id.rl_chat);
        rl_chat.setOnClickListener(this);
        tv_des = (TextView) findViewById(R.id.tv_des);
        
        ehuiUserNameTextView = (TextView) findViewById(R.id.ehui_user_name_TextView);
        ehuiUserNameTextView.setText(userName);
        tv_departname = (TextView) findViewById(R.id.tv_departname);
        
        findViewById(R.id.tv_initiate_meeting).setOnClickListener(this);
        findViewById(R.id.tv_initiate_chat).setOnClickListener(this);        
        findViewById(R.id.tv_initiate_phone).setOnClickListener(this);
	}
	
    private void initData() {

    	String reqURL = HttpConstant.visitUser;
        RequestParams params = new RequestParams();
        params.put("friendid", userId);
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
  
        LogUtil.d(reqURL+"?"+params.toString());
        
        client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Begins at -1 so onFinish renders nothing unless onSuccess parsed a result; empty
            // bodies and JSON errors reset it to -1, and onFailure leaves it unchanged, so a
            // network failure only dismisses the progress dialog.
            private int resultCode = -1;// 返回结果 1成功 2失败

            @Override
            public void onStart() {
                super.onStart();
                showProgress(getString(R.string.loading_text_wait));
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("他的易会" + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                    	JSONObject jsonObject = new JSONObject(content);
                        // Any value other than 1 skips parsing; a reply of 2 makes onFinish show
                        // the tips view instead of the profile.
                        resultCode = jsonObject.getInt("result");// 返回结果
                        if (resultCode == 1) {// 成功
                        	// Every getInt/getString below throws JSONException on a missing key,
                        	// which resets resultCode to -1, so one absent field means nothing is
                        	// rendered even though result was 1.
                        	user_relation = jsonObject.getInt("user_relation");
                            JSONObject subObject = jsonObject.getJSONObject("user");
                            username = subObject.getString("realname");
                            userName = username;
                            headimage = subObject.getString("headimage");
                            feedimage = subObject.getString("feedimage");
                            fanscount = subObject.getInt("fanscount");
                            gender = subObject.getInt("gender");  
                            mobile = subObject.getString("mobile");  
                            email = subObject.getString("email"); 
                            
                            // isNull is true both when "department" is absent and when it is JSON
                            // null; departname then stays empty and setData leaves tv_departname
                            // untouched.
                            if(subObject.isNull("department")) {
                            	departname = "";
                            } else {
                                JSONObject subObject2 = subObject.getJSONObject("department");
                                departname = subObject2.getString("deptname");                            	
                            }
                          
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
                dismissProgress();
                // Runs after onSuccess or onFailure, so the progress dialog is dismissed on every
                // path before the outcome is applied.
                switch (resultCode) {
                    case 1:
                        setData();
                        break;
                    case 2:// 失败
                    	// For result 2 the chat bar and the scrollable profile are hidden and only
                    	// the tips text remains visible.
                    	rl_chat.setVisibility(View.GONE);
                    	mSVInfo.setVisibility(View.GONE);
                    	tv_tips.setVisibility(View.VISIBLE);
                    	
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private int gender = 1;
    private String headimage;
    private String feedimage;
    private String username;
    private String company;
    private String position;
    private int dynamicCount;
    private int meetcount;
    private int fanscount;
    
    private Handler handler = new Handler();
    private String mobile;
    private String email;
    private String departname;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
            	finish();
                break;
            case R.id.ehui_user_icon_ImageView:
                //打开头像大图
				Intent intent = new Intent(this, EhuiBigPictureActivity.class);
				// The server returns headimage as a path relative to BASE_IMG_URL, so the full URL
				// is built by prefixing it here.
				intent.putExtra("url", HttpConstant.BASE_IMG_URL
						+ headimage);
				startActivity(intent);
                break;
            case R.id.tv_initiate_meeting:
    			// ACTION_SEND with the message/rfc822 type limits the chooser to mail apps, with
    			// the profile's email prefilled as the recipient.
    			Intent i = new Intent(Intent.ACTION_SEND);
    			i.setType("message/rfc822");
    			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
    			startActivity(Intent.createChooser(i, "Select email application."));
            	break;
            case R.id.tv_initiate_chat:
            	// Only opens a chat when the screen was launched with a bean for someone other
            	// than the logged-in user; launches by "userid" alone fall through.
            	if (userBean != null && !userBean.userID
						.equals(CurrentUserBean.getInstance().userID)) {
					Intent intent2 = new Intent(this,EhuiChatActivity.class);
					intent2.putExtra("CHAT_NAME", userBean.userName);
					intent2.putExtra("CHAT_ID", userBean.userID);
					// 获取lasttime和showtime
					String[] time = myChatDao.getShowTimeAndLasttime(userBean.userID);
					intent2.putExtra("CHAT_LASTTIME", time[0]);
					intent2.putExtra("CHAT_SHOWTIME", time[1]);
					startActivity(intent2);
				}
            	break;
            case R.id.tv_initiate_phone:
            	if (userBean != null && !userBean.userID
						.equals(CurrentUserBean.getInstance().userID)) {
            		// ACTION_DIAL only opens the dialer with the number filled in; it does not
            		// place the call, so no call permission is involved.
            		Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            		intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(intentPhone);
				}
            	break;
            default:
                break;
        }
    }

    /**
     * Each field shows only when non-empty: empty mobile, email or description hides its view,
     * while empty name, feed image or department leaves the layout default in place.
     */
    private void setData() {
    	
        if (!TextUtils.isEmpty(username)) {
            ehuiUserNameTextView.setText(username);
        }
        if (!TextUtils.isEmpty(feedimage)) {        	
            image_feed.setImageWithURL(this, HttpConstant.BASE_IMG_URL
                    + feedimage);
        }

        if (TextUtils.isEmpty(company) && TextUtils.isEmpty(position)) {
        	tv_des.setVisibility(View.GONE);
        } else {
        	// Company and position are joined with a single space, so a missing one of the pair
        	// leaves a leading or trailing space.
        	tv_des.setText(company + " " + position);
		}
        
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobile)) {
			tv_mobile.setVisibility(View.GONE);
		} else {
			tv_mobile.setText(mobile);
		}
		
		if (TextUtils.isEmpty(email)
				|| TextUtils.isEmpty(email)) {
			tv_email.setVisibility(View.GONE);
		} else {
			tv_email.setText(email);
		}

        if (!TextUtils.isEmpty(departname)) {
        	tv_departname.setText(departname);
        }
        
        if (!TextUtils.isEmpty(headimage)) {
            // The expected URL is stored as the view's tag before loading, so the callback can
            // check that the view still wants this image before drawing it.
            ehui_user_icon_ImageView.setTag(HttpConstant.BASE_IMG_URL + headimage);
            // Volley's ImageLoader may call onResponse first with a null bitmap when the image is
            // not cached and again once it loads; the 60 dp width and height, converted to pixels,
            // cap the decoded size.
            EhuiApplication.mImageLoader.get(HttpConstant.BASE_IMG_URL
                    + headimage, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ehui_user_icon_ImageView.setImageResource(R.drawable.head_cycle_background);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap tbm = response.getBitmap();
                    // A null bitmap means the image has not arrived yet, so the round placeholder
                    // is shown until the second callback.
                    if (tbm != null) {
                        if (ehui_user_icon_ImageView.getTag() != null
                                && ehui_user_icon_ImageView.getTag()
                                        .equals(HttpConstant.BASE_IMG_URL
                                                + headimage)) {
                            // The bitmap's own width is passed as the circle size, cropping the
                            // loaded image into a round avatar.
                            ehui_user_icon_ImageView.setImageBitmap(Utils
                                    .getCircleBitmap(response.getBitmap(), response
                                            .getBitmap().getWidth()));

                        }
                    } else {
                        ehui_user_icon_ImageView.setImageResource(R.drawable.head_cycle_background);
                    }
                }
            }, DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60));
        }
    }

}
