/*
 * Runs Robolectric checks on process startup: the application-level steps, a single run of the
 * main steps, step id lookup in StepManager, the lookup and caching of the top activity name, and
 * two small StartupManager helpers. StartupManager keeps its state in static fields, which
 * freshProcess resets before each test.
 */
package com.jalnovik.app.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnovik.app.ExceptionRecorder;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.component.loader.ExtraLibLoader;
import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.proxy.localalbum.business.NewPhotoReceiver;
import com.qzone.util.Envi;
import com.tencent.base.Global;
import com.tencent.component.debug.UncaughtExceptionTracer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Robolectric creates this from the manifest before each test, so the application steps have
     * already run when a test body starts.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A class that declares onCreateEx itself, paired with a subclass that only inherits it. The
     * helpers test uses the pair to show that hasRealOnCreateMethod looks only at the class's own
     * declaration.
     */
    public static class WithOnCreateEx extends Activity {
        protected void onCreateEx(Bundle savedInstanceState) {
        }
    }

    public static class InheritsOnCreateEx extends WithOnCreateEx {
    }

    @Before
    public void freshProcess() {
        // Resetting these makes each test see a new process: main steps not yet run and no cached
        // top activity name.
        ReflectionHelpers.setStaticField(StartupManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(StartupManager.class, "topActivityName", "");
    }

    @Test
    public void applicationRunsTheApplicationSteps() {
        assertTrue(app instanceof QZoneApplication);
        assertSame(app, Envi.context());
        assertEquals("com.tencent.pigcoming", Global.getPackageName());
        assertTrue(ExtraLibLoader.hasLoad);
        // A prefix match on the name also accepts nested or anonymous classes inside
        // ExceptionRecorder, such as ExceptionRecorder$1.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(ExceptionRecorder.class.getName()));
    }

    @Test
    public void mainStepsRunOnceThenTheListenerStartsTheService() {
        StartupManager.runMainSteps();
        assertTrue(StartupManager.getInitialized());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionTracer);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof NewPhotoReceiver
                        && r.getIntentFilter().hasAction("android.hardware.action.NEW_PICTURE")));
        assertFalse(ShadowLog.getLogsForTag("ThemeUtils").isEmpty());
        // The comm service start is checked only after an activity has gone through setup and
        // become the current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, QZoneActivityManager.getInstance().getCurrentActivity());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, QZoneCommService.class), service.getComponent());

        StartupManager.runMainSteps();
        // The initialized flag set by the first run makes the second call do nothing, so no second
        // service start is queued.
        assertNull("main steps ran twice", shadowOf(app).getNextStartedService());
    }

    @Test
    public void everyListedStepResolvesAndAnUnknownOneThrows() {
        // Each id in all ten lists must map to a step object.
        for (int[] ids : Arrays.asList(StepManager.startupStepIds, StepManager.loginStepIds, StepManager.homeStepIds,
                StepManager.feedStepIds, StepManager.quickStepIds, StepManager.offlineStepIds, StepManager.pluginStepIds,
                StepManager.fullStepIds, StepManager.mainStepIds, StepManager.applicationStepIds)) {
            for (int id : ids) {
                assertNotNull(StepManager.getStep(id));
            }
        }
        try {
            StepManager.getStep(999);
            throw new AssertionError("step 999 resolved");
        } catch (RuntimeException expected) {
            // The message ends with the unknown id after a full-width colon, not an ASCII one.
            assertTrue(expected.getMessage().endsWith("stepId：999"));
        }
    }

    @Test
    public void topActivityNameFollowsAliasesAndIsCached() {
        ActivityInfo alias = new ActivityInfo();
        alias.packageName = app.getPackageName();
        alias.name = "com.jalnovik.Alias";
        alias.targetActivity = "com.jalnovik.Target";
        // Registering an alias whose targetActivity is another class lets the test check that an
        // alias in the task list resolves to its target.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(alias);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other", "com.other.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.topActivity = new ComponentName(app.getPackageName(), alias.name);
        ActivityManager manager = (ActivityManager) app.getSystemService("activity");
        // The first task belongs to another package, so the expected name can only come from the
        // second task's alias.
        shadowOf(manager).setTasks(Arrays.asList(other, ours));

        assertEquals("com.jalnovik.Target", StartupManager.getTopActivityName(app));
        shadowOf(manager).setTasks(Arrays.asList(other));
        // Our task is gone by now, yet the answer is unchanged, so the first result was cached.
        assertEquals("com.jalnovik.Target", StartupManager.getTopActivityName(app));
    }

    @Test
    public void helpers() {
        assertTrue(StartupManager.hasRealOnCreateMethod(WithOnCreateEx.class.getName()));
        assertFalse(StartupManager.hasRealOnCreateMethod(InheritsOnCreateEx.class.getName()));
        // An unknown class name gives false rather than an exception.
        assertFalse(StartupManager.hasRealOnCreateMethod("com.jalnovik.Missing"));
        View blank = StartupManager.createBlankView();
        assertTrue(blank instanceof FrameLayout);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, blank.getLayoutParams().width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, blank.getLayoutParams().height);
    }
}
