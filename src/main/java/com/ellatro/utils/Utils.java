/*
 * Static helpers for SharedPreferences flags and strings, version and MD5 lookups, one shared
 * progress dialog, bottom menu dialogs, id-list and word-count logic, and chat text spans for face
 * images and @names. The bitmap helpers can be chained: queryPicturePath turns a picker URI into a
 * path, decodeFile or getBitmapByBytes decodes at reduced size through the shared sampleSize,
 * readPicDegree with rotateBitmap fixes orientation, and the rest scale, mask or Base64-encode the
 * result.
 */
package com.ellatro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.Face;
import com.welvitra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class Utils {
	/** 相册/相机图片解码后的最长边 */
	private static final int MAX_PIC_SIDE = 1024;
	/**
	 * Only one progress dialog exists at a time: showProgress closes any previous one before
	 * storing the new one, and dismissProgress closes and clears it.
	 */
	private static ProgressDialog mProgress;

	/** 安装后第一次调用返回true，之后返回false */
	public static boolean isFirstInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences("install", Context.MODE_PRIVATE);
		boolean first = sp.getBoolean("isFirstInstall", true);
		// The flag is written false only on the first read, and commit writes synchronously, so a
		// second call in the same run already sees false.
		if (first) {
			sp.edit().putBoolean("isFirstInstall", false).commit();
		}
		return first;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** 当前版本号(versionCode)，取不到时为0 */
	public static int getVersionNum(Context context) {
		try {
			// A failed package lookup becomes 0 here, so callers comparing version numbers get 0
			// instead of an exception.
			return getVersionName(context);
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/** 本地版本，与服务器的versionNum比较用的整数版本号 */
	public static int getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/** 32位小写MD5 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
				// byte to two hex digits, so the 16-byte digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，以"/"结尾 */
	public static String getSDCardDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** 保存到SharedPreferences(第三方绑定信息等) */
	public static void writeData(Context context, String key, String value) {
		context.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void showProgress(Context context) {
		dismissProgress();
		mProgress = ProgressDialog.show(context, null, context.getString(R.string.loading_text));
	}

	public static void dismissProgress() {
		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = null;
		}
	}

	/** 底部弹出的菜单对话框 */
	public static Dialog getMenuDialog(Activity context, View view) {
		Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The window is pinned to the bottom edge at full width and content height, and a tap
		// outside the dialog closes it.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static void hiddenInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 字数：汉字等双字节字符算1个，两个单字节字符算1个 */
	public static int getWordCount(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			// Chars above 255 count as 2 halves and the rest as 1, and the half-count is rounded
			// up: "ab中" is 1+1+2=4 halves, (4+1)/2=2 words, and a single "a" gives (1+1)/2=1.
			len += s.charAt(i) > 255 ? 2 : 1;
		}
		return (len + 1) / 2;
	}

	/** 两个时间("yyyy-MM-dd HH:mm..."）相差的分钟数 */
	public static long getIntervalTime(String start, String end) {
		// Only date, hour and minute are parsed; parse reads from the start and ignores trailing
		// text such as seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// The order of the two times does not matter because of abs, and integer division
			// drops partial minutes: 10:00 and 11:30 on the same day give 5,400,000 ms, that is
			// 90.
			return Math.abs(df.parse(end).getTime() - df.parse(start).getTime()) / 60000;
		} catch (ParseException e) {
			// An unparsable time gives Long.MAX_VALUE, so a caller testing for a short interval
			// treats it as very long.
			return Long.MAX_VALUE;
		}
	}

	/** ids为逗号分隔的id串，判断id是否在其中 */
	public static boolean isContains(String ids, String id) {
		if (ids == null || id == null) {
			return false;
		}
		// Each element is trimmed before an exact, case-sensitive match, so "1, 2,3" contains "2"
		// but not "02"; a null list or id gives false.
		for (String s : ids.split(",")) {
			if (s.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** 选中的人中去掉原有的(initIds)，返回逗号分隔的id串 */
	public static String removeContainsid(List<EhuiUserBean> selectList, String initIds) {
		StringBuilder sb = new StringBuilder();
		for (EhuiUserBean bean : selectList) {
			// Ids already in initIds are skipped; the rest keep list order and are joined with
			// commas and no leading or trailing comma, giving an empty string when none are new.
			if (!isContains(initIds, bean.getUserID())) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(bean.getUserID());
			}
		}
		return sb.toString();
	}

	/** 把文本中的[表情名]换成表情图片 */
	public static SpannableString formatImage(String content, Context context) {
		SpannableString ss = new SpannableString(content);
		HashMap<String, Integer> faces = Face.getfaces(context);
		int size = DensityUtil.dip2px(context, 20);
		// The pattern captures text between a bracket pair with no bracket inside, so "[[smile]"
		// matches only "[smile]".
		Matcher m = Pattern.compile("\\[([^\\[\\]]+)\\]").matcher(content);
		while (m.find()) {
			Integer resId = faces.get(m.group(1));
			// Names missing from the face map stay plain text; a known one has its whole bracketed
			// text drawn as a 20 dp square image.
			if (resId != null) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/** 表情之外，把"@名字"做成可点击的名字，点击时按atFriend里的id打开 */
	public static SpannableString formatfriend(Context context, String content, Map<String, String> atFriend) {
		SpannableString ss = formatImage(content, context);
		// A name runs from after @ up to whitespace, another @, an ASCII or full-width colon, or
		// an ASCII or full-width comma, so "@Tom:hi" covers "@Tom" and passes "Tom" to the span.
		Matcher m = Pattern.compile("@([^\\s@:：,，]+)").matcher(content);
		while (m.find()) {
			ss.setSpan(new Clickable(context, m.group(1), atFriend), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** 图片转JPEG后的Base64 */
	public static String getBase64ToBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 下载网络图片，失败返回null(在子线程调用) */
	public static Bitmap getbitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 seconds, so a stalled server ends in an
			// IOException and null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** 选图返回的 content URI 所指的文件路径（DATA 列），查不到时为 null */
	public static String queryPicturePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 按比例缩小解码图片文件，最长边不超过MAX_PIC_SIDE */
	public static Bitmap decodeFile(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills opts with the image size without allocating pixels; the second
		// decodes using the chosen sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = sampleSize(opts, MAX_PIC_SIDE, MAX_PIC_SIDE);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** 按比例解码字节图片，不超过width*height */
	public static Bitmap getBitmapByBytes(byte[] bytes, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	private static int sampleSize(BitmapFactory.Options opts, int maxW, int maxH) {
		int sample = 1;
		// The sample doubles while one more halving would still leave either side at or above the
		// limit: 4000x3000 with limit 1024 stops at 2 because 4000/4=1000 is below 1024, decoding
		// to about 2000x1500. If the size pass failed, outWidth and outHeight are -1 and the
		// sample stays 1.
		while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}

	/** 读取照片EXIF中的旋转角度 */
	public static int readPicDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; every other EXIF orientation,
			// including mirrored ones, gives 0, as do a missing tag and a read error.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// At 0 degrees the same instance comes back; otherwise a new filtered, rotated copy is
		// made and the original is left as it was.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 按比例缩放到width*height之内 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio keeps the aspect inside the box: 2000x1000 into 500x500 gives
		// min(0.25, 0.5)=0.25, so 500x250; a smaller source is scaled up.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 圆形头像，直径size */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int size) {
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as a mask; SRC_IN then keeps bitmap pixels only inside it,
		// leaving the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The centred square of the source is stretched to size x size: a 300x200 bitmap uses side
		// 200 with left 50 and top 0.
		int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 圆角图片，bitmap为null时返回null */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundCornerImage(bitmap, 20);
	}
}
