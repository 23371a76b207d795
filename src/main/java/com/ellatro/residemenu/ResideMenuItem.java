/*
 * Builds one menu row by inflating residemenu_item into this LinearLayout and showing either a
 * fixed resource icon or, in head mode, a round picture fetched through Volley's ImageLoader.
 * initViews reads isHead and iconUrl once to choose which image view is visible and to start the
 * fetch, so both must be set before it runs; only the five-argument constructor sets them.
 * setIconUrl repeats the fetch for a new address, and setIcon and setTitle change the row
 * afterwards.
 */
package com.ellatro.residemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

public class ResideMenuItem extends LinearLayout{

	private ImageView iv_icon;
	private TextView tv_title;
	private WebImageView head;
	/**
	 * Chosen at construction; nothing in this class changes it later, and setIconUrl reads it.
	 */
	private boolean isHead=false;
	private String iconUrl="";
	private Context context;
	
	public ResideMenuItem(Context context) {
		super(context);
		this.context=context;
		initViews(context);
	}

	/**
	 * @param context
	 * @param icon icon resource id
	 * @param title title resource id
	 */
	public ResideMenuItem(Context context, int icon, int title) {
		super(context);
		this.context=context;
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
	}
	
	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		this.context=context;
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
	}
	
	public ResideMenuItem(Context context, int icon, String title,boolean isHead,String iconUrl) {
		super(context);
		this.context=context;
		// Assigned before initViews because it reads them; assigning afterwards would leave the
		// row in icon mode with no fetch started.
		this.isHead=isHead;
		this.iconUrl=iconUrl;
		initViews(context);
		// The resource icon is set even in head mode, where iv_icon is then hidden.
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item, this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		head = (WebImageView) findViewById(R.id.wiv_head);
		if(isHead){
			iv_icon.setVisibility(View.GONE);
			head.setVisibility(View.VISIBLE);
			// The maximum width and height both come from 60dp converted to pixels, so the decoded
			// bitmap is bounded to that square.
			EhuiApplication.mImageLoader.get(iconUrl, new ImageLoader.ImageListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					head.setImageResource(R.drawable.head_cycle_background);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap tbm=response.getBitmap();
					// ImageLoader may first call onResponse with a null bitmap while the request
					// is still pending, so the placeholder shows until a later call brings the
					// real bitmap.
					if(tbm!=null){
						// The bitmap's own width is passed as the circle size.
						head.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap().getWidth()));
					}else{
						head.setImageResource(R.drawable.head_cycle_background);
					}
				}
				
			}, DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
		}else{
			head.setVisibility(View.GONE);
			iv_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param resid
	 * set the icon
	 */
	public void setIcon(int resid) {
		iv_icon.setImageResource(resid);
	}
	
	/**
	 * Only has an effect in head mode: the url is fetched but not stored in iconUrl; in icon mode
	 * it just keeps the resource icon visible.
	 */
	public void setIconUrl(String url) {
		if(isHead){
			iv_icon.setVisibility(View.GONE);
			head.setVisibility(View.VISIBLE);
			EhuiApplication.mImageLoader.get(url, new ImageLoader.ImageListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					head.setImageResource(R.drawable.head_cycle_background);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap tbm=response.getBitmap();
					if(tbm!=null){
						head.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap().getWidth()));
					}else{
						head.setImageResource(R.drawable.head_cycle_background);
					}
				}
				
			}, DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
		}else{
			head.setVisibility(View.GONE);
			iv_icon.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * @param resid
	 * set the title with resource
	 */
	public void setTitle(int resid) {
		tv_title.setText(resid);
	}
	
	
	/**
	 * set the title with String,
	 * @param title
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
}
