/*
 * Checks that TBSGamePlayer passes its calls on to a core GamePlayerWizard.GamePlayer, read by
 * reflection from mGamePlayer, whose public fields show what it received. The client, extension
 * and service are dynamic proxies that log into calls, so the final list shows which callbacks the
 * player or core made. A second test checks that GameEngineLoaderDelegate forwards download
 * controls to a loader object, and does nothing when that object is null.
 */
package com.tencent.smtt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TBSGamePlayerTest {

    final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        // Each call logs its method name and its first argument, if any.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            // Methods declared to return Object get "answer to" plus their first argument; all
            // others get null, which suits only void and reference return types.
            return method.getReturnType() == Object.class ? "answer to " + args[0] : null;
        });
    }

    /** A core loader that notes the download controls it gets. */
    public class Loader {
        public void pauseDownload() { calls.add("pause"); }
        public void resumeDownload() { calls.add("resume"); }
        public void stopDownload() { calls.add("stop"); }
        public void retry() { calls.add("retry"); }
    }

    @Test
    public void playerDrivesTheCoreGame() throws Exception {
        TBSGamePlayer player = new TBSGamePlayer(RuntimeEnvironment.getApplication());
        assertTrue(player.isValid());
        GamePlayerWizard.GamePlayer core = ReflectionHelpers.getField(player, "mGamePlayer");
        TBSGamePlayerClient client = recorder(TBSGamePlayerClient.class);
        TBSGamePlayerClientExtension extension = recorder(TBSGamePlayerClientExtension.class);
        TBSGamePlayerService service = recorder(TBSGamePlayerService.class);
        player.setGamePlayerClient(client);
        player.setGamePlayerClientExtension(extension);
        player.setGamePlayerService(service);
        // The service is handed straight to the core, not wrapped.
        assertSame(service, core.service);

        player.useLocalEngine("/data/engine", "2.1");
        assertEquals("/data/engine 2.1", core.engineDir + " " + core.pluginVersion);
        // The answer comes from the client proxy, which logs an onMiscCallback call for getState.
        assertEquals("answer to getState", player.invokeMiscMethod("getState", new Bundle()));
        player.onHoverMenuStateChanged(true);
        assertTrue(core.hoverMenuOpened);

        JSONObject game = new JSONObject().put("gameId", "123");
        player.run(game);
        assertSame(game, player.getRunningGame());
        player.pause();
        assertTrue(core.paused);
        player.resume();
        assertFalse(core.paused);
        List<String> files = Arrays.asList("/sdcard");
        // Blocking file access is refused while a game is running.
        assertFalse("blocked while a game runs", player.blockAccessToFiles(files));
        player.exit();
        assertNull(player.getRunningGame());
        // exit clears the running game, and no file block was recorded.
        assertNull(core.blockedFiles);

        // Once no game runs, the block is accepted and the core keeps the same list instance.
        assertTrue(player.blockAccessToFiles(files));
        assertSame(files, core.blockedFiles);
        assertFalse("blocked twice", player.blockAccessToFiles(files));
        // A second block is refused even from a new TBSGamePlayer, so the test expects this state
        // to outlive one player.
        assertFalse("blocked twice", new TBSGamePlayer(RuntimeEnvironment.getApplication()).blockAccessToFiles(files));
        // exit is expected to trigger doCloseGamePlayer with the running game's JSON.
        assertEquals(Arrays.asList("onMiscCallback getState", "doCloseGamePlayer " + game), calls);
    }

    @Test
    public void engineLoaderDelegateControlsTheCoreDownload() throws Exception {
        // The delegate's constructor taking an Object is not public, so it is reached by
        // reflection and made accessible.
        Constructor<TBSGamePlayerClient.GameEngineLoaderDelegate> create =
                TBSGamePlayerClient.GameEngineLoaderDelegate.class.getDeclaredConstructor(Object.class);
        create.setAccessible(true);
        // The null loader goes first; since only one set of entries appears, its four calls must
        // log nothing.
        for (Object loader : new Object[]{null, new Loader()}) {
            TBSGamePlayerClient.GameEngineLoaderDelegate delegate = create.newInstance(loader);
            delegate.pauseDownload();
            delegate.resumeDownload();
            delegate.stopDownload();
            delegate.retry();
        }
        assertEquals(Arrays.asList("pause", "resume", "stop", "retry"), calls);
    }
}
