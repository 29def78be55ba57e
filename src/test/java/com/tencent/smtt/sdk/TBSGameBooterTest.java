/*
 * Covers TBSGameBooter.startTBSGame, which reports an integer outcome to a callback and either
 * starts an activity or reports why it did not. Depending on the fake activities installed in the
 * shadow package manager, the test expects a launch into an external player package by a data URL,
 * a launch of an activity in the app's own package by action, or a no-support result.
 * canPlayTbsGame is checked against the same setups.
 */
package com.tencent.smtt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class TBSGameBooterTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<Integer> results = new ArrayList<>();

    /**
     * Adds an activity named GameActivity in the given package, with an intent filter for the
     * action and DEFAULT category and, when a scheme is given, that data scheme, so intent
     * resolution can find it.
     */
    void installGameActivity(String pkg, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName name = new ComponentName(pkg, pkg + ".GameActivity");
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(name, filter);
    }

    @Test
    public void rejectsNullContextAndBadIds() {
        // A null context is rejected before the game id is checked.
        TBSGameBooter.startTBSGame(null, "123", null, results::add);
        // Ids with non-digit characters, or empty ids, are rejected, and nothing is started.
        TBSGameBooter.startTBSGame(app, "12a", null, results::add);
        TBSGameBooter.startTBSGame(app, "", null, results::add);
        assertEquals(Arrays.asList(TBSGameBooter.RESULT_FAILED_ACTIVITY_IS_NULL, TBSGameBooter.RESULT_FAILED_INVALID_GAME_ID,
                TBSGameBooter.RESULT_FAILED_INVALID_GAME_ID), results);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startsTheGameInQbWhenPresent() {
        // Installs an activity in the external player package that accepts the launch action with
        // the x5gameplayer scheme.
        installGameActivity("com.tencent.mtt", "com.tencent.x5gameplayer.action.ACTION_LAUNCH_GAME_OUTSIDE", "x5gameplayer");
        TBSGameBooter.startTBSGame(app, "123", "ch1", results::add);
        assertEquals(Arrays.asList(TBSGameBooter.RESULT_STARTED), results);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mtt", started.getPackage());
        // The data URL carries the game id, a package name and the channel as query parameters.
        assertEquals("x5gameplayer://game.html5.qq.com/h5Run.html?gameId=123&package=com.tencent.pigcoming&ch=ch1",
                started.getDataString());
        assertEquals("123", started.getStringExtra("com.tentent.mtt.external.gameplayer.EXTRA_GAMEID"));
    }

    @Test
    public void startsTheLocalFrameworkWhenTheAppHostsGames() {
        // The app's own package declares the start action with no data scheme.
        installGameActivity(app.getPackageName(), "com.tencent.tbs.gamesdk.ACTION_START_GAME", null);
        TBSGameBooter.startTBSGame(app, "123", null, results::add);
        assertEquals(Arrays.asList(TBSGameBooter.RESULT_STARTED), results);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.tbs.gamesdk.ACTION_START_GAME", started.getAction());
        assertEquals("com.tencent.pigcoming", started.getPackage());
        assertEquals("123", started.getStringExtra("GameAppid"));
        // A null channel leaves out the GameCh extra entirely.
        assertFalse(started.hasExtra("GameCh"));
        assertTrue(TBSGameBooter.canPlayTbsGame(app));
    }

    @Test
    public void reportsNoGameSupport() {
        // With no matching activity installed, the only result is the no-support code and nothing
        // is started.
        TBSGameBooter.startTBSGame(app, "123", "ch1", results::add);
        assertEquals(Arrays.asList(TBSGameBooter.RESULT_FAILED_TBS_NOT_SUPPORT_GAME), results);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(TBSGameBooter.canPlayTbsGame(app));
    }
}
