/*
 * Runs Robolectric checks on single startup steps by reading what they write to the log under
 * fixed tags. They cover the global host hooks, push process reporting, crash setup in the main
 * and other processes, theme setup once per process, and event reporting. The process name is set
 * before a step runs, because several steps act differently by process, and the signed-in uin is
 * stored in the "login" preferences.
 */
package com.jalnovik.app.initialize.inititem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.qzone.R;
import com.tencent.base.Global;
import com.tencent.component.debug.UncaughtExceptionTracer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppCoreStepsTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the message text for one tag, in logging order.
     */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Before
    public void clearLog() {
        // The assertions index log lines from 0, so each test must start with an empty log.
        ShadowLog.clear();
    }

    void signIn(long uin) {
        // commit writes at once, so code that reads the uin straight after sees the new value.
        app.getSharedPreferences("login", 0).edit().putLong("uin", uin).commit();
    }

    @Test
    public void globalHostHooks() throws Exception {
        new Globalinit().run();
        Global.HostInterface host = ReflectionHelpers.getStaticField(Global.class, "sHostInterface");
        // In the default process, Globalinit sets the host interface but leaves the reporter
        // unset. The ":service" process in the next test sets it.
        assertNull("not the push process", ReflectionHelpers.getStaticField(Global.class, "sWnsMtaReporter"));

        host.setUserId("42");
        assertEquals("user id 42", log("CrashReport").get(0));
        assertEquals(R.drawable.qz_icon_qzone, host.getIconResId());

        // The activity manager step must run first, so that showDialog has a current activity to
        // show on. A dialog requested while that activity is finishing is not shown, so only one
        // dialog is counted.
        new InitQZoneActivityManager().run();
        Robolectric.buildActivity(Activity.class).setup().get().finish();
        host.showDialog("title", "activity finishing");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.showDialog("title", "message");
        // The dialog is shown through the main looper, so it is idled before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("message", shadowOf(dialog).getMessage().toString());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        activity.finish();

        signIn(7);
        host.sendLog("wns", "log text");
        File[] mails = new File(app.getFilesDir(), "mail").listFiles();
        assertEquals(1, mails.length);
        // One file per sendLog call: with uin 7 and tag "wns", the first line is "7_wns" and the
        // text follows, each ending in a newline.
        assertEquals("7_wns\nlog text\n", new String(Files.readAllBytes(mails[0].toPath()), "UTF-8"));

        Global.AbstractZZReport zz = host.getZZReport();
        zz.startSceneRecord(3);
        zz.addSceneRecord(3, "load", 100L);
        zz.addSceneRecord(4, "other", 200L);
        // Only scene 3 was started, so only its record is logged when it ends. The record added to
        // scene 4 produces nothing.
        zz.endSceneRecord(3);
        assertEquals("scene 3: load@100", log("MonitorManager").get(0));
    }

    @Test
    public void pushProcessReportsWnsToMta() {
        ShadowApplication.setProcessName("com.tencent.pigcoming:service");
        new Globalinit().run();
        Global.WnsMtaReporter reporter = ReflectionHelpers.getStaticField(Global.class, "sWnsMtaReporter");
        reporter.setUin(5);
        Properties properties = new Properties();
        // report fills the given properties, here "os" set to the SDK level. A null properties
        // object is accepted and logged as "null".
        reporter.report("connect", properties);
        reporter.report("close", null);
        assertEquals(Build.VERSION.SDK_INT, properties.get("os"));
        assertTrue(log("MTAHelper").get(0), log("MTAHelper").get(0).startsWith("wns connect uin=5"));
        assertTrue(log("MTAHelper").get(1), log("MTAHelper").get(1).endsWith(" null"));
    }

    @Test
    public void crashStepInTheMainProcess() {
        new InitCrash().run();
        assertEquals(List.of("product version 1.0.1", "init com.tencent.pigcoming main process true"), log("CrashReport"));
        assertEquals(1, log("ExtraInfoRecoder").size());
        UncaughtExceptionTracer.UncaughtExceptionInterceptor interceptor =
                ReflectionHelpers.getField(UncaughtExceptionTracer.getInstance(app), "mInterceptor");
        // false lets the error continue to the default handling. A NoClassDefFoundError is still
        // reported as a module failure first.
        assertFalse(interceptor.onInterceptExceptionBefore(Thread.currentThread(), new NoClassDefFoundError("Module")));
        assertTrue(log("MMSystemReporter").get(0).startsWith("qz_module 1 now=true java.lang.NoClassDefFoundError: Module"));
        assertEquals("no user id in the main process", 2, log("CrashReport").size());
        // The after-interceptor also returns false, so it does not swallow the exception either.
        assertFalse(interceptor.onInterceptExceptionAfter(Thread.currentThread(), new RuntimeException()));
    }

    @Test
    public void crashStepInOtherProcesses() {
        ShadowApplication.setProcessName("com.tencent.pigcoming:localphoto");
        new InitCrash().run();
        UncaughtExceptionTracer.UncaughtExceptionInterceptor interceptor =
                ReflectionHelpers.getField(UncaughtExceptionTracer.getInstance(app), "mInterceptor");
        // In a non-main process each interception logs a user id read from preferences: 10000
        // before signIn, then the stored 123.
        interceptor.onInterceptExceptionBefore(Thread.currentThread(), new RuntimeException("a"));
        signIn(123);
        interceptor.onInterceptExceptionBefore(Thread.currentThread(), new RuntimeException("b"));
        assertEquals(List.of("product version 1.0.1", "init com.tencent.pigcoming main process false", "user id 10000",
                "user id 123"), log("CrashReport"));
        assertTrue(log("ExtraInfoRecoder").isEmpty());
        assertTrue(log("MMSystemReporter").isEmpty());

        ShadowLog.clear();
        ShadowApplication.setProcessName("com.tencent.pigcoming:browser");
        // In the ":browser" process the crash step logs nothing at all.
        new InitCrash().run();
        assertTrue(log("CrashReport").isEmpty());
    }

    @Test
    public void themeEngineStartsOnceInItsProcesses() {
        // Each pair is a process name and the number of ThemeUtils log lines expected after two
        // runs.
        String[][] cases = {
                {"com.tencent.pigcoming:service", "0"}, {"com.tencent.pigcoming", "1"},
                {"com.tencent.pigcoming:localphoto", "1"}, {"com.tencent.pigcoming:browser", "1"},
        };
        for (String[] c : cases) {
            // The flag is static, so it is cleared for each case. Otherwise the first case would
            // mark setup as done for the rest.
            ReflectionHelpers.setStaticField(InitTheme.class, "themeInitialized", false);
            ShadowLog.clear();
            ShadowApplication.setProcessName(c[0]);
            new InitTheme().run();
            new InitTheme().run();
            assertEquals(c[0], Integer.parseInt(c[1]), log("ThemeUtils").size());
            // The flag ends up true even in ":service", where no theme log is written.
            assertTrue(c[0], ReflectionHelpers.<Boolean>getStaticField(InitTheme.class, "themeInitialized"));
        }
    }

    @Test
    public void mtaReportStep() {
        new InitQzoneMTAReport().run();
        // After the step, events are logged under MTAHelper as "qzone", then the event name.
        QZoneMTAReportUtil.getInstance().reportEvent("new_photo_push_send", null);
        assertTrue(log("MTAHelper").get(0), log("MTAHelper").get(0).startsWith("qzone new_photo_push_send "));
    }
}
