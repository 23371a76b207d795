/*
 * Wraps an input stream so skip keeps going until the requested count is skipped or the stream
 * ends.
 */
package com.ellatro.view;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络图片读取
 */
public class WebImageManagerRetriever {

	/** 网络流的skip可能少跳字节，BitmapFactory解码时会出错；这里一直跳到够数或到流尾 */
	public static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long total = 0L;
			while (total < n) {
				long skipped = in.skip(n - total);
				// When skip makes no progress, one byte is read to tell a stall apart from the end
				// of the stream.
				if (skipped == 0L) {
					if (read() < 0) {
						break;// 到流尾
					}
					skipped = 1;
				}
				total += skipped;
			}
			return total;
		}
	}
}
