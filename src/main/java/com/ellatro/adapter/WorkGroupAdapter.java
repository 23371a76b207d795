/*
 * Binds a list of WorkGroupBean feed entries to recycled row views for a list, and wires each
 * row's buttons to actions. getView fills a ViewHolder-backed row with the author avatar, text,
 * optional pictures, sub-content, counts, and the praise, relay and comment lists. Praise taps go
 * through praise(). The delete confirmation goes through deleteWork(). Both send a request on the
 * shared application client, read the "result" field in onSuccess, and apply local changes in
 * onFinish before calling notifyDataSetChanged. Comment and relay taps are handed to the hosting
 * WorkGroupActivity, so the adapter must be built with that activity as its context.
 */
package com.ellatro.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ellatro.activity.BaseActivity;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.EhuiBigPictureActivity;
import com.ellatro.activity.PersonalInfoActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.activity.WorkGroupActivity;
import com.ellatro.beans.CommentBean;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.PraiseBean;
import com.ellatro.beans.WorkGroupBean;
import com.ellatro.fragment.WorkGroupFragment;
import com.ellatro.httputils.AsyncHttpClient;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.TextViewFixTouchConsume;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's state is rebuilt from its bean on every bind, so every visibility and background set
 * in one branch is reset in the other branch for recycled rows.
 */
