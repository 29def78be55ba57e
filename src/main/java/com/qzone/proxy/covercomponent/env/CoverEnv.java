package com.qzone.proxy.covercomponent.env;

import com.qzone.util.Envi;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ToastUtils;

public class CoverEnv {

    /** Whether the network is there. */
    public static boolean isNetworkAvailable() {
        // Envi's context must be set before this is called, as it is read on every call.
        return NetworkUtils.isNetworkAvailable(Envi.context());
    }

    public static void showToast(String message) {
        ToastUtils.show(Envi.context(), message);
    }

    /** The permission a sender needs to close the game page. */
    public static String getCloseGamePagePermission() {
        // A sender without this permission cannot close the game page.
        return "com.tencent.pigcoming.permission.CLOSE_GAME_WEB_PAGE";
    }
}
