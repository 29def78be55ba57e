package com.jalnovik.app;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.global.StandInScreenActivity;

public class QzoneIntent {

    /** The intent of one of the app's screens by type (14: the plugin centre); none of them is in this program. */
    public static Intent newIntent(Context context, int type) {
        // Every type opens the same activity; the type travels in the extra qzone_intent_type.
        return new Intent(context, StandInScreenActivity.class).putExtra("qzone_intent_type", type);
    }
}
