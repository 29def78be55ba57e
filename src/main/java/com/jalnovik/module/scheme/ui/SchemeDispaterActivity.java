package com.jalnovik.module.scheme.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;

/**
 * The entry of scheme links: it starts the app's main steps, hands the link on, and closes.
 */
public class SchemeDispaterActivity extends Activity {

    /** Set once this activity has dispatched its link. */
    public boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be the app's first entry, so the main steps must run before the link is
        // handled.
        StartupManager.runMainSteps();
        SchemeDispaterUtil.openIntentDefault(this, getIntent());
        // Set only after openIntentDefault returns; an exception there leaves it false.
        reported = true;
        finish();
    }
}
