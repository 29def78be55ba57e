/*
 * Host share and shortcut contract: share and createShortcut report through callbacks, while
 * supportShortcut, shortcutExists and doOpenUrl return their boolean answer directly.
 */
package com.tencent.smtt.gamesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public interface ITBSHostShareCenter {

	void share( Context context, int timeout, String type, String url, String imagPath, String text, int shareTypeToApp, final ValueCallback<TBSGameShareResult> callback );

	boolean supportShortcut();

	boolean shortcutExists( String shortcutName );

	void createShortcut( String shortcutName, Bitmap icon, String uri, final ValueCallback<Boolean> callback );
	
	boolean doOpenUrl( String uri );
}
