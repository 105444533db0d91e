// Stand-in for the QQ sign-in SDK (com.tencent.connect.auth): the token a Tencent instance holds after sign-in.
package com.tencent.connect.auth;

public class QQToken {
	String openId;
	String accessToken;

	public QQToken(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
