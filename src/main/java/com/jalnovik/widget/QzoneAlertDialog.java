/*
 * Gives the app a dialog builder that adds nothing to the platform AlertDialog.Builder.
 */
package com.jalnovik.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog.
 */
public class QzoneAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
