/*
 * A WebView subclass built from a context; it adds no behaviour.
 */
package com.jalnovik.module.browser.ui;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view.
 */
public class QzoneCustomWebview extends WebView {

    public QzoneCustomWebview(Context context) {
        super(context);
    }
}
