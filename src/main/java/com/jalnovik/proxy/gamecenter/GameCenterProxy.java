package com.jalnovik.proxy.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The game entry: a game is the game page at its URL (config H5Url/GAME_URL, {appid} filled in).
 */
public class GameCenterProxy {

    public static final GameCenterProxy instance = new GameCenterProxy();

    public class GameCenterService {
        /** Opens the game, with the extras of intent and open_appid. */
        public void enterGameByAppId(Context context, long appId, Intent intent) {
            // Config H5Url/GAME_URL, or the built-in template when unset. Every {appid} is
            // replaced, e.g. appId 123 gives .../game/123/index.html.
            String url = QzoneConfig.getInstance().getConfig("H5Url", "GAME_URL",
                    "https://h5.qzone.qq.com/game/{appid}/index.html").replace("{appid}", String.valueOf(appId));
            // Without extras on the intent, a fresh Bundle is used, so open_appid is always
            // present.
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            extras.putString("open_appid", String.valueOf(appId));
            ForwardUtil.toBrowser(context, url, false, extras);
        }

        /** The game centre's list, a module this program does not hold. */
        public Class getQzoneGameCenterActivityClass() {
            return StandInScreenActivity.class;
        }
    }

    private final GameCenterService mService = new GameCenterService();

    public GameCenterService getServiceInterface() {
        return mService;
    }
}
