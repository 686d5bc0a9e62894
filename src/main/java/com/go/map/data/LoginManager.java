/*
 * Lazily created singleton that answers user id and credential queries using the Context passed to
 * init, so init must run before getUserId or getUserCredentials.
 */
package com.go.map.data;

import android.content.Context;

import com.go.map.requests.model.Credentials;

public class LoginManager {

	private static LoginManager instance;
	private Context mContext;

	// region Constructor
	private LoginManager() {
	}

	public void init(Context pContext) {
		mContext = pContext;
	}

	public static LoginManager get() {
		if( instance == null ) {
			instance = new LoginManager();
		}
		return instance;
	}
	// endregion

	public String getUserId() {
		// Null when no id has been stored.
		return UserPreferences.getUserId(mContext);
	}

	public Credentials getUserCredentials() {
		return Credentials.buildAndroidIdCredentials(mContext);
	}
}