public class WorkGroupAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list reference, so removals and
	 * praise updates made here change the owner's list as well.
	 */
	private List<WorkGroupBean> mList = new ArrayList<WorkGroupBean>();
	/**
	 * Taken from EhuiApplication.client in the constructor; praise and deleteWork send their
	 * requests through it.
	 */
	public AsyncHttpClient client = null;
	private ClipboardManager mClipMan;
	WorkGroupFragment mFragment;
	/**
	 * Written by the delete confirmation handler just before deleteWork is called with it.
	 */
	private String msgId;
	int duration = 150;
	WorkGroupActivity mWorkSpace;

	/**
	 * The context is cast to WorkGroupActivity here, so any other context fails at construction
	 * with a ClassCastException; getView also casts it to BaseActivity for sub-content images.
	 */
	public WorkGroupAdapter(Context context, List<WorkGroupBean> mList) {
		mContext = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		client = EhuiApplication.client;
		mWorkSpace = (WorkGroupActivity) context;
	}

	/**
	 * Caches the child views of one inflated row and is stored as that row's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	final class ViewHolder {
		ImageView userIconImageView;
		TextView userNameTextView;
		TextView publishTimeTextView;
		TextView msgContentTextView;
		TextViewFixTouchConsume tvmsg_relaycontent_TextView;

		ImageView publishPicImageView;
		RelativeLayout subLayout;
		LinearLayout commendLayout;
		
		LinearLayout msg_relay_layout;
		
		LinearLayout shareLayout;
		LinearLayout praiseLayout;
		TextView commendCountTextView;
		TextView praiseCountTextView;
		TextView tv_relay_count;
		
		ImageView praiseImageView;
		LinearLayout currentEhuiLayout;
		TextView ehuiNameTextView;
		LinearLayout ll_commendcontent_layout ;
		LinearLayout ll_praise_layout;
		LinearLayout ll_relay_layout;
		LinearLayout ll_comment_layout;
		TextView tv_listpraise;
		TextView tv_relaycontent;
		LinearLayout ll_relaybg;
		TextView textViewDelete;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkGroupBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after deleteWork removes an item, the ids of all
		// following rows shift down by one.
		return position;
	}

	private LayoutInflater mInflater;
	private Context mContext;
	private int totalMove = 0;
	int lastX;
	private boolean firstDown = true;
	int curX;
	/**
	 * Reuses convertView when given; otherwise it inflates a new row and builds its holder. It
	 * then binds the bean at position and attaches click listeners that capture position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder ;

		if (convertView == null) {
			
			holder = new ViewHolder();
			// Inflated with a null parent, so the row root's own layout parameters from the XML
			// are not applied.
			convertView = mInflater.inflate( R.layout.ehui_dynamic_item_layout, null);
			holder.userIconImageView = (ImageView) convertView.findViewById(R.id.ehui_user_icon_ImageView);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.ehui_user_name_TextView);
			holder.publishTimeTextView = (TextView) convertView.findViewById(R.id.ehui_msg_publish_time_TextView);
			holder.msgContentTextView = (TextView) convertView.findViewById(R.id.ehui_msg_content_TextView);
			holder.tvmsg_relaycontent_TextView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tvmsg_relaycontent_TextView);
			
			
			holder.publishPicImageView = (ImageView) convertView.findViewById(R.id.ehui_user_publish_ImageView);
			holder.subLayout = (RelativeLayout) convertView.findViewById(R.id.ehui_msg_subcontent_layout);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.msg_share_layout);
			holder.commendLayout = (LinearLayout) convertView.findViewById(R.id.msg_commend_layout);
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.msg_praise_layout);
			holder.commendCountTextView = (TextView) convertView.findViewById(R.id.discuss_commend_count_TextView);
			holder.praiseCountTextView = (TextView) convertView.findViewById(R.id.discuss_praise_count_TextView);
			holder.tv_relay_count = (TextView) convertView.findViewById(R.id.tv_relay_count);
			holder.praiseImageView = (ImageView) convertView.findViewById(R.id.discuss_msg_praise_ImageView);
			holder.currentEhuiLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_meetting_fromway_LinearLayout);
			holder.ehuiNameTextView = (TextView) convertView.findViewById(R.id.dynamic_meetting_name_TextView);
			
			holder.ll_commendcontent_layout = (LinearLayout) convertView.findViewById(R.id.ll_commendcontent_layout) ;
			holder.ll_praise_layout = (LinearLayout) convertView.findViewById(R.id.ll_praise_layout) ;
			holder.ll_relay_layout = (LinearLayout) convertView.findViewById(R.id.ll_relay_layout) ;
			holder.ll_comment_layout = (LinearLayout) convertView.findViewById(R.id.ll_comment_layout);
			holder.msg_relay_layout =(LinearLayout) convertView.findViewById(R.id.msg_relay_layout);
			holder.tv_listpraise = (TextView) convertView.findViewById(R.id.tv_listpraise);
			holder.tv_relaycontent = (TextView) convertView.findViewById(R.id.tv_relaycontent);
			holder.ll_relaybg= (LinearLayout) convertView.findViewById(R.id.ll_relaybg);
			holder.textViewDelete =(TextView) convertView.findViewById(R.id.work_content_delete);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Bean for this row; most listeners below capture it, while the praise, comment and relay
		// listeners re-read mList at click time.
		final WorkGroupBean ehuiDynamicConentBean = mList.get(position);
		
		//删除作品
		if(ehuiDynamicConentBean.getMsgUserId().equals(CurrentUserBean.getInstance().userID)){
			holder.textViewDelete.setVisibility(View.VISIBLE);
			holder.textViewDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The confirmation dialog only sends the delete request when the positive
					// button is pressed; cancel does nothing.
					AlertDialog.Builder dialog = new AlertDialog
							.Builder(mContext, R.style.DialogStyle)
							.setTitle(mContext.getString(R.string.work_tip1))
							.setMessage(mContext.getString(R.string.work_tip2));
					dialog.setPositiveButton(mContext.getString(R.string.sure), new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// The message id is read from the bean captured when the row was
							// bound.
							msgId = ehuiDynamicConentBean.getMsgId();
							deleteWork(arg1,msgId);
						}
					});
					dialog.setNegativeButton(mContext.getString(R.string.cancel), null);
					dialog.show();
				}
			});
		}else{
			holder.textViewDelete.setVisibility(View.GONE);
		}
		
		
		
		//用户图标
		final String ehuiUserIconURL = ehuiDynamicConentBean.userIconURL;
		// Tapping the avatar opens the account settings screen for the current user, or the
		// profile screen for anyone else, passing the author id as "userid".
		holder.userIconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ehuiDynamicConentBean.getMsgUserId().equals(CurrentUserBean.getInstance().userID)) {
					Intent intent = new Intent(mContext, SetAccountActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, PersonalInfoActivity.class);
					intent.putExtra("userid", ehuiDynamicConentBean.getMsgUserId());
					mContext.startActivity(intent);
				}
			}
		});
		
		// The URL is stored as the view's tag before loading, so the async callback can tell
		// whether this row has since been rebound to another avatar.
		holder.userIconImageView.setTag(ehuiUserIconURL);
		if(!TextUtils.isEmpty(ehuiUserIconURL)) {
			final ImageView image =holder.userIconImageView;
			// Requests the avatar scaled to at most 60dp square; errors and null bitmaps fall back
			// to the round placeholder.
			EhuiApplication.mImageLoader.get(ehuiUserIconURL,
					new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							image.setImageResource(R.drawable.head_cycle_background);
						}

						@Override
						public void onResponse(ImageContainer response,
								boolean isImmediate) {
							Bitmap tbm =response.getBitmap();
							if (tbm != null) {
								// Skips the bitmap when the tag no longer matches, which keeps a
								// late response from painting a stale avatar into a recycled row.
								if ((image.getTag() != null
										&& image.getTag().equals(
												ehuiUserIconURL))
										) {
									// The bitmap's own width is passed as the size for the
									// circular crop.
									image.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(),response.getBitmap().getWidth()));
								}
							} else {
								image.setImageResource(R.drawable.head_cycle_background);
							}
						}
					}, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
		} else {
			holder.userIconImageView.setImageResource(R.drawable.head_cycle_background);
		}
		
		//用户名
		holder.userNameTextView.setText(ehuiDynamicConentBean.userName);
		//发表时间
		holder.publishTimeTextView.setText(ehuiDynamicConentBean.publishTime);
		// The relay text line is hidden when there is no relayed content, and is otherwise
		// formatted with the post's at-friend data.
		if (TextUtils.isEmpty(ehuiDynamicConentBean.relayContent)) {
			holder.tvmsg_relaycontent_TextView.setVisibility(View.GONE);
		}else{
			holder.tvmsg_relaycontent_TextView.setVisibility(View.VISIBLE);
			holder.tvmsg_relaycontent_TextView.setText( Utils.formatfriend(mContext,ehuiDynamicConentBean.relayContent,ehuiDynamicConentBean.getAtFriend()));
			
		}
		//消息的内容
		if (TextUtils.isEmpty(ehuiDynamicConentBean.parentname)) {
			// A post without a parentname shows its own content only.
			holder.msgContentTextView.setText(Utils.formatfriend(mContext,ehuiDynamicConentBean.content,ehuiDynamicConentBean.getAtFriend()));
		}else{
			// With a parent, the text becomes the contact_tip1 string, then the parent name, ": ",
			// and the content. For example, parent "Li" and content "hi" give the tip text
			// followed by "Li: hi".
			holder.msgContentTextView.setText(Utils.formatfriend(mContext,mContext.getString(R.string.contact_tip1) + ehuiDynamicConentBean.parentname + ": "+ ehuiDynamicConentBean.content,ehuiDynamicConentBean.getAtFriend()));
		}
		// The link movement method makes the spans produced by formatfriend respond to taps.
		// Turning off focus keeps the text view from taking focus away from the list row.
		holder.msgContentTextView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
				.getInstance_2());
		holder.msgContentTextView.setFocusable(false);
		// Replies (posts with a parentid) get a light grey background; others clear it, because
		// the row may still carry grey from an earlier bind.
		if (!TextUtils.isEmpty(ehuiDynamicConentBean.parentid)) {
			holder.ll_relaybg.setBackgroundColor(Color.rgb(229, 230, 230));
		}else{
			holder.ll_relaybg.setBackgroundResource(0);
		}
		
		//如果存在图片,则设置出来 
		final String publishPicURL = ehuiDynamicConentBean.picURL;
		//设置tag
		holder.publishPicImageView.setTag(publishPicURL);
		// The post picture is shown only when a URL exists, and the tag holds the bare URL that
		// the callback compares against.
		if(!TextUtils.isEmpty(publishPicURL)) {
			holder.publishPicImageView.setVisibility(View.VISIBLE);
			final ImageView image =holder.publishPicImageView;
			// The request URL has a fixed suffix appended, with a max size of 480dp by 95dp. The
			// tag check below still compares against the URL without the suffix.
			EhuiApplication.mImageLoader.get(publishPicURL+"@480w_95Q_1x.jpg", new ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					image.setImageResource(R.drawable.ehui_default_cloub_icon);
				}

				@Override
				public void onResponse(ImageContainer arg0, boolean arg1) {
					Bitmap tbm = arg0.getBitmap();
					if(tbm != null) {
						if((image.getTag() != null && image.getTag().equals(publishPicURL))) {
							image.setImageBitmap(tbm);
						}
					}else {
						image.setImageResource(R.drawable.ehui_default_cloub_icon);
					}
				}
			}, DensityUtil.dip2px(mContext, 480),  DensityUtil.dip2px(mContext, 95));
			
		
		} else {
			holder.publishPicImageView.setVisibility(View.GONE);
		}
		
		// Opens the full-size picture screen with the bare URL; the view is hidden when the URL is
		// empty, so this is only reachable when a picture is shown.
		holder.publishPicImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,EhuiBigPictureActivity.class );
				intent.putExtra("url", publishPicURL);
				mContext.startActivity(intent);
			}
		});
		
		//子动态的内容
		WorkGroupBean ehuiSubDynamicConentBean = ehuiDynamicConentBean.subContentBean;
		// Nested content is shown as "name:content" plus an optional picture, and the whole block
		// is hidden when the bean has no subContentBean.
		if(ehuiSubDynamicConentBean == null) {
			holder.subLayout.setVisibility(View.GONE);
		} else {
			holder.subLayout.setVisibility(View.VISIBLE);
			TextView subMsgContentTextView = (TextView) holder.subLayout.findViewById(R.id.ehui_msg_subcontent_TextView);
			ImageView subPublishImageView = (ImageView) holder.subLayout.findViewById(R.id.ehui_sub_user_publish_ImageView);
			subMsgContentTextView.setText(ehuiSubDynamicConentBean.userName+":"+ehuiSubDynamicConentBean.content);
			final String subPublishPicURL = ehuiSubDynamicConentBean.picURL;
			if(TextUtils.isEmpty(subPublishPicURL)) {
				subPublishImageView.setVisibility(View.GONE);
			} else {
				subPublishImageView.setVisibility(View.VISIBLE);
				// The stock Volley listener puts the default icon in place both while loading and
				// on error, and does no tag check against recycled rows.
				ImageListener mListener = ImageLoader.getImageListener(subPublishImageView,R.drawable.ehui_default_cloub_icon, R.drawable.ehui_default_cloub_icon);
				((BaseActivity)mContext).mImageLoader.get(subPublishPicURL, mListener);
			}
		}
		
		// The praise icon reflects isPraise, where 1 means the current user has already praised
		// this post.
		if(ehuiDynamicConentBean.isPraise == 1) {
			holder.praiseImageView.setImageResource(R.drawable.discuss_msg_praise_sel);
			holder.praiseCountTextView.setText("("+ehuiDynamicConentBean.praiseCount+")");
		}else {
			holder.praiseImageView.setImageResource(R.drawable.discuss_msg_praise_unsel);
		}
		holder.praiseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The state is read from mList when tapped, not from the bound bean, so after a
				// successful toggle and rebind the next tap sends the opposite request.
				if( mList.get(position).getIsPraise() == 1 ) {
					praise(position,CurrentUserBean.getInstance().userID,mList.get(position).getMsgId(),true);
				}else {
					praise(position,CurrentUserBean.getInstance().userID,mList.get(position).getMsgId(),false);
				}
			}
		});
		holder.commendLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comment and relay both open the host's bottom chat for this item; the boolean is
				// false for comment and true for relay.
				mWorkSpace.showBottomChat(mList.get(position), false);
			}
		});
		holder.shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.msg_relay_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWorkSpace.showBottomChat(mList.get(position), true);
			}
		});
				
		// The source name is treated as absent both when empty and when it holds the literal text
		// "null".
		if( !TextUtils.isEmpty(ehuiDynamicConentBean.fromWayEhui) && !ehuiDynamicConentBean.fromWayEhui.equals("null")) {
			holder.currentEhuiLayout.setVisibility(View.GONE);
			holder.ehuiNameTextView.setText(ehuiDynamicConentBean.fromWayEhui);
		}else {
			holder.currentEhuiLayout.setVisibility(View.GONE);
		}
		// The counts are turned into strings first, because passing an int to setText would be
		// read as a string resource id.
		holder.commendCountTextView.setText(ehuiDynamicConentBean.commendCount+"");
		holder.praiseCountTextView.setText(ehuiDynamicConentBean.praiseCount+"");
		holder.tv_relay_count.setText(ehuiDynamicConentBean.relayCount+"");
		
		
		 
		// The whole interaction block is hidden only when praiseList is null or empty and both
		// commentList and relayList are null.
		if ( (ehuiDynamicConentBean.praiseList == null || ehuiDynamicConentBean.praiseList.size() == 0)
				&& (ehuiDynamicConentBean.commentList == null)
				&& (ehuiDynamicConentBean.relayList == null)) {
			holder.ll_commendcontent_layout.setVisibility(View.GONE);
		}else{
			holder.ll_commendcontent_layout.setVisibility(View.VISIBLE);
		}
		
		// Praisers' names are joined with "、" and no trailing separator; for example, A, B and C
		// become "A、B、C".
		if (ehuiDynamicConentBean.praiseList != null && ehuiDynamicConentBean.praiseList.size() > 0) {
			holder.ll_praise_layout.setVisibility(View.VISIBLE);
			String praiseContent = "";
			for (int i = 0; i < ehuiDynamicConentBean.praiseList.size(); i++) {
				if (i == ehuiDynamicConentBean.praiseList.size() - 1 ) {
					praiseContent += ehuiDynamicConentBean.praiseList.get(i).getUsername();
				}else{
					praiseContent += ehuiDynamicConentBean.praiseList.get(i).getUsername() + "、";
				}
				
			}
			holder.tv_listpraise.setText(praiseContent);
		}else{
			holder.ll_praise_layout.setVisibility(View.GONE);
		}
		
		// Relay user names are joined the same way as the praise names.
		if (ehuiDynamicConentBean.relayList != null && ehuiDynamicConentBean.relayList.size() > 0) {
			holder.ll_relay_layout.setVisibility(View.VISIBLE);
			String praiseContent = "";
			for (int i = 0; i < ehuiDynamicConentBean.relayList.size(); i++) {
				if (i == ehuiDynamicConentBean.relayList.size() - 1) {
					praiseContent += ehuiDynamicConentBean.relayList.get(i).getUsername();
				}else{
					praiseContent += ehuiDynamicConentBean.relayList.get(i).getUsername() + "、";
				}
				
			}
			holder.tv_relaycontent.setText(praiseContent);
		}else{
			holder.ll_relay_layout.setVisibility(View.GONE);
		}
		
     // Comments are built as new TextViews on each bind, one "name:content" line per comment,
     // formatted with the post's at-friend data.
     if (ehuiDynamicConentBean.commentList != null && ehuiDynamicConentBean.commentList.size() > 0) {
        	holder.ll_comment_layout.setVisibility(View.VISIBLE);
        	// Clearing first is required because a recycled row still holds the comment views of
        	// the item it showed before.
        	holder.ll_comment_layout.removeAllViews();
        	for (int i = 0; i < ehuiDynamicConentBean.commentList.size(); i++) {
        		CommentBean mCommentBean = ehuiDynamicConentBean.commentList.get(i);
        		TextView tv = new TextView(mContext);
        		tv.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
        		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        		tv.setText(Utils.formatfriend(mContext,mCommentBean.getCommentname()+":"+mCommentBean.getContent(),ehuiDynamicConentBean.getAtFriend()));
        		tv.setTextColor(Color.BLACK);
        		holder.ll_comment_layout.addView(tv);
        	}
        }else{
        	holder.ll_comment_layout.setVisibility(View.GONE);
        }
		
		
		if(ehuiDynamicConentBean.relayList != null && ehuiDynamicConentBean.relayList.size() > 0){
			holder.ll_relay_layout.setVisibility(View.VISIBLE);
		}else{
			holder.ll_relay_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * praise 点赞
	 * 
	 * @param userId 
	 * 			登录用户id
	 * @param id 
	 * 			分享内容id
	 * @param isCanclePraise 
	 * 			是否取消点赞
	 */
	private void praise(final int position, String userId, String id, final boolean isCanclePraise) {
		// Uses the praise endpoint, or the cancel endpoint when isCanclePraise is true; the
		// message id, user id and organization id are posted with both.
		String baseURL = HttpConstant.praiseFeedInfoById;
		if(isCanclePraise){
			baseURL = HttpConstant.cancelPraiseFeedInfoByid;
		}
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userid", userId);
		params.put("organizeid",CurrentUserBean.getInstance().organizeid);
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			
			// Defaults to -1 for each request, so a failure, empty body or parse error leaves it
			// at -1 and onFinish changes nothing.
			int resultCode = -1;
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgress(mContext);
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content = "+ content);
				
				if(!TextUtils.isEmpty(content)) {
					try {
						JSONObject object = new JSONObject(content);
						// getInt throws JSONException when "result" is missing or not numeric,
						// which the catch turns into -1.
						resultCode = object.getInt("result");
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				
				} else {
					resultCode = -1;
				}	
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgress();
				// Only a result of 1 updates local state; every other value just closes the
				// progress dialog.
				switch(resultCode) {
				case 1:
					if(isCanclePraise) {
						// On cancel, the count drops by one, the flag is cleared, and the current
						// user's entry is removed from the praise list.
						mList.get(position).setPraiseCount(mList.get(position).getPraiseCount()-1);
						mList.get(position).isPraise = 0;
						removePraiseBean( mList.get(position).getPraiseList(), CurrentUserBean.getInstance().userID);
					}else {
						// On praise, the count rises by one, the flag is set, and the current user
						// is appended to the list, which is created if it was null.
						mList.get(position).setPraiseCount(mList.get(position).getPraiseCount()+1);
						mList.get(position).isPraise = 1;
						mList.get(position).getPraiseList();
						mList.get(position).setPraiseList(addCurrentUser(mList.get(position).getPraiseList(),CurrentUserBean.getInstance()));
					}
					// Rebinding the rows makes getView show the new icon, count and name list.
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Removes only the first entry whose user id matches; a null list is left unchanged.
	 */
	private void removePraiseBean(List<PraiseBean> mPraiseList, String userId) {
		if (mPraiseList != null) {
			for (int i = 0; i < mPraiseList.size(); i++ ) {
				if( mPraiseList.get(i).getUserId().equals(userId)) {
					mPraiseList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Removes only the first item with the given message id from the list passed in, which in
	 * deleteWork is the shared adapter list.
	 */
	private void removeWorkGroupBean(List<WorkGroupBean> mList, String msgId) {
		if (mList != null) {
			for (int i=0; i < mList.size(); i++) {
				if (mList.get(i).getMsgId().equals(msgId)) {
					mList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Appends a PraiseBean built from the current user's id and rickName without checking for an
	 * existing entry, and returns the list, which is new if the input was null.
	 */
	private List<PraiseBean> addCurrentUser(List<PraiseBean> mList, CurrentUserBean currenBean) {
		if( mList == null) {
			mList = new ArrayList<PraiseBean>();
		}
		PraiseBean bean = new PraiseBean();
		bean.setUserId(currenBean.userID);
		bean.setUsername(currenBean.rickName);
		mList.add(bean);
		return mList;
	}
	
	/**
	 * 删除作品
	 * @param position
	 * @param msgId
	 */
	public void deleteWork(final int position, final String msgId) {
		// Sends the delete as a GET request with the message id as its only parameter; the
		// position argument is not read.
		String url = "http://api.example/welvitra/api/mobile/ucenter/deleteFeedinfo";
		RequestParams params = new RequestParams();
		params.put("id",msgId);
		LogUtil.d(url+"?"+params.toString());
		client.get(url, params, new AsyncHttpResponseHandler() {
			// Left at -1 when the body is empty or fails to parse, so the item stays in the list.
			int resultcode = -1;
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgress(mContext);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: "+content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject object = new JSONObject(content);
						resultcode = object.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// The item is removed and the rows rebound only on result 1, while the progress
				// dialog is closed in every case.
				if (resultcode == 1) {
					removeWorkGroupBean(mList, msgId);
					notifyDataSetChanged();
				}
				Utils.dismissProgress();
			}
			
		});
	}
}
