// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the listener a sign-in or a profile request answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
