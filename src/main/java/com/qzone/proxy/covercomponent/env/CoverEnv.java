package com.qzone.proxy.covercomponent.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qzone.util.Envi;
import com.tencent.component.utils.ToastUtils;

public class CoverEnv {

    /** Whether the network is there. */
    public static boolean a() {
        NetworkInfo info = ((ConnectivityManager) Envi.context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void a(String message) {
        showToast(message);
    }

    public static void showToast(String message) {
        ToastUtils.show(Envi.context(), message);
    }

    /** The permission a sender needs to close the game page. */
    public static String d() {
        return "com.tencent.pigcoming.permission.CLOSE_GAME_WEB_PAGE";
    }
}
