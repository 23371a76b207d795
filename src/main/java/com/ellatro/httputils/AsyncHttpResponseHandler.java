package com.ellatro.httputils;

/**
 * 请求回调：onStart 在发起请求的线程上调用；onSuccess / onFailure 及随后的 onFinish 在主线程上调用。
 * 两个 onFailure 重载中覆盖哪一个都会被调用。
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}
}
