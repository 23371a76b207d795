/*
 * Implements Volley's ImageCache on disk: each key maps to a file named by its MD5 hash, written
 * in the configured format and quality. Reads refresh the file's modification time, and each
 * successful write trims the directory, deleting the least recently modified files until the total
 * fits the limit.
 */
package org.obrovio.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.ellatro.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Volley图片的磁盘缓存：缓存目录下一个key一个文件，总大小超过上限时删除最久未用的文件
 */
public class DiskLruImageCache implements ImageCache {
	private final File mDir;
	private final long mMaxSize;
	private final CompressFormat mFormat;
	private final int mQuality;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			CompressFormat compressFormat, int quality) {
		mDir = new File(context.getCacheDir(), uniqueName);
		mDir.mkdirs();
		mMaxSize = diskCacheSize;
		mFormat = compressFormat;
		mQuality = quality;
	}

	private File fileFor(String key) {
		return new File(mDir, Utils.getMD5(key));
	}

	@Override
	public Bitmap getBitmap(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		// Touching the timestamp on every read is what makes trim treat recently read images as
		// newest.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		File file = fileFor(key);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(mFormat, mQuality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write deletes the partial file so a later read won't decode a truncated
			// image.
			file.delete();
			return;
		}
		trim();
	}

	/** 超过上限时按最后使用时间从旧到新删除 */
	private void trim() {
		File[] files = mDir.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= mMaxSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Files go oldest first until the total fits: with limit 100 and files of 40, 40, 40 from
		// oldest to newest, only the first is removed, leaving 80.
		for (int i = 0; i < files.length && total > mMaxSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
