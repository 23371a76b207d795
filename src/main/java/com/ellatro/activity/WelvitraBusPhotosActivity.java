/*
 * Shows a picture obtained through the base activity's picture flow, scaled to fit the image view,
 * and lets the user send its path to the manual input screen. init starts the picture request
 * right away. The result arrives in PicListener, which scales the bitmap and displays it. The save
 * button hands the inherited mPicFilePath to ManualinputActivity and leaves this screen open.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.utils.Utils;
import com.welvitra.R;

public class WelvitraBusPhotosActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTextBack;
	private TextView mTextSave;
	private TextView mTextTitle;

	private ImageView mImgPhotos;

	private Bitmap mBtmPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welvitra_business_photo);

		init();
	}

	public void init() {

		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_business_gallery));

		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mTextSave = (TextView) findViewById(R.id.right_btn);
		mTextSave.setText(getString(R.string.text_business_save));
		mTextSave.setVisibility(View.VISIBLE);
		mTextSave.setOnClickListener(this);

		mImgPhotos = (ImageView) findViewById(R.id.img_bus_photos);

		getPhotos();
	}

	public void getPhotos() {
		PicListener picListener = new PicListener();
		startPicture(picListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn: {
			Intent it = new Intent();
			it.setClass(this, ManualinputActivity.class);
			it.putExtra("photoPath", mPicFilePath);
			// The path comes from the inherited mPicFilePath field, not from the displayed bitmap.
			// This activity is not finished, so going back returns to the preview.
			startActivity(it);
		}
			break;
		default:
			break;
		}
	}

	private class PicListener implements OnPictureIntentResultListener {

		@Override
		public void onPictureIntentResult(String path) {

		}

		@Override
		public void onPictureIntentResult(Bitmap bitmap) {

			// A null bitmap is ignored and leaves the view unchanged.
			if (bitmap != null) {
				try {
					// 按比例自动缩放图片
					mBtmPhotos = Utils.zoomBitmap(bitmap, getViewWidth(mImgPhotos)[0],
							getViewWidth(mImgPhotos)[1]);
				} catch (Exception e) {
					// If scaling throws, the original unscaled bitmap is shown instead.
					mBtmPhotos = bitmap;
				}

				if (mBtmPhotos != null) {
					mImgPhotos.setImageBitmap(mBtmPhotos);
				}
			}
		}

		@Override
		public void OnException(Exception ex) {

		}

	}

}
