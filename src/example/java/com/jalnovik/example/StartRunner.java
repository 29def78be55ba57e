/*
 * Launches the app under Robolectric the way the system would, starting from the launcher activity
 * or from whichever activity resolves the VIEW link. It then follows each activity started by the
 * previous one, until none is left or one points outside the app's package. After each start,
 * settle drains the main looper and waits out both thread pools, so background results land before
 * the next step. At the end it fires the web view's page-start and page-finish events for the page
 * it loaded. It then prints the last toast, the page and cache file, and the visible view tree of
 * the last activity that did not finish.
 */
package com.jalnovik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.global.Lanch;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.thread.LightThreadPool;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a start, under Robolectric (see README): the manifest's application is built, the
 * launcher starts, each activity it leads to is started as the system would, and the screen reached is
 * printed. The web view's page events, which the renderer would send, are sent for the page it loaded.
 * -Dstart.url=URL makes URL the app's game (config H5Url/GAME_URL); -Dstart.uri=LINK starts with the
 * link, delivered as a VIEW intent to the activity that takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /**
     * The application built from the manifest; its package manager, preferences and
     * started-activity queue are used throughout the run.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns once the main looper is idle and each pool has completed every task it has counted;
     * the light pool is checked again after the heavy one, so work queued to it in the meantime is
     * also waited for.
     */
    static void settle() throws InterruptedException {
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[]{LightThreadPool.getLightThreadPool(),
                HeavyThreadPool.getHeavyThreadPool(), LightThreadPool.getLightThreadPool()}) {
            // Idling the main looper first lets main-thread messages submit their pool work before
            // that pool is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // a task a worker has just taken is counted by neither, so look only after a pause
            do {
                // There is no time limit: a pool task that never ends keeps this loop spinning
                // forever.
                Thread.sleep(10);
            } while (pool.getCompletedTaskCount() < pool.getTaskCount());
        }
        // Advances 200 ms of looper time so messages posted with a delay up to that long also run;
        // longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void start() throws Exception {
        if (System.getProperty("start.url") != null) {
            // QzoneConfig reads "mainKey_secondKey", so this is what getConfig("H5Url",
            // "GAME_URL") returns; commit writes synchronously, before the launcher starts.
            app.getSharedPreferences("QzoneConfig", Context.MODE_PRIVATE).edit().putString("H5Url_GAME_URL", System.getProperty("start.url")).commit();
        }
        // The default start is a MAIN intent aimed straight at Lanch.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, Lanch.class);
        if (System.getProperty("start.uri") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.uri")));
            // Needs a manifest activity that accepts the link; with none, taker is null and the
            // next line throws.
            ResolveInfo taker = app.getPackageManager().resolveActivity(intent, 0);
            // Making the intent explicit lets it pass the package check that opens the loop.
            intent.setClassName(taker.activityInfo.packageName, taker.activityInfo.name);
        }
        Activity screen = null;
        while (intent != null) {
            // An implicit intent, or one naming another package, ends the walk; it is printed but
            // not started.
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("-> leaves the app: " + intent.toUri(0));
                break;
            }
            System.out.println("-> " + intent.getComponent().getShortClassName() + " " + intent.toUri(0));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, as a launch
            // would.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            // A trampoline that finishes in onCreate leaves screen unchanged: if Lanch finishes
            // after starting X, screen ends as X.
            screen = activity.isFinishing() ? screen : activity;
            // Pops the next intent the app started, so each one is handled once; null when nothing
            // was started, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Only the most recent toast is printed.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (screen != null) {
            WebView web = find(screen.getWindow().getDecorView(), WebView.class);
            if (web != null) {
                ShadowWebView page = shadowOf(web);
                // With loadDataWithBaseURL the base URL is the page's address, otherwise the last
                // loadUrl; the app's WebViewClient must be set, since both events go straight to
                // it.
                String url = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().baseUrl : page.getLastLoadedUrl();
                page.getWebViewClient().onPageStarted(web, url, null);
                page.getWebViewClient().onPageFinished(web, url);
                // Five seconds of looper time for whatever the client posts in reaction to the
                // events.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // Read after the events, so a load issued from onPageFinished shows here.
                System.out.println("loaded URL: " + page.getLastLoadedUrl());
                if (page.getLastLoadDataWithBaseURL() != null) {
                    System.out.println("loaded page: " + page.getLastLoadDataWithBaseURL().baseUrl + "\n"
                            + page.getLastLoadDataWithBaseURL().data);
                    // The browser module's cache file for that URL; its size is printed only when
                    // it exists.
                    File cache = QzoneBrowserApi.getH5GameCacheFile(url);
                    System.out.println("cache file: " + cache + (cache.exists() ? " (" + cache.length() + " bytes)" : " (none)"));
                }
            }
            // Adds "(full screen)" when the window carries FLAG_FULLSCREEN.
            System.out.println("screen: " + screen.getClass().getName() + ((screen.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? " (full screen)" : ""));
            print(screen.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Depth-first, parent before children: returns the view itself if it matches, else the first
     * match among the children in order, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a group the condition fails at once, so leaves are not searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Prints a view and its children two spaces deeper; a view that is not VISIBLE is skipped
     * together with its whole subtree.
     */
    void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are named (0x7f0a0012
        // >>> 24 = 0x7f); no id (-1) and framework ids print none.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + app.getResources().getResourceEntryName(view.getId()) : "";
        // Any TextView subclass, such as a Button, also shows its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
