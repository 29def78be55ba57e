/*
 * Host-side account contract: every method returns void and delivers its answer through the passed
 * ValueCallback, taking a timeout plus login or token type codes like those declared on
 * TBSGameHostAccount.
 */
package com.tencent.smtt.gamesdk;

import android.content.Context;
import android.webkit.ValueCallback;

public interface ITBSHostAccountManager {

	void getExistAccount( int timeOut, final int loginTypeRequired, final ValueCallback<TBSGameHostAccount> callback );

	void login( Context context, int timeOut, final int loginType, final ValueCallback<TBSGameHostAccount> callback );

	void getToken( int timeOut, int tokenType, String appId, final ValueCallback<String> callback );

	void refreshToken( int timeOut, int tokenType, String appId, final ValueCallback<TBSGameRefreshTokenResult> callback);
}
