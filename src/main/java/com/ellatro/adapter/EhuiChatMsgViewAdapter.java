/*
 * Backs a chat list: each Chat in the supplied list becomes one row, built from a left layout when
 * its sender id differs from the current user's id and from a right layout otherwise, then filled
 * by message type (text, image, location, contact card, event, voice, and types 10 to 12 shown as
 * plain notices). getView stores the found child views in a ViewHolder kept as the row's tag, and
 * builds a new holder whenever a recycled row was made for the other side. The layout tap handlers
 * read their Chat back from the view tag, so getView must re-tag those views on every bind. Voice
 * playback goes through one MediaPlayer field and the playState flag, which the voice click
 * handler and stopPlayer both update. voiceAnim, startAnim, stopAnim and the copy action work on
 * the holder field, which getView last assigned.
 */
package com.ellatro.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.BaseActivity;
import com.ellatro.activity.EhuiBigPictureActivity;
import com.ellatro.activity.PersonalInfoActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiChatBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the click listener for the popup buttons, so its own onClick serves every
 * row.
 */
public class EhuiChatMsgViewAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * The constructor replaces this empty default with the caller's list reference, not a copy, so
	 * changes the caller makes show up on the next notifyDataSetChanged.
	 */
	private List<Chat> mList = new ArrayList<Chat>();
	private LayoutInflater mInflater;

	/**
	 * One player for the whole list: replaced for each new playback and released by stopPlayer.
	 */
	private MediaPlayer mMediaPlayer;
	private ClipboardManager mClipMan;

	/**
	 * Popup layout inflated again for each new holder; its copy, delete and resend buttons all
	 * dispatch to this adapter's onClick.
	 */
	private View mLongClickView;

	/**
	 * Dismissed by the copy branch of onClick once the text is on the clipboard.
	 */
	private PopupWindow popupWindow;

	private Comparator comp;
	private MyChatDao mychatDao;

	/**
	 * Frame animation built by voiceAnim; startAnim and stopAnim check it for null before use.
	 */
	private AnimationDrawable mDrawable;
	/**
	 * Set true as soon as a clip's source is set, before preparation ends; cleared on completion,
	 * by stopPlayer, or by a tap that finds nothing playing.
	 */
	private boolean playState = false;
	/**
	 * Holder of the row most recently bound or built in getView, not of any particular voice row.
	 */
	ViewHolder holder = null;

	/**
	 * Its two values match the two values that ViewHolder.flag can take.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Built once per inflated row; flag tells which side's layout the views came from, so getView
	 * can tell whether a recycled row fits the current message.
	 */
	static class ViewHolder {
		int flag;
		public ImageView iv_voice;
		public LinearLayout voiceLegth;
		public ImageView msgSendUserIconImageView;
		public TextView msgSendTimeTextView;
		public TextView msgSendUserNameTextView;
		public TextView msgSendContentTextView;
		public ProgressBar pb;
		public WebImageView msgSendContentImageView;
		public LinearLayout contentAndImagell;
		public LinearLayout cardll;
		public WebImageView cardHeadIcon;
		public TextView cardName;
		public TextView cardSex;
		public LinearLayout meetingll;
		public LinearLayout locationll;
		public WebImageView meetingIcon;
		public TextView meetingName;
		public TextView meetingAddress;
		public TextView meetingTime;
		public LinearLayout soundsll;
		public TextView soundslength;
		public LinearLayout otherMessagell;
		public TextView otherMessage;
		public RelativeLayout chatll;

		private Button mBtnCopy;
		private Button mBtnPaste;
		private Button mBtnDelete;
		private Button mBtnResend;
	}

	/**
	 * getView casts the context to BaseActivity to reach its image loader, so the context passed
	 * here has to be one.
	 */
	public EhuiChatMsgViewAdapter(Context context, List<Chat> list) {
		this.mContext = context;
		this.mList = list;
		this.comp = new Mcomparator();
		this.mychatDao = new MyChatDao(context);
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Chat getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Uses the position as the id, so an item's id changes when messages are inserted ahead of it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row kinds, matching the left and right layouts.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched again on every bind so that the copy action in onClick finds it set.
		mClipMan = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The previous message decides whether the time header shows; at position 0 the row is
		// compared with itself.
		Chat preentity;
		if (position != 0) {
			preentity = mList.get(position - 1);
		} else {
			preentity = mList.get(position);
		}

		final Chat entity = mList.get(position);
		// userID is parsed as an int on each bind; a non-numeric id throws NumberFormatException
		// out of getView.
		boolean isComMsg = true;
		if (entity.getSenduid() == Integer.parseInt(CurrentUserBean
				.getInstance().userID)) {
			isComMsg = false;
		}

		// 0: received message (left layout), 1: own message (right layout)
		int flag = isComMsg ? 0 : 1;

		// A recycled row is reused only if it was built for the same side; for example, a recycled
		// right row (flag 1) shown for a received message (flag 0) is thrown away and a fresh left
		// row is inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null || holder.flag != flag) {

			holder = new ViewHolder();
			mLongClickView = mInflater.inflate(R.layout.popupwindow_item, null);
			if (entity.getSenduid() != Integer.parseInt(CurrentUserBean
					.getInstance().userID)) {
				holder.flag = 0;
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				holder.flag = 1;
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			// Only these three buttons are looked up; each routes its clicks to this adapter's
			// onClick.
			holder.mBtnCopy = (Button) mLongClickView.findViewById(R.id.btn_copy);
			holder.mBtnCopy.setOnClickListener(this);
			holder.mBtnDelete = (Button) mLongClickView.findViewById(R.id.btn_delete);
			holder.mBtnDelete.setOnClickListener(this);
			holder.mBtnResend = (Button) mLongClickView.findViewById(R.id.btn_resend);
			holder.mBtnResend.setOnClickListener(this);

			holder.msgSendTimeTextView = (TextView) convertView
					.findViewById(R.id.ehui_msg_send_time_TextView);
			holder.msgSendUserNameTextView = (TextView) convertView
					.findViewById(R.id.ehui_username_TextView);
			holder.msgSendUserIconImageView = (ImageView) convertView
					.findViewById(R.id.ehui_user_icon_ImageView);
			holder.msgSendContentTextView = (TextView) convertView
					.findViewById(R.id.ehui_msg_content_TextView);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_issendout);
			holder.msgSendContentImageView = (WebImageView) convertView
					.findViewById(R.id.ehui_msg_content_image);
			holder.contentAndImagell = (LinearLayout) convertView
					.findViewById(R.id.content_and_image_ll);
			holder.cardll = (LinearLayout) convertView
					.findViewById(R.id.card_ll);
			holder.meetingll = (LinearLayout) convertView
					.findViewById(R.id.meeting_ll);
			holder.locationll = (LinearLayout) convertView
					.findViewById(R.id.location_ll);
			holder.soundsll = (LinearLayout) convertView
					.findViewById(R.id.sounds_ll);
			holder.soundslength = (TextView) convertView.findViewById(R.id.tv_voice_length);
			holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
			holder.otherMessagell = (LinearLayout) convertView
					.findViewById(R.id.other_message_ll);
			holder.chatll = (RelativeLayout) convertView
					.findViewById(R.id.chat_rl);
			// Only image messages (type 1) react to a tap, opening the full image at BASE_IMG_URL
			// plus the content; any exception from starting the activity is swallowed.
			holder.contentAndImagell
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Chat entity = (Chat) v.getTag();
							String content = entity.getContent();
							if (entity.getMessagetype() == 1) {
								try {
									Intent intent = new Intent(mContext,
											EhuiBigPictureActivity.class);
									intent.putExtra("url",
											BaseActivity.BASE_IMG_URL + content);
									mContext.startActivity(intent);
								} catch (Exception e) {

								}
							}
						}
					});
			holder.contentAndImagell
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							return false;
						}
					});
			// Reads userid and username from the card's JSON content; on a parse error both stay
			// empty strings.
			holder.cardll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Chat entity = (Chat) v.getTag();
					String result = entity.getContent();
					EhuiUserBean user = new EhuiUserBean();
					String userid = "";
					String username = "";
					try {
						JSONObject job = new JSONObject(result);
						int id = job.getInt("userid");
						userid = id + "";
						username = job.getString("username");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					user.setUserID(userid);
					user.setUserName(username);

				}
			});
			// Reads meetid from the event's JSON content, printing the stack trace if the field or
			// the JSON is invalid.
			holder.meetingll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Chat entity = (Chat) v.getTag();
					final String meetingresult = entity.getContent();
					try {
						JSONObject job = new JSONObject(meetingresult);
						String meetid = job.getString("meetid");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Content is read as "latitude,longitude"; for example "31.2,121.5" becomes the URI
			// geo:31.2,121.5 for any map app. With fewer than two parts the index error is caught
			// and nothing opens.
			holder.locationll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Chat entity = (Chat) v.getTag();
					if (!"".equals(entity.getContent())) {
						try {
							String[] strs = entity.getContent().split(",");
							Uri uri = Uri.parse("geo:" + strs[0] + ","
									+ strs[1]);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(it);
						} catch (Exception e) {

						}
					}
				}
			});
			// The first part of the voice content is appended to the voice base URL. The player is
			// prepared asynchronously and starts once the stream is ready. Tapping while playing restarts the
			// clip from the start, and tapping with nothing playing only clears playState.
			holder.soundsll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Chat entity = (Chat) v.getTag();
					final String content = entity.getContent();
					if (!playState) {
						// The previous player is released before a new one is made, so at most one
						// player stays live in this branch.
						if (mMediaPlayer != null) {
							mMediaPlayer.release();
						}
						mMediaPlayer = new MediaPlayer();
						try {
							mMediaPlayer.setDataSource("http://voice-files.example"
									+ content.split(";")[0]);
							Log.d("voiceURi", "http://voice-files.example"
									+ content.split(";")[0]);
							// Because playState turns true before preparation ends, a second tap
							// during buffering reaches the else branch, finds isPlaying false, and
							// only clears the flag.
							playState = true;
							mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
							// Preparation runs in the background; start happens in the prepared
							// callback set just above.
							mMediaPlayer.prepareAsync();
							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									if (playState) {
										playState = false;
									}

								}
							});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// A tap during playback stops and releases the current clip and starts the
						// tapped one through the same steps as the branch above.
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.release();
							playState = false;
							mMediaPlayer = new MediaPlayer();
							try {
								mMediaPlayer.setDataSource("http://voice-files.example"
										+ content.split(";")[0]);
								Log.d("voiceURi", "http://voice-files.example"
										+ content.split(";")[0]);
								playState = true;
								mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								mMediaPlayer.prepareAsync();
								mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										if (playState) {
											playState = false;
										}

									}
								});
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							// Nothing is playing, for example after a failed preparation, so only
							// the flag is reset and the next tap starts fresh.
							playState = false;
						}
					}

				}
			});
			holder.soundsll
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							return false;
						}
					});
			holder.cardHeadIcon = (WebImageView) convertView
					.findViewById(R.id.card_head_icon);
			holder.cardName = (TextView) convertView
					.findViewById(R.id.card_name_textview);
			holder.cardSex = (TextView) convertView
					.findViewById(R.id.card_sex_textview);
			holder.meetingIcon = (WebImageView) convertView
					.findViewById(R.id.meeting_icon);
			holder.meetingName = (TextView) convertView
					.findViewById(R.id.meeting_name_textview);
			holder.meetingAddress = (TextView) convertView
					.findViewById(R.id.meeting_address_textview);
			holder.meetingTime = (TextView) convertView
					.findViewById(R.id.meeting_time_textview);
			holder.otherMessage = (TextView) convertView
					.findViewById(R.id.other_message_tv);
			holder.voiceLegth = (LinearLayout) convertView
					.findViewById(R.id.ehui_msg_content_ll);
			// The holder is stored on the row so later binds of this recycled view can reuse it.
			convertView.setTag(holder);
		}
		// Re-tagged on every bind: the listeners were made once for the row, and the tag is how
		// they reach the message now shown.
		holder.contentAndImagell.setTag(entity);
		holder.cardll.setTag(entity);
		holder.meetingll.setTag(entity);
		holder.locationll.setTag(entity);
		holder.soundsll.setTag(entity);

		// The header is hidden when Utils.getIntervalTime reports a gap under 20 from the previous
		// message.
		if (Utils.getIntervalTime(preentity.getTime(), entity.getTime()) < 20) {
			holder.msgSendTimeTextView.setVisibility(View.GONE);
		} else {
			holder.msgSendTimeTextView.setVisibility(View.VISIBLE);
			String time = entity.getTime();
			// The first four characters are taken as the year; when they match the current year,
			// the first five characters (year and separator) are dropped.
			String year = time.substring(0, 4);

			Calendar ca = Calendar.getInstance();
			String systemYear = String.valueOf(ca.get(Calendar.YEAR));
			if (year.endsWith(systemYear)) {
				time = time.substring(5, time.length());
			}
			holder.msgSendTimeTextView.setText(time);
		}
		// The duration label is shown only for voice messages (type 5); recycled rows otherwise
		// keep the last setting.
		if (entity.getMessagetype() != 5) {
			holder.soundslength.setVisibility(View.GONE);
		} else {
			holder.soundslength.setVisibility(View.VISIBLE);
		}
		// Reset because types 10 to 12 hide the bubble and this row may be reused for another
		// type.
		holder.chatll.setVisibility(View.VISIBLE);
		// Text messages pass through Utils.formatImage, and the text view is capped at a width of
		// 420 pixels.
		if (entity.getMessagetype() == 0) {
			holder.contentAndImagell.setVisibility(View.VISIBLE);
			holder.cardll.setVisibility(View.GONE);
			holder.meetingll.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.soundsll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.GONE);
			holder.msgSendContentImageView.setVisibility(View.GONE);
			holder.msgSendContentTextView.setVisibility(View.VISIBLE);
			holder.msgSendContentTextView.setMaxWidth(420);
			holder.msgSendContentTextView.setText(Utils.formatImage(
					entity.getContent(), mContext));
			holder.msgSendContentTextView
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							return false;
						}
					});
		} else if (entity.getMessagetype() == 1) {

			// Image messages: a local one (isLocalMessage 1) is decoded from its stored bytes at
			// 200 by 400, and a remote one is fetched through the activity's loader with the same
			// size limits; any exception leaves the row as it is.
			holder.contentAndImagell.setVisibility(View.VISIBLE);
			holder.cardll.setVisibility(View.GONE);
			holder.meetingll.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.soundsll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.GONE);

			try {
				if (entity.getIsLocalMessage() == 1) {
					if (entity.getBitmap() != null) {
						BitmapDrawable bd = new BitmapDrawable(
								Utils.getBitmapByBytes(entity.getBitmap(), 200,
										400));
						holder.msgSendContentTextView.setVisibility(View.GONE);
						holder.msgSendContentImageView
								.setVisibility(View.VISIBLE);
						holder.msgSendContentImageView.setBackgroundDrawable(bd);
					}

				} else {

					if (entity.getContent() != null) {
						holder.msgSendContentTextView.setVisibility(View.GONE);
						holder.msgSendContentImageView
								.setVisibility(View.VISIBLE);
						// Copied to a final local so the async callback draws into this row's
						// view.
						final ImageView image = holder.msgSendContentImageView;
						((BaseActivity) mContext).mImageLoader.get(BaseActivity.BASE_IMG_URL
								+ entity.getContent()
								+ "@1e_200w_400h_0c_0i_1o_90Q_1x.jpg",
								new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// The placeholder is shown when the download fails.
										image.setImageResource(R.drawable.midd_imgbg);

									}

									@Override
									public void onResponse(
											ImageLoader.ImageContainer response,
											boolean isImmediate) {
										Bitmap tbm = response.getBitmap();
										if (tbm != null) {
											image.setImageBitmap(tbm);
										} else {
											// The loader can report a response with no bitmap yet;
											// the placeholder fills the view until a later
											// response arrives.
											image.setImageResource(R.drawable.midd_imgbg);
										}
									}
								}, 200, 400);
					}

				}
			} catch (Exception e) {

			}
		} else if (entity.getMessagetype() == 3) {
			// Location messages show only the location block; its tap handler reads the
			// coordinates from the content.
			holder.meetingll.setVisibility(View.GONE);
			holder.cardll.setVisibility(View.GONE);
			holder.contentAndImagell.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.VISIBLE);
			holder.soundsll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.GONE);
		} else if (entity.getMessagetype() == 2) {// 名片
			// Card content is JSON with headimage, userid, gender and username; if parsing fails,
			// the fields keep their defaults of empty strings and gender 0.
			String result = entity.getContent();
			String cardheadimage = "";
			int cardgender = 0;
			String cardusername = "";
			try {
				JSONObject job = new JSONObject(result);
				cardheadimage = job.getString("headimage");
				job.getInt("userid");
				cardgender = job.getInt("gender");
				cardusername = job.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			holder.cardll.setVisibility(View.VISIBLE);
			holder.soundsll.setVisibility(View.GONE);
			holder.contentAndImagell.setVisibility(View.GONE);
			holder.meetingll.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.GONE);
			if (cardheadimage != null) {
				holder.cardHeadIcon.setImageWithURL(mContext,HttpConstant.BASE_IMG_URL
						+ cardheadimage, R.drawable.ehui_default_user_icon);
			}

			holder.cardName.setText(cardusername);
			// Gender 0 gets the women's icon and any other value the men's, so a failed parse also
			// shows the women's icon.
			if (cardgender == 0) {
				holder.cardSex
						.setBackgroundResource(R.drawable.ehui_women_user_sex_type);
			} else {
				holder.cardSex
						.setBackgroundResource(R.drawable.ehui_man_user_sex_type);
			}
		} else if (entity.getMessagetype() == 4) {// 活动消息
			// Event content is JSON; the time line joins begintime and endtime with a tilde.
			final String meetingresult = entity.getContent();
			String meetingheadimage = "";
			String meetingtitle = "";
			String meetingaddress = "";
			String meetingbeginTimeText = "";
			try {
				JSONObject job = new JSONObject(meetingresult);
				meetingheadimage = job.getString("headimage");
				meetingtitle = job.getString("title");
				meetingaddress = job.getString("address");
				String begintime = job.getString("begintime");
				String endtime = job.getString("endtime");
				meetingbeginTimeText = begintime + "~" + endtime;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			holder.meetingll.setVisibility(View.VISIBLE);
			holder.cardll.setVisibility(View.GONE);
			holder.contentAndImagell.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.soundsll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.GONE);
			if (meetingheadimage != null) {
				holder.meetingIcon.setImageWithURL(mContext,HttpConstant.BASE_IMG_URL
						+ meetingheadimage, R.drawable.midd_imgbg);
			}

			holder.meetingName.setText(meetingtitle);
			holder.meetingAddress.setText(meetingaddress);
			holder.meetingTime.setText(meetingbeginTimeText);
		} else if (entity.getMessagetype() == 10
				|| entity.getMessagetype() == 11
				|| entity.getMessagetype() == 12) {
			// Types 10 to 12 hide the whole bubble, so only the notice text of the content is
			// shown.
			holder.chatll.setVisibility(View.GONE);
			holder.meetingll.setVisibility(View.GONE);
			holder.cardll.setVisibility(View.GONE);
			holder.contentAndImagell.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.soundsll.setVisibility(View.GONE);
			holder.otherMessagell.setVisibility(View.VISIBLE);
			holder.otherMessage.setText(entity.getContent());
		} else if (entity.getMessagetype() == 5) {
			holder.meetingll.setVisibility(View.GONE);
			holder.cardll.setVisibility(View.GONE);
			holder.contentAndImagell.setVisibility(View.GONE);
			holder.locationll.setVisibility(View.GONE);
			holder.soundsll.setVisibility(View.VISIBLE);
			holder.otherMessagell.setVisibility(View.GONE);
			try {
				// Voice content is "source;seconds". For example, 30 seconds gives the label 30''
				// and a minimum width of 100 + 320 × 30/60 = 260. Under 5 seconds the width is
				// 100, and from 60 seconds on it is 420.
				String voiceTime = entity.getContent().split(";")[1];
				holder.soundslength.setText(voiceTime + "''");

				float timeLength = Integer.parseInt(voiceTime);
				
				if(timeLength<5){
					holder.voiceLegth.setMinimumWidth(100);
				}
				
				if (timeLength >= 5 && timeLength < 60) {
					// Bubble width grows with the clip length
					float time = 100+ 320* (timeLength /60);
					int times = (int)time;
					holder.voiceLegth.setMinimumWidth(Math.round(times));
				}
				
				if(timeLength >= 60) {
					holder.voiceLegth.setMinimumWidth(420);
				}
			} catch (Exception e) {
				holder.soundslength.setText("");
				e.printStackTrace();
			}

		}

		// Content type 0 shows the message's name, any other type shows the group user name.
		if (entity.getContenttype() == 0) {
			holder.msgSendUserNameTextView.setText(entity.getName());
		} else {
			holder.msgSendUserNameTextView.setText(entity.getGroupusername());
		}

		// The spinner shows while the message has chatid 0 and hides once it has an id.
		if (entity.getChatid() == 0) {
			holder.pb.setVisibility(View.VISIBLE);

		} else {
			holder.pb.setVisibility(View.GONE);
		}

		// A tap on one's own avatar opens account settings; any other sender's avatar opens the
		// profile screen with a bean holding the sender id and name.
		holder.msgSendUserIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    final EhuiUserBean user = new EhuiUserBean();
				user.setUserID(entity.getSenduid() + "");
				user.setUserName(entity.getName());
				if (user.getUserID().equals(
						CurrentUserBean.getInstance().userID)) {
					Intent intent = new Intent(mContext, SetAccountActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intentHisEhui = new Intent(mContext, PersonalInfoActivity.class);
					intentHisEhui.putExtra("bean", user);
					mContext.startActivity(intentHisEhui);
				}
			}
		});
		

		// An avatar is loaded only when the message has a head image; own messages use the current
		// user's stored head image instead of the message's.
		if (!TextUtils.isEmpty(entity.getHeadimage())) {
			String imgURL = ""; 
			if (entity.getSenduid() == Integer.parseInt(CurrentUserBean
					.getInstance().userID)) {
				imgURL = HttpConstant.BASE_IMG_URL+ CurrentUserBean.getInstance().headImage;
			} else {
				imgURL = HttpConstant.BASE_IMG_URL + entity.getHeadimage();
			}
			final ImageView image = holder.msgSendUserIconImageView;
			((BaseActivity)mContext).mImageLoader.get(imgURL,
					new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							image.setImageResource(R.drawable.ehui_default_user_icon);

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							Bitmap tbm = response.getBitmap();
							if (tbm != null) {
								// The corner radius is a sixth of the bitmap width, for example 10
								// for a 60-pixel bitmap, and the request caps the size at 50 by
								// 50.
								image.setImageBitmap(Utils
										.getRoundCornerImage(response.getBitmap(), response.getBitmap().getWidth()/6));
							} else {
								image.setImageResource(R.drawable.ehui_default_user_icon);
							}
						}
					}, 50, 50);
		}
		return convertView;
	}

	/**
	 * Builds a looping three-frame animation, 350 ms per frame (a 1050 ms cycle), for the left or
	 * right side depending on the flag of the holder last used by getView.
	 */
	public void voiceAnim() {
		mDrawable = new AnimationDrawable();
		if (holder.flag == 0) {
			mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.voice_left3),
					350);
			mDrawable
					.addFrame(mContext.getResources().getDrawable(R.drawable.voice_left1),
							350);
			mDrawable
					.addFrame(mContext.getResources().getDrawable(R.drawable.voice_left2),
							350);
		}
		if (holder.flag == 1) {
			mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.voice_right3),
					350);
			mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.voice_right1),
					350);
			mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.voice_right2),
					350);
		}
		mDrawable.setOneShot(false);
		holder.iv_voice.setBackground(mDrawable);
	}

	/**
	 * Does nothing if voiceAnim has not built the animation or if it is already running.
	 */
	public void startAnim() {
		if (mDrawable != null && !mDrawable.isRunning()) {
			mDrawable.start();
		}
	}

	/**
	 * After stopping, the side's third voice frame is set as a still image in place of the
	 * animation.
	 */
	public void stopAnim() {
		if (mDrawable != null && mDrawable.isRunning()) {
			mDrawable.stop();
			if (holder.flag == 0) {
				holder.iv_voice.setBackgroundResource(R.drawable.voice_left3);
			}
			if (holder.flag == 1) {
				holder.iv_voice.setBackgroundResource(R.drawable.voice_right3);
			}
		}
	}

	/**
	 * Acts only while audio is playing; a player that is still preparing is left alone and
	 * playState is not changed.
	 */
	public void stopPlayer() {
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}
	}

	/**
	 * Only the copy button is handled: it shows a toast, puts the trimmed text of the holder's
	 * content view on the clipboard, and dismisses the popup. Every other id falls through to
	 * default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_copy:
			ToastUtils.showShort(mContext, mContext.getString(R.string.chat_tip6));
			mClipMan.setText(holder.msgSendContentTextView.getText().toString().trim());
			popupWindow.dismiss();
			break;
		
			default:
				break;
		}
	}

	/**
	 * Orders beans by their sendDate strings with the default locale's Collator; any object that
	 * is not an EhuiChatBean throws ClassCastException.
	 */
	class Mcomparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			EhuiChatBean b1 = (EhuiChatBean) o1;
			EhuiChatBean b2 = (EhuiChatBean) o2;
			Comparator cmp = Collator.getInstance();
			return cmp.compare(b1.sendDate, b2.sendDate);
		}
	}

}
