/*
 * Callbacks the wrapped game player reports to: closing, showing a menu, attaching and detaching
 * the game view, and preparation progress. GameEngineLoaderDelegate forwards pause, resume, stop
 * and retry to an underlying object by reflection.
 */
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.utils.ReflectionUtils;

import org.json.JSONObject;

/**
 * 腾讯浏览服务(TBS Team)玩法相关回调函数
 **/
public interface TBSGamePlayerClient {
    /**
     * Stage codes 1 to 8; declaration order is not numeric order, for example LOADING_PLUGIN is 4
     * while LOADED_GAME_ENGINE is 5.
     */
    int LOAD_PREPARE = 1;
    int DOWNLOAD_PLUGIN_START = 2;
    int DOWNLOADING_PLUGIN = 3;
    int LOAD_STARTED_GAME_RESOURCES = 6;
    int LOADED_GAME_ENGINE = 5;
    int LOADING_PLUGIN = 4;
    int LOADING_GAME_RESOURCES = 7;
    int LOADED_GAME_RESOURCES = 8;

    /**
     * The failure codes are all negative, so they never collide with the positive stage codes.
     */
    int LOAD_FAILED_ERROR_LOADING_GAME_ENGINE = -1;
    int LOAD_FAILED_ERROR_LOADING_GAME_RESOURCE = -2;
    int LOAD_FAILED_ERROR_NOT_ENOUGH_SPACE = -3;
    int LOAD_FAILED_ABORTED = -4;

    void doCloseGamePlayer(JSONObject gameInfo);

    boolean doShowGameMenu(JSONObject gameInfo);

    void doAttachGameView(android.view.View view, JSONObject gameInfo);

    void doDetachGameView(View view, JSONObject gameInfo);

    void onGamePrepareProgress(int progress, int extra, String msg, GameEngineLoaderDelegate delegate, JSONObject gameInfo);

    final class GameEngineLoaderDelegate {
        Object mClient = null;

        /**
         * Private, so instances are not built with new outside TBSGamePlayerClient; a null client
         * turns every method below into a no-op.
         */
        private GameEngineLoaderDelegate(Object client) {
            mClient = client;
        }

        public final void pauseDownload() {
            if (mClient != null) {
                ReflectionUtils.invokeInstance(mClient, "pauseDownload");
            }
        }

        public final void resumeDownload() {
            if (mClient != null) {
                ReflectionUtils.invokeInstance(mClient, "resumeDownload");
            }
        }

        public final void stopDownload() {
            if (mClient != null) {
                ReflectionUtils.invokeInstance(mClient, "stopDownload");
            }
        }

        public final void retry() {
            if (mClient != null) {
                ReflectionUtils.invokeInstance(mClient, "retry");
            }
        }
    }
}
