/*
 * Collects a short post with an optional picture and emoji, uploads it to the server, and can also
 * share it to Weibo and QQ. onCreate reads the publish type and meeting data from the intent, then
 * initView wires every view and listener. Pictures flow from selectGetPicMode through openMode to
 * onActivityResult, which leaves a rotated bitmap in mNewBitMap for sendDynamic to encode. The
 * share check boxes stay checked only once an account is bound; otherwise they start a login whose
 * callback sets the SystemSetting flags and re-checks the box. Pressing the finish button
 * validates the text, fires the selected shares, then uploads.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.adapter.FaceAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.SystemSetting;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.DialogItemDAO;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.intf.QQ_SinaWeiboToEhuiDAO;
import com.ellatro.utils.EhuiConstant;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishThinkingActivity extends BaseActivity implements View.OnClickListener,
		OpenPicModeDAO, DialogItemDAO, QQ_SinaWeiboToEhuiDAO, AdapterView.OnItemClickListener {

	/**
	 * Decoded picture before rotation, replaced on each successful pick.
	 */
	private Bitmap dynamicBitmap;
	/**
	 * Read from the EHUI_PUBLISH_TYPE extra; only value 1 changes behaviour, choosing the question
	 * title.
	 */
	private int fromWay = 0;
	public String meetingTitle;
	public String meetingId;
	private WebImageView publishImageView;

	private TextView meettingNameTextView;

	private CheckBox sinaCheckBox;
	private CheckBox qqZoneCheckBox;

	/**
	 * Set by the check box listeners and the Weibo auth callback, read only when the finish button
	 * is pressed.
	 */
	private boolean isShareContentTOSina = false;
	private boolean isShareContentTOQQZone = false;
	private EditText thinkingContentEditText;

	private CurrentUserBean userBean;

	/**
	 * Rotated picture shown in the preview and Base64-encoded into the upload; null means the post
	 * is sent without a picture.
	 */
	private Bitmap mNewBitMap;
	private TextView countText;

	/**
	 * Kept in a field because shareToQQ reads it as the share summary; onClick assigns it before
	 * any share is started.
	 */
	private String content;
	/**
	 * Sent as feedUsersjson; nothing in this class changes it from the empty string.
	 */
	private String ids = "";

	public static final String EHUI_PUBLISH_TYPE = "EHUI_PUBLISH_TYPE";

	// 表情
	private RelativeLayout faceLayout;
	private GridView faceGrid;

	private ImageView chat_imageView;
	/**
	 * Tracks whether the emoji panel was opened by the chat_imageView toggle, so a second tap
	 * closes it and restores the keyboard.
	 */
	private boolean faceOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehui_publish_thinking_layout);

		userBean = CurrentUserBean.getInstance();
		Intent intent = getIntent();
		fromWay = intent.getIntExtra(EHUI_PUBLISH_TYPE, 0);
		meetingTitle = intent.getStringExtra("meeting_Name");
		meetingId = intent.getStringExtra("meetid");

		LogUtil.d("fromway : " + fromWay);

		initView();
	}

	/***
	 * 布局初始化
	 * */
	private void initView() {
		String titleText = "";
		// Example: an extra of 1 gives the question title, while 2, 0 or a missing extra all give
		// the publish_dynamic title.
		switch (fromWay) {
		case 1:
			titleText = getString(R.string.question);
			break;
		case 2:
			titleText = getString(R.string.publish_dynamic);
			break;
		default:
			titleText = getString(R.string.publish_dynamic);
			break;
		}

		TextView backButton = (TextView) findViewById(R.id.left_btn);
		backButton.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(titleText);
		
		TextView doneButton = (TextView) findViewById(R.id.right_btn);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(this);
		doneButton.setText(getString(R.string.finish));

		thinkingContentEditText = (EditText) findViewById(R.id.publish_thinking_content_EditText);

		meettingNameTextView = (TextView) findViewById(R.id.dynamic_meetting_name_TextView);
		if (meetingTitle != null) {
			meettingNameTextView.setText(meetingTitle);
		}

		ImageView cameraImageView = (ImageView) findViewById(R.id.dynamic_publish_camera_ImageView);
		cameraImageView.setOnClickListener(this);
		ImageView atImageView = (ImageView) findViewById(R.id.dynamic_publish_at_ImageView);
		atImageView.setOnClickListener(this);
		sinaCheckBox = (CheckBox) findViewById(R.id.dynamic_publish_sina_CheckBox);
		sinaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checking while unbound is undone at once and bind_weibo starts;
				// AuthDialogListener later calls setChecked(true), which re-enters this listener
				// with isBindSina already true.
				if (isChecked) {
					if (SystemSetting.isBindSina) {
						isShareContentTOSina = isChecked;
					} else {
						sinaCheckBox.setChecked(false);
						bind_weibo();
					}
				} else {
					isShareContentTOSina = isChecked;
				}
			}
		});

		qqZoneCheckBox = (CheckBox) findViewById(R.id.dynamic_publish_qqzone_CheckBox);
		qqZoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same pattern as the Weibo box; the setChecked(true) in the bound branch matches
				// the current state, so CompoundButton does not fire this listener again.
				if (isChecked) {
					if (SystemSetting.isBindqq) {
						isShareContentTOQQZone = isChecked;
						qqZoneCheckBox.setChecked(true);
					} else {
						qqZoneCheckBox.setChecked(false);
						bindQQConnect(PublishThinkingActivity.this);
					}
				} else {
					isShareContentTOQQZone = isChecked;
				}
			}
		});

		LinearLayout meettingNameLinearLayout = (LinearLayout) findViewById(R.id.dynamic_meetting_fromway_LinearLayout);
		meettingNameLinearLayout.setOnClickListener(this);

		publishImageView = (WebImageView) findViewById(R.id.publish_ImageView);
		publishImageView.setVisibility(View.GONE);

		countText = (TextView) findViewById(R.id.clear_word_TextView);
		countText.setOnClickListener(this);

		thinkingContentEditText.addTextChangedListener(new TextWatcher() {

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
				// The counter shows 140 minus Utils.getWordCount; e.g. a count of 150 shows "-10"
				// in red, a count of 140 shows "0" in black.
				int len = Utils.getWordCount(s.toString());

				if (len > 140) {
					countText.setTextColor(Color.RED);
				} else {
					countText.setTextColor(Color.BLACK);
				}

				String remainingText = (140 - len) + "";
				countText.setText(remainingText);
			}
		});
		
		//表情
		faceLayout =  (RelativeLayout) this.findViewById(R.id.ehui_msg_face_layout);
		faceGrid =  (GridView) findViewById(R.id.faceGrid);
		faceGrid.setAdapter(new FaceAdapter(this));
		faceGrid.setOnItemClickListener(this);
		chat_imageView = (ImageView) findViewById(R.id.chat_imageView);
		faceLayout.setVisibility(View.VISIBLE);
		
		chat_imageView = (ImageView)findViewById(R.id.chat_imageView);
		chat_imageView.setOnClickListener(this);
		// The panel starts hidden; only the chat_imageView toggle in onClick shows it.
		faceLayout.setVisibility(View.GONE);  

		// Tapping the text field hides an open emoji panel, handled in onClick.
		thinkingContentEditText.setOnClickListener(this);
	}

	/**
	 * 发布动态
	 * */
	private void sendDynamic(String content, String userid, String meetingid) {
		// The meetingid argument is not placed in the request; only user, organize, content,
		// mention JSON and optional picture are sent.
		String url = HttpConstant.feedPicInfo;

		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("content", content);
		params.put("sharetype", "");
		params.put("feedUserids", "");
		params.put("feedUsersjson", ids);
		if (mNewBitMap != null)
			params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));

		LogUtil.d(url + "?" + params.toString());

		client.post(url, params, new AsyncHttpResponseHandler() {

			// Starts at -1 so that a failed request, an empty body or a body without an integer
			// "result" makes onFinish show neither toast.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(null);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LogUtil.d("content = " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject json = new JSONObject(content);

						// getInt throws JSONException when "result" is absent or not numeric,
						// leaving resultCode at -1.
						resultCode = json.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);

				LogUtil.d("error = " + error.toString());
				dismissProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();

				dismissProgress();

            /*
			 * 0：失败，1：成功
             */
				switch (resultCode) {
					// On 1 the activity notifies listeners of the fixed broadcast action with an
					// "update" extra so they can refresh, then closes itself.
					case 1:
						ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.send_success));

						Intent intent = new Intent();
						intent.setAction("com.ellatro.activities.action.broadcast");
						intent.putExtra("update", "update");
						sendBroadcast(intent);

						finish();
						break;
					// On 0 only a failure toast is shown and the activity stays open, keeping the
					// text and picture for another try.
					case 0:
						ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.send_fail));
						break;
				}
			}
		});
	}

	// QQ分享
	public void shareToQQ() {
		// Builds a default-type share whose title is tip7 and whose summary is the content field;
		// the share runs on a new thread and every listener callback is empty, so its outcome is
		// ignored.
		final QQShare mQQShare = new QQShare(PublishThinkingActivity.this,
				mTencent.getQQToken());
		final Bundle bundle = new Bundle();

		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE,
				getString(R.string.tip7));
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				"http://www.share-site.example/");
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(PublishThinkingActivity.this, bundle,
						new IUiListener() {

							@Override
							public void onError(UiError arg0) {
							}

							@Override
							public void onComplete(Object arg0) {
							}

							@Override
							public void onCancel() {
							}
						});

			}
		}).start();
	}

	private void bindQQConnect(final QQ_SinaWeiboToEhuiDAO mQQToEhuiDAO) {
		// A login is started only when the QQ session is invalid; with a valid session this method
		// does nothing and the box stays unchecked.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseActivity.BaseUiListener() {
				@Override
				public void onError(UiError e) {
					ToastUtils.showLong(getApplicationContext(), "error");
				}

				@Override
				public void onCancel() {
					ToastUtils.showLong(getApplicationContext(), "cancel");
				}

				@Override
				public void onComplete(Object response) {
					super.onComplete(response);
					// openid and access_token are persisted with Utils.writeData and mirrored into
					// SystemSetting statics before re-checking the box, so the listener now sees
					// isBindqq true; a missing key throws JSONException and leaves everything
					// unbound.
					try {
						JSONObject json = (JSONObject) response;
						String openid = json.getString("openid");
						String access_token = json.getString("access_token");
						Utils.writeData(PublishThinkingActivity.this,
								SystemSetting.MOPENID, openid);
						Utils.writeData(PublishThinkingActivity.this,
								SystemSetting.MACCESSTOKEN, access_token);
						SystemSetting.isBindqq = true;
						SystemSetting.mOpenId = openid;
						SystemSetting.mAccessToken = access_token;
						qqZoneCheckBox.setChecked(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			// The scope string lists every permission requested in the login dialog.
			mTencent.login(
					this,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					listener);
		}
	}

	private void bind_weibo() {
		// The WeiboAuth is built from the app key, redirect address and scope list; authorize
		// reports through AuthDialogListener, with this activity as the account callback.
		mWeiboAuth = new WeiboAuth(
				this,
				"YOUR_WEIBO_APP_KEY",
				"http://www.app-site.example/weibo/callback.jsp",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthDialogListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.dynamic_publish_camera_ImageView:
				// 图片添加
				selectGetPicMode(this);
				break;

			case R.id.clear_word_TextView:
				configClearWord();
				break;
				
			case R.id.chat_imageView:  
                //点击表情  
                if (!faceOpen) {  
                    // Opening the panel hides the soft keyboard first so the two do not share the
                    // screen; closing reverses both steps.
                    hiddenInput(v);  
                    faceLayout.setVisibility(View.VISIBLE);  
                    faceOpen = true;  
                } else {  
                    faceLayout.setVisibility(View.GONE);  
                    showInput(v);  
                    faceOpen = false;  
                }  
                break;  
                
            case R.id.publish_thinking_content_EditText:
            	if (faceOpen) {  
                    faceLayout.setVisibility(View.GONE);  
                }  
            	break;
			case R.id.left_btn:

				Utils.hiddenInput(getBaseContext(), v);

				finish();
				break;

			// Empty text returns before any network call; the Weibo and QQ shares are fired before
			// the upload and do not depend on its result.
			case R.id.right_btn:
				// 发表问答
				content = thinkingContentEditText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showLong(PublishThinkingActivity.this,
							getString(R.string.content_empty));
					return;
				}

				if (isShareContentTOSina) {
					shareSinaWeibo(content);
				}
				if (isShareContentTOQQZone) {
					shareToQQ();
				}
				sendDynamic(content, CurrentUserBean.getInstance().userID, meetingId);

				break;

		}
	}

	/***
	 * 清除文字提示框
	 * */
	private void configClearWord() {
		// Text is trimmed, so a field with only spaces shows no dialog.
		String content = thinkingContentEditText.getText().toString().trim();

		if (content == null || content.length() == 0) {
			return;
		}

		String title = getString(R.string.feedback_tip1);
		String[] itemContent = { getString(R.string.feedback_tip2),
				getString(R.string.cancel) };

		// The two-item dialog answers through itemSelItem, where index 1 is the cancel entry.
		selectGetPhoneNumber(title, itemContent, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2023 carries a returned image Uri, 2024 means the picture was written to
		// EHUI_CAMERA_PIC; any other code or a non-OK result leaves the current picture unchanged.
		if ((requestCode == 2023 || requestCode == 2024)
				&& resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2023:
					if (data == null) {
						return;
					}

					Uri originalUri = data.getData();
					if (originalUri == null) {
						return;
					}
					dynamicBitmap = null;
					String picPath = null;
					String scheme = originalUri.getScheme();
					// Schemes other than file and content leave dynamicBitmap null, so no preview
					// is shown.
					if (scheme == null || scheme.length() < 1)
						return;
					if (scheme.equalsIgnoreCase("file"))
					{
						final String path = originalUri.getPath();
						picPath = path;
						final File file = new File(path);
						dynamicBitmap = Utils.decodeFile(file);
					} else if (scheme.equalsIgnoreCase("content"))
					{
						// A content Uri is resolved to a file path first; a null path leaves
						// dynamicBitmap null and the method stops after the switch.
						String path = Utils.queryPicturePath(this, originalUri);
						picPath = path;
						if (path != null) {
							final File file = new File(path);

							dynamicBitmap = Utils.decodeFile(file);
						}
					}

					if (dynamicBitmap != null) {
						try {
							publishImageView.setVisibility(View.VISIBLE);

							// The rotation angle is read from the picture file at picPath and
							// applied to the decoded bitmap before it is previewed and stored.
							int degree = Utils.readPicDegree(picPath);

							mNewBitMap = Utils.rotateBitmap(degree, dynamicBitmap);
							publishImageView.setImageBitmap(mNewBitMap);
						} catch (Exception e) {
						}
					}
					break;

				case 2024:
					File cameraFile = new File(EhuiConstant.EHUI_CAMERA_PIC);

					if (data != null) {
						try {
							// The thumbnail in the result extras is recycled; the picture is
							// decoded from the camera file instead.
							Bitmap mBitMap = (Bitmap) data.getExtras().get("data");
							if (mBitMap != null && !mBitMap.isRecycled()) {
								mBitMap.recycle();
							}
						} catch (Exception e) {
						}
					}
					try {
						dynamicBitmap = Utils.decodeFile(cameraFile);

						if (dynamicBitmap == null) {
							return;
						} else {
							publishImageView.setVisibility(View.VISIBLE);

							int degree = Utils
									.readPicDegree(EhuiConstant.EHUI_CAMERA_PIC);

							mNewBitMap = Utils.rotateBitmap(degree, dynamicBitmap);
							publishImageView.setImageBitmap(mNewBitMap);
						}
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					break;
			}
		}
	}

	@Override
	public void openMode(int item) {
		// Item 0 opens the gallery, item 1 the camera, and any other value falls back to the
		// gallery.
		switch (item) {
			case 0: // 打开相册

				startPicture(null);
				break;

			case 1: // 打开相机

				startCamera(null);
				break;
			default:
				startPicture(null);
				break;
		}
	}

	@Override
	public void itemSelItem(int item) {
		// Although default is listed first, only item 1 leaves the text alone; item 0 and every
		// other value clear it.
		switch (item) {
			default:
				// 取消输入内容
				thinkingContentEditText.setText("");
				break;

			case 1:
				// 不做任何处理
				break;
		}
	}

	@Override
	public void sina_ReqEhuiAccount(String openId) {

	}

	@Override
	public void qq_ReqEhuiAccount(String openId) {

	}

	/**
	 * Receives the Weibo login result and, on a valid token, marks Weibo as bound and persists the
	 * uid and token.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		private QQ_SinaWeiboToEhuiDAO mSinaWeiboToEhuiDAO;

		public AuthDialogListener(QQ_SinaWeiboToEhuiDAO sinaWeiboToEhuiDAO) {
			mSinaWeiboToEhuiDAO = sinaWeiboToEhuiDAO;
		}

		@Override
		public void onComplete(Bundle values) {
			// A valid token calls sina_ReqEhuiAccount, which is empty in this activity, then sets
			// the share flag and re-checks the box; uid and token are saved only when the uid is
			// non-empty.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date date = new Date(accessToken.getExpiresTime());
				format.format(date);
				accessToken.getToken();
				String uid = accessToken.getUid();
				mSinaWeiboToEhuiDAO.sina_ReqEhuiAccount(uid);
				isShareContentTOSina = true;
				SystemSetting.isBindSina = true;
				sinaCheckBox.setChecked(true);
				if (!TextUtils.isEmpty(uid)) {
					Utils.writeData(PublishThinkingActivity.this,
							SystemSetting.SINAUID, uid);
					Utils.writeData(PublishThinkingActivity.this,
							SystemSetting.SINAACCESSTOKEN, accessToken.getToken());
					SystemSetting.sinaUid = uid;
					SystemSetting.sinaAccessToken = accessToken.getToken();
				}
			} else {
				// An invalid token shows tip8 and leaves the box unchecked and the flags
				// unchanged.
				String tip = getString(R.string.tip8);
				Toast.makeText(PublishThinkingActivity.this, tip,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(PublishThinkingActivity.this, getString(R.string.tip9),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(PublishThinkingActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 新浪微博问题、动态发表
	 * 
	 * @param shareContent
	 */
	private void shareSinaWeibo(String shareContent) {

		String url = "https://api.weibo.com/2/statuses/update.json";

		RequestParams params = new RequestParams();

		// Truncation counts String characters, not Utils.getWordCount; e.g. a 150-character text
		// is sent as its first 140 characters.
		if (shareContent.length() > 140) {
			shareContent = shareContent.substring(0, 140);
		}

		params.put("status", shareContent);
		// Uses the token saved by AuthDialogListener or an earlier Weibo login.
		params.put("access_token", SystemSetting.sinaAccessToken);
		params.put("source", "YOUR_WEIBO_APP_KEY");

		// params carry the access token, so only the URL is logged
		LogUtil.d(url);

		// The response is only logged; the user gets no feedback about the Weibo post.
		client.post(url, params, new AsyncHttpResponseHandler() {

			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
	                        int position, long id) {
		// position indexes the face_name array, so its order must match FaceAdapter; e.g. position
		// 3 appends Utils.formatImage for the bracketed fourth name.
		String[] emojiNames = getResources().getStringArray(R.array.face_name);  
		thinkingContentEditText.append(Utils.formatImage("[" + emojiNames[position] + "]", this));  
		
	}
}
