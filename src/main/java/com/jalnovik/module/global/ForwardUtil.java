/*
 * Starts activities for pages: the app's game web activity with the caller's extras plus the url,
 * or an ACTION_VIEW intent for whatever app handles the link. Every start goes through one helper,
 * which adds a new-task flag when the context is not an activity.
 */
package com.jalnovik.module.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnovik.module.browser.ui.QzoneGameWebActivity;

/**
 * Opens pages: the app's own web page (extra "url" and the caller's extras), or the device's browser.
 */
public class ForwardUtil {

    private static void start(Context context, Intent intent) {
        // Starting from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toBrowser(Context context, String url, boolean fromOutside, Bundle extras) {
        Intent intent = new Intent(context, QzoneGameWebActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The url is put after the extras, so it replaces any "url" the extras hold.
        start(context, intent.putExtra("url", url));
    }

    public static void openWebPage(Context context, String url, Bundle data) {
        toBrowser(context, url, false, data);
    }

    public static void openBrowser(Context context, String url, boolean fromOutside, Bundle extras) {
        toBrowser(context, url, fromOutside, extras);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openDownloadUrl(Context context, String url) {
        openUrl(context, url);
    }
}
