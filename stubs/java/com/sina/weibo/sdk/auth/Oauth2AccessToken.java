// Stand-in for the Sina Weibo SDK: the access token read from an authorization result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid");
			t.token = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	/**
	 * Checks only that a token is present, whereas the Weibo SDK's check also requires an
	 * unexpired expiry time.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
