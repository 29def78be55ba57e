package com.jalnovik.proxy.qzonevip;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The diamond (VIP) module, which this program does not hold: its page is the stand-in screen.
 */
public class QzoneVipProxy {

    public static final QzoneVipProxy instance = new QzoneVipProxy();

    public class QzoneVipUi {
        public void openDiamondPage(Context context, Intent intent) {
            context.startActivity(intent.setClass(context, StandInScreenActivity.class));
        }
    }

    private final QzoneVipUi mUi = new QzoneVipUi();

    public QzoneVipUi getUiInterface() {
        return mUi;
    }
}
