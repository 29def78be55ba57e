package com.qzone;

import android.content.Context;
import android.util.Log;

/**
 * The theme engine, reached by reflection from the theme step: it keeps the default theme, that is the
 * app icon, the main colour, the notification icon and the drawables a theme may replace.
 */
public class ThemeUtils {

    static int sIconId;
    static int sMainColor;
    static int sNotificationIconId;
    static int[] sThemeDrawableIds;

    public static void initThemeEngine(Context context, int iconId, int colorId, int notificationIconId, boolean isMainProcess,
                                int[] drawableIds) {
        sIconId = iconId;
        // The colour is stored resolved, not as an id. A null theme reads it without theme
        // attributes, and this overload needs API 23.
        sMainColor = context.getResources().getColor(colorId, null);
        sNotificationIconId = notificationIconId;
        sThemeDrawableIds = drawableIds;
        // drawableIds must not be null, since its length is read here. The array is kept as given.
        Log.i("ThemeUtils", "theme engine ready, main process " + isMainProcess + ", " + drawableIds.length + " drawables");
    }
}
