/*
 * A fixed lookup table from a scheme link's action name to the SchemeDispaterUtil method run for
 * it, filled once when the class loads. Each entry is a method reference that fits ActionImpl's
 * doAction(Context, Intent). getAction is the only way in, and it only reads the table.
 */
package com.jalnovik.module.scheme.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of scheme links (mqzone://arouse/&lt;action&gt;?...), each one of SchemeDispaterUtil's.
 */
public class ActionUtils {

    /**
     * Written only in the static initializer; after that, getAction only reads it.
     */
    private static final Map<String, ActionImpl> sActions = new HashMap<String, ActionImpl>();

    static {
        // Twenty-two actions, one method each; a new action needs an entry here and a matching
        // static method with the same signature.
        sActions.put("activatetask", SchemeDispaterUtil::openActivateTask);
        sActions.put("myspace", SchemeDispaterUtil::openMySpace);
        sActions.put("mobileqq", SchemeDispaterUtil::openSyncAccount);
        sActions.put("photopage", SchemeDispaterUtil::openPhotoPage);
        sActions.put("donothing", SchemeDispaterUtil::doNothing);
        sActions.put("webview", SchemeDispaterUtil::openWebView);
        sActions.put("photolist", SchemeDispaterUtil::openPhotoList);
        sActions.put("album", SchemeDispaterUtil::openAlbum);
        sActions.put("vippage", SchemeDispaterUtil::openVipPage);
        sActions.put("upgradepage", SchemeDispaterUtil::openUpgradePage);
        sActions.put("plugin", SchemeDispaterUtil::openPlugin);
        sActions.put("pluginbyid", SchemeDispaterUtil::openPluginById);
        sActions.put("openurlwithcheck", SchemeDispaterUtil::openUrlWithVersionCheck);
        sActions.put("gamebar", SchemeDispaterUtil::openGameBar);
        sActions.put("gamecenter", SchemeDispaterUtil::openGameCenter);
        sActions.put("messagepage", SchemeDispaterUtil::openMessagePage);
        sActions.put("gamebyappid", SchemeDispaterUtil::openGameByAppId);
        sActions.put("checkversionandopen", SchemeDispaterUtil::checkVersionAndOpen);
        sActions.put("defaultpage", SchemeDispaterUtil::openDefaultPage);
        sActions.put("operationpage", SchemeDispaterUtil::openOperationPage);
        sActions.put("direct", SchemeDispaterUtil::openDirect);
        sActions.put("share", SchemeDispaterUtil::shareImages);
    }

    /** null for an action no link has. */
    public static ActionImpl getAction(String action) {
        // Names match exactly and case-sensitively, so "Share" finds nothing and returns null.
        return sActions.get(action);
    }
}
