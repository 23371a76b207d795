// Stand-in for the Tencent QQ open SDK: the listener that sign-in and share report to.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
