// Stand-in of the X5 core's game framework. Its game player keeps the game it runs and that game's
// state, with the methods TBSGamePlayer calls by reflection; it renders nothing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public class GamePlayerWizard {

    /**
     * The framework runs a game in the host app's activity for ACTION_START_GAME, once the core is
     * loaded.
     */
    public static boolean canUseGameFramework(Context context) {
        Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_START_GAME");
        intent.setPackage(context.getPackageName());
        return SDKEngine.getInstance(true).isInited()
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public Object createGamePlayer(Context context) {
        return new GamePlayer();
    }

    public Object createGamePlayerClientHost(TBSGamePlayerClient client) {
        return client;
    }

    public Object createGamePlayerClientExtensionHost(TBSGamePlayerClientExtension extension) {
        return extension;
    }

    public Object createGamePlayerServiceHost(TBSGamePlayerService service) {
        return service;
    }

    public static class GamePlayer {
        public Object client;
        public Object clientExtension;
        public Object service;
        public String engineDir;
        public String pluginVersion;
        public JSONObject runningGame;
        public boolean paused;
        public List<?> blockedFiles;
        public boolean hoverMenuOpened;

        void setGamePlayerClient(Object client) {
            this.client = client;
        }

        void setGamePlayerClientExtension(Object extension) {
            clientExtension = extension;
        }

        void setGamePlayerService(Object service) {
            this.service = service;
        }

        void useLocalEngine(String engineDir, String pluginVersion) {
            this.engineDir = engineDir;
            this.pluginVersion = pluginVersion;
        }

        /** Calls the core does not know go on to the host's client extension. */
        Object invokeMiscMethod(String method, Bundle data) {
            return clientExtension instanceof TBSGamePlayerClientExtension
                    ? ((TBSGamePlayerClientExtension) clientExtension).onMiscCallback(method, data) : null;
        }

        void run(JSONObject game) {
            runningGame = game;
            paused = false;
        }

        void resume() {
            paused = false;
        }

        void pause() {
            paused = runningGame != null;
        }

        void exit() {
            if (client instanceof TBSGamePlayerClient && runningGame != null) {
                ((TBSGamePlayerClient) client).doCloseGamePlayer(runningGame);
            }
            runningGame = null;
            paused = false;
        }

        JSONObject getRunningGame() {
            return runningGame;
        }

        Boolean blockAccessToFiles(List<?> files) {
            blockedFiles = files;
            return Boolean.TRUE;
        }

        void onHoverMenuStateChanged(boolean opened) {
            hoverMenuOpened = opened;
        }
    }
}
