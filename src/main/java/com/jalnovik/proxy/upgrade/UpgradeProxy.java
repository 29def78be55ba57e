package com.jalnovik.proxy.upgrade;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The upgrade module, which this program does not hold: its page is the stand-in screen.
 */
public class UpgradeProxy {

    public static final UpgradeProxy instance = new UpgradeProxy();

    public class UpgradeUi {
        public void showUpgrade(Context context, Object info, int from, int mode) {
            context.startActivity(new Intent(context, StandInScreenActivity.class).putExtra("upgrade_from", from)
                    .putExtra("upgrade_mode", mode));
        }
    }

    private final UpgradeUi mUi = new UpgradeUi();

    public UpgradeUi getUiInterface() {
        return mUi;
    }
}
