/*
 * Downloads the image named by the "url" intent extra and shows it in a zoomable PhotoView,
 * closing at once when no URL is given. ImageDownloadTask fetches and decodes the bytes off the UI
 * thread, then hands the Bitmap to the view and attaches PhotoViewAttacher with its listeners. A
 * long press asks for confirmation and then writes the Bitmap as a JPEG into a folder on external
 * storage from a separate SaveThread. The shared srcbmp is guarded by the activity's monitor, so
 * onDestroy cannot recycle it while saveBitmap is compressing it.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.utils.ToastUtils;
import com.ellatro.view.WebImageManagerRetriever;
import com.welvitra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class EhuiBigPictureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created only after a successful download, so it stays null when loading fails or the
	 * activity closes first.
	 */
	private PhotoViewAttacher mAttacher;
	/**
	 * Assigned on the UI thread in onPostExecute, read on SaveThread and recycled in onDestroy;
	 * both of the latter hold the activity's lock.
	 */
	private Bitmap srcbmp;
	private String url;
	/**
	 * Folder that saves go into; it is also appended to the confirmation toast so the user sees
	 * where the file went.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/MyPictures";
	private PhotoView showBigImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehui_big_picture_layout);
		TextView backTextView = (TextView) findViewById(R.id.left_btn);
		backTextView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.big_picture_title));
		showBigImageView = (PhotoView) findViewById(R.id.show_big_ImageView);
		// A missing or empty extra finishes the screen without starting any download.
		url = getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			ImageDownloadTask task = new ImageDownloadTask();
			task.execute(url);
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same monitor is taken in saveBitmap, so recycling waits until any compress in
		// progress has finished.
		synchronized (this) {
			recycleBitmap(srcbmp);
		}
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
	/**
	 * 回收图片
	 * 
	 * @param paramBitmap
	 */
	private void recycleBitmap(Bitmap paramBitmap) {
		if (paramBitmap != null) {
			if (!paramBitmap.isRecycled())
				paramBitmap.recycle();
		}
	}

	/**
	 * Reads the stream into memory in 1024-byte chunks until read returns -1; the whole body is
	 * held at once, and the caller stays responsible for closing the input stream.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024]; // 用数据装
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		// 关闭流一定要记得。
		return outstream.toByteArray();
	}

	/**
	 * The loading dialog is shown on the UI thread before the work starts, network and decode run
	 * in doInBackground, and onPostExecute dismisses the dialog and either displays the result or
	 * shows a toast.
	 */
	class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream is = null;
			WebImageManagerRetriever.FlushedInputStream fis = null;
			Bitmap bitmap = null;
			byte[] data = null;
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				is = conn.getInputStream();
				fis = new WebImageManagerRetriever.FlushedInputStream(is);
				data = getBytes(fis);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first attempt is full size in RGB_565, which takes 2 bytes per pixel instead
				// of 4 for ARGB_8888.
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// A null result means the bytes could not be decoded at those settings, so it
				// retries at a reduced sample size with the default pixel config.
				if (bitmap == null) {
					options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 4;

				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mLoadingDialog.dismiss();
			// Zooming and the long-press save are wired up only when a bitmap exists, so a failed
			// load offers neither.
			if (bitmap != null) {
				srcbmp = bitmap;
				showBigImageView.setImageBitmap(srcbmp);
				mAttacher = new PhotoViewAttacher(showBigImageView);

				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				mAttacher.setOnLongClickListener(new PhotoSave());
			} else {
				Toast.makeText(EhuiBigPictureActivity.this, getString(R.string.big_picture_tip4),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Listener with an empty body; taps on the photo do nothing.
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
		}
	}

	/**
	 * Listener with an empty body; zoom and pan changes are ignored.
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	/**
	 * Runs on SaveThread. The name comes from the current time down to seconds, so two saves in
	 * the same second target one file and the second overwrites it. mkdir creates only the last
	 * folder level.
	 */
	public void saveBitmap() {
		File f;
		try {
			f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-ddHHmmss");
			String time = sim.format(new Date(System.currentTimeMillis()));
			File imgName = new File(f + "/" + time + ".jpeg");
			if (!imgName.exists()) {
				imgName.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(imgName);
			try {
				synchronized (this) {
					// If onDestroy has already recycled the bitmap, nothing is written and the
					// newly created file stays empty.
					if (!srcbmp.isRecycled()) {
						// Quality 90 on the 0–100 JPEG scale.
						srcbmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
				}
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private class PhotoSave implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View arg0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(EhuiBigPictureActivity.this,
					R.style.DialogStyle);
			dialog.setTitle(getString(R.string.big_picture_tip1)).setMessage(
					getString(R.string.big_picture_tip2));
			dialog.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The save runs off the UI thread, so this toast appears at once,
							// before the file is actually written.
							SaveThread mSave = new SaveThread();
							mSave.start();
							ToastUtils.showLong(EhuiBigPictureActivity.this, getString(R.string.big_picture_tip3)
							 + path);
						}

					});
			dialog.setNegativeButton(getString(R.string.cancel), null);
			dialog.show();
			return false;
		}

	}

	class SaveThread extends Thread {
		public void run() {
			saveBitmap();
			super.run();
		}
	}

}
