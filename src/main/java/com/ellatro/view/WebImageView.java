/*
 * An ImageView that loads a URL through the ImageLoader held in EhuiApplication; each load cancels
 * this view's previous request before starting the next, and a defaultRes of 0 means no
 * placeholder or error image.
 */
package com.ellatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ellatro.activity.EhuiApplication;

/**
 * 显示网络图片的ImageView，通过EhuiApplication的Volley ImageLoader加载
 */
public class WebImageView extends ImageView {
	/** 当前的加载请求，换地址时取消，避免复用的控件显示旧图 */
	private ImageContainer mContainer;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWithURL(Context context, String url) {
		load(url, 0);
	}

	/** 加载中和加载失败时显示defaultRes */
	public void setImageWithURL(Context context, String url, int defaultRes) {
		setImageResource(defaultRes);
		load(url, defaultRes);
	}

	private void load(final String url, final int defaultRes) {
		if (mContainer != null) {
			mContainer.cancelRequest();
		}
		mContainer = EhuiApplication.mImageLoader.get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Volley may call back at once with no bitmap while the image is still loading;
				// that case leaves the current image in place.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (defaultRes != 0) {
					setImageResource(defaultRes);
				}
			}
		});
	}
}
