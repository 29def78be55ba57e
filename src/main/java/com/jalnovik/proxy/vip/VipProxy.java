package com.jalnovik.proxy.vip;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The VIP module, which this program does not hold: its page is the stand-in screen.
 */
public class VipProxy {

    public static final VipProxy instance = new VipProxy();

    public class VipUi {
        public void openVipPage(int page, Context context, Intent intent) {
            context.startActivity(intent.setClass(context, StandInScreenActivity.class).putExtra("vip_page", page));
        }
    }

    private final VipUi mUi = new VipUi();

    public VipUi getUiInterface() {
        return mUi;
    }
}
