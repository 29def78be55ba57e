package com.jalnovik.proxy.theme;

import com.qzone.R;

/**
 * The drawables a theme may replace.
 */
public class ThemeDrawableList {

    /**
     * A public, mutable array: a change to its elements is seen by everyone holding this array.
     */
    public static int[] drawableIds = {R.drawable.qz_icon_qzone, R.drawable.qz_icon_notification};
}
