/*
 * Public facade that forwards setup and teardown to TBSGameHostEnvironmentInternal. init should
 * run before the bridge activity or service looks up the singleton.
 */
package com.tencent.smtt.gamesdk;

import android.content.Context;

import com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal;

public class TBSGameHostEnvironment {
	public static void init( Context context, String appId, String wxAppID, ITBSHostAccountManager accountManager, ITBSHostShareCenter shareCenter, ITBSHostPayCenter payCenter ) {
		TBSGameHostEnvironmentInternal.init(context, appId, wxAppID, accountManager, shareCenter, payCenter);
	}

	public static void cleanup(){
		TBSGameHostEnvironmentInternal.destroy();
	}

}
