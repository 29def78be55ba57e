package com.jalnovik.proxy.myspace;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The my-space module, which this program does not hold: its screen is the stand-in screen.
 */
public class MySpaceProxy {

    public static final MySpaceProxy instance = new MySpaceProxy();

    public class MySpaceUi {
        public Intent getMySpaceIntent(Context context) {
            return new Intent(context, StandInScreenActivity.class);
        }
    }

    private final MySpaceUi mUi = new MySpaceUi();

    public MySpaceUi getUiInterface() {
        return mUi;
    }
}
