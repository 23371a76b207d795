/*
 * Runs form GET or POST requests on a shared daemon thread pool and reports each result at most
 * once on the main thread. get puts the encoded parameters in the URL and post sends them as the
 * body; both pass through send, which files the request under its Context so cancelRequests can
 * find it. A finished Request posts one callback that drops it from that map and, unless
 * cancelled, calls onSuccess or onFailure and then onFinish.
 */
package com.ellatro.httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端（HttpURLConnection，遵循 JVM 的 http.proxyHost/http.proxyPort 设置）。
 * 请求在共享线程池中执行，结果回到主线程。
 */
public class AsyncHttpClient {

	/**
	 * Cached pool: idle threads are reused and new ones are made on demand; daemon threads do not
	 * keep the JVM alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10 * 1000;
	/**
	 * Weak keys let a Context be collected without cancelling its requests; every access
	 * synchronizes on the map.
	 */
	private final Map<Context, List<Request>> requestMap = new WeakHashMap<Context, List<Request>>();

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		get(null, url, params, handler);
	}

	public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		String query = params == null ? "" : params.toString();
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		send(context, url, null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(null, url, params, handler);
	}

	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// An empty string instead of null keeps this a POST, since Request treats a null body as
		// GET.
		send(context, url, params == null ? "" : params.toString(), handler);
	}

	/** 取消以 context 发起、尚未回调的请求 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Request> list;
		synchronized (requestMap) {
			// Setting cancelled also silences a request whose callback is already queued; a
			// request that has no future yet is stopped by the flag alone.
			list = requestMap.remove(context);
		}
		if (list != null) {
			for (Request request : list) {
				request.cancelled = true;
				if (request.future != null) {
					request.future.cancel(mayInterruptIfRunning);
				}
			}
		}
	}

	private void send(Context context, String url, String body, AsyncHttpResponseHandler handler) {
		Request request = new Request(context, url, body, handler);
		if (context != null) {
			synchronized (requestMap) {
				List<Request> list = requestMap.get(context);
				if (list == null) {
					list = new ArrayList<Request>();
					requestMap.put(context, list);
				}
				list.add(request);
			}
		}
		// Called on the caller's thread before submission, so it comes before the main-thread
		// callbacks.
		handler.onStart();
		request.future = EXECUTOR.submit(request);
	}

	private class Request implements Runnable {
		final Context context;
		final String url;
		final String body;		// null 表示 GET
		final AsyncHttpResponseHandler handler;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		volatile boolean cancelled;
		volatile Future<?> future;

		Request(Context context, String url, String body, AsyncHttpResponseHandler handler) {
			this.context = context;
			this.url = url;
			this.body = body;
			this.handler = handler;
		}

		@Override
		public void run() {
			Throwable error = null;
			String content = null;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				if (body != null) {
					byte[] data = body.getBytes("UTF-8");
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
				int status = conn.getResponseCode();
				// For statuses from 400 up the error stream is read, so the server's error body
				// reaches onFailure as content.
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				content = in == null ? null : readString(in);
				// Any status outside 200 to 299, for example 304, becomes an IOException even
				// though the body was read.
				if (status < 200 || status >= 300) {
					error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
				}
			} catch (Throwable e) {
				error = e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			final Throwable fError = error;
			final String fContent = content;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (context != null) {
						synchronized (requestMap) {
							List<Request> list = requestMap.get(context);
							if (list != null) {
								list.remove(Request.this);
							}
						}
					}
					// A cancelled request gets neither its result nor onFinish.
					if (cancelled) {
						return;
					}
					if (fError == null) {
						handler.onSuccess(fContent);
					} else {
						handler.onFailure(fError, fContent);
					}
					handler.onFinish();
				}
			});
		}
	}

	/**
	 * Reads the whole stream in 4096-byte chunks, closes it even on failure, and decodes it as
	 * UTF-8 regardless of the declared charset.
	 */
	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}
}
