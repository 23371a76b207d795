// Replacement for com.angel.devil's AsyncImageView (not served by any registry): an ImageView that
// loads a path through the caller's LoadMethod on a background thread and shows it on the main thread.
package com.angel.devil.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.angel.devil.image.LoadMethod;

public class AsyncImageView extends ImageView {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mPath;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示 defaultImage，后台用 method 加载 path，加载成功且 path 仍是本控件当前的路径时显示结果 */
	public void setPath(final String path, final LoadMethod method, Drawable defaultImage) {
		mPath = path;
		setImageDrawable(defaultImage);
		if (path == null || path.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = method.load(path);
				} catch (Exception e) {
					Log.w("AsyncImageView", "load failed: " + path, e);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && path.equals(mPath)) {
							setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
