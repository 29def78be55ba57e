package com.jalnovik.module.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.qzone.R;

/**
 * The launcher: it runs the main steps, opens the app's own game and closes.
 */
public class Lanch extends Activity {

    /** The app id of the app's own game. */
    public static final long APP_ID = 1105764175L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main steps must run before the game is asked to open.
        StartupManager.runMainSteps();
        launch(this, -1);
        // Closes right after starting the game, so this activity leaves no screen behind.
        finish();
    }

    /** Opens the app's own game, named by the app's label; tab -1 is its first screen, the only one this program has. */
    public static void launch(Context context, int tab) {
        // tab is not read.
        String name = context.getString(R.string.app_name);
        GameCenterProxy.instance.getServiceInterface().enterGameByAppId(context, APP_ID,
                new Intent().putExtra("share_from_source", name).putExtra("initTitle", name));
    }
}
