/*
 * Opens the camera as soon as the screen is created and waits for the picture through a
 * PicListener. When a file path arrives, it shows a heavily downsampled preview, passes the path
 * to ManualinputActivity as "scanPath", and closes itself. The Bitmap callback does nothing, and a
 * failed capture shows a toast and closes the screen.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.angel.devil.image.LoadMethod;
import com.angel.devil.view.AsyncImageView;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.welvitra.R;

/**
 * 扫描录入
 * 
 *
 */
public class WelvitraScaninputActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTextTitile;
	private AsyncImageView mImgResult;
	private TextView mTextBack;
	public static Bitmap mBtmBusCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_scan_input);
		init();
	}

	public void init() {
		mTextTitile = (TextView) findViewById(R.id.title_tv);
		mTextTitile.setVisibility(View.VISIBLE);
		mTextTitile.setText("扫描录入");
		mImgResult = (AsyncImageView) findViewById(R.id.img_test_result);
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		getCamera();
	}

	/**
	 * 调用相机照相
	 */
	public void getCamera() {
		PicListener picListener = new PicListener();
		// The listener receives the capture outcome: a file path on success or an exception on
		// failure.
		startCameras(picListener, true);
	}

	private class PicListener implements OnPictureIntentResultListener {

		@Override
		public void onPictureIntentResult(Bitmap bitmap) {

		}

		@Override
		public void onPictureIntentResult(String path) {
			Intent i = new Intent(WelvitraScaninputActivity.this,
					ManualinputActivity.class);
			i.putExtra("scanPath", path);

			LoadMethod lMethod = new LoadMethod() {

				@Override
				public Bitmap load(String path) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// BitmapFactory rounds this down to a power of two, so each side is divided by
					// 8. For example, a 4000x3000 photo decodes as 500x375.
					options.inSampleSize = 10;
					Bitmap bm = BitmapFactory.decodeFile(path, options);
					return bm;
				}
			};
			// The preview is started just before the next screen opens and this one finishes. The
			// next screen only gets the path, not this bitmap.
			mImgResult.setPath(path, lMethod, null);
			startActivity(i);
			finish();
		}

		/**
		 * Errors are reported to the user and the screen is closed.
		 */
		@Override
		public void OnException(Exception ex) {
			Toast.makeText(WelvitraScaninputActivity.this, "拍照失败，请重试",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
}
