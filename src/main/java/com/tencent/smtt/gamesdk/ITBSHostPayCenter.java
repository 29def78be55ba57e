/*
 * Host payment contract: pay reports a TBSGameHostPayResult through its callback, while getPf
 * answers directly for an offerId.
 */
package com.tencent.smtt.gamesdk;

import android.content.Context;
import android.webkit.ValueCallback;

public interface ITBSHostPayCenter {
	void pay( Context context, String loginedUin, String offerId, String tokenUrl, boolean isSandBoxMode, final ValueCallback<TBSGameHostPayResult> callback );

	String getPf( String offerId );
}
