/*
 * Drives QzoneGameWebActivity under Robolectric through the launcher, the choice between loading a
 * URL, an offline file or a fresh or cached copy, the splash timeout, reporting, JS bridge links,
 * the floating bubble menu, and the game bar and exit flows. open builds the page from an intent
 * and then settle runs the work the page queued. Each check reads what the page left on the
 * shadowed WebView, on toasts, on started intents or in MTAHelper and ClickReport log lines.
 */
package com.jalnovik.module.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.controller.QZoneFullscreenWebviewController;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.global.Lanch;
import com.qzone.R;
import com.qzone.util.Envi;
import com.sun.net.httpserver.HttpServer;
import com.tencent.component.thread.LightThreadPool;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** Runs what the page left for the main thread, the pools and the handler threads. */
    static void settle() throws InterruptedException {
        // Several rounds, because work run on one queue can post more work to another.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ThreadPoolExecutor pool = LightThreadPool.getLightThreadPool();
            // a task a worker has just taken is counted by neither, so look only after a pause
            do {
                Thread.sleep(5);
            } while (pool.getCompletedTaskCount() < pool.getTaskCount());
            // The page's two background handler threads are idled through their shadowed loopers,
            // not waited on.
            shadowOf(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")).idle();
            shadowOf(HandlerThreadFactory.getHandlerThreadLooper("Qzone_Normal_HandlerThread")).idle();
        }
    }

    static void idleFor(long ms) throws InterruptedException {
        // Moves the main looper's clock forward by ms, so posts that fall due in that window run,
        // and then settles the other queues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Controller of the page opened last, kept so a test can pause or destroy it.
     */
    ActivityController<QzoneGameWebActivity> last;

    QzoneGameWebActivity open(Intent intent) throws InterruptedException {
        // setup takes the page through create, start and resume before settle runs what it queued.
        last = Robolectric.buildActivity(QzoneGameWebActivity.class, intent.setClass(app, QzoneGameWebActivity.class)).setup();
        settle();
        return last.get();
    }

    QzoneGameWebActivity open(String url) throws InterruptedException {
        // The open_appid "42" is what the reporting checks later look for.
        return open(new Intent().putExtra("url", url).putExtra("open_appid", "42"));
    }

    static ShadowWebView web(QzoneGameWebActivity page) {
        return shadowOf((android.webkit.WebView) page.mWebView.getView());
    }

    static CustomWebViewClient client(QzoneGameWebActivity page) {
        return ReflectionHelpers.getField(page.mController, "mWebViewClient");
    }

    static void touchUp(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void launcherOpensTheGameFullScreen() throws Exception {
        // The launcher starts the game page and finishes itself. The started intent is then opened
        // as the page.
        assertTrue(Robolectric.buildActivity(Lanch.class).setup().get().isFinishing());
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("1105764175", game.getStringExtra("open_appid"));
        assertEquals("pigcoming pigcoming", game.getStringExtra("share_from_source") + " " + game.getStringExtra("initTitle"));
        QzoneGameWebActivity page = open(game);
        assertEquals("https://h5.qzone.qq.com/game/1105764175/index.html", web(page).getLastLoadedUrl());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_load).getVisibility());
        last.pause();
        assertTrue(web(page).wasOnPauseCalled());
    }

    @Test
    public void loadDataBranches() throws Exception {
        String authorize = "https://open.qq.com/mapp_addAuthorize.cgi?ext_args=platform%3D1&x=1";
        QzoneGameWebActivity page = open(new Intent().putExtra("url", authorize).putExtra("ext_args", "pf%3Dgame"));
        // The ext_args extra is joined to the URL's existing ext_args value with an encoded
        // ampersand: "platform%3D1" becomes "platform%3D1%26pf%3Dgame", and x=1 is kept.
        assertEquals("https://open.qq.com/mapp_addAuthorize.cgi?ext_args=platform%3D1%26pf%3Dgame&x=1", web(page).getLastLoadedUrl());

        File offline = new File(app.getFilesDir(), "offline/game.example/index.html");
        offline.getParentFile().mkdirs();
        // A file under files/offline/<host>/<path> is loaded as data with a base URL, and loadUrl
        // is never called.
        Files.write(offline.toPath(), "offline page".getBytes());
        page = open("https://game.example/index.html");
        assertEquals("offline page", web(page).getLastLoadDataWithBaseURL().data);
        assertNull(web(page).getLastLoadedUrl());

        // Port 0 picks a free port. The handler echoes the request path and query so the test can
        // see which fetch produced the page.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("fresh " + exchange.getRequestURI()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String proxied = "http://127.0.0.1:" + server.getAddress().getPort() + "/g?_proxy=1&_proxyByURL=true";
        File cache = QzoneBrowserApi.getH5GameCacheFile(proxied);
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "cached".getBytes());
        // A cached copy already exists, yet the page shows the fresh response, and the cache file
        // is overwritten with it.
        page = open(proxied);
        server.stop(0);
        assertEquals("fresh /g?_proxy=1&_proxyByURL=true", web(page).getLastLoadDataWithBaseURL().data);
        assertEquals("fresh /g?_proxy=1&_proxyByURL=true", new String(Files.readAllBytes(cache.toPath())));

        cache.delete();
        page = open(proxied);
        // With the server stopped and no cache, the fetch fails and the page loads the URL
        // directly.
        assertEquals("the WNS fetch failed, no cache", proxied, web(page).getLastLoadedUrl());
        Files.write(cache.toPath(), "cached".getBytes());
        client(page).onReceivedError(page.mWebView, -2, "no host", proxied);
        // Error code -2 with a cache present loads the cache as data.
        assertEquals("cached", web(page).getLastLoadDataWithBaseURL().data);
        assertEquals(proxied, web(page).getLastLoadedUrl());
        cache.delete();
        client(page).onReceivedError(page.mWebView, -6, "refused", proxied);
        // Code -6 leaves the page as it was. Code -2 with no cache then shows the bundled error
        // page.
        assertEquals(proxied, web(page).getLastLoadedUrl());
        client(page).onReceivedError(page.mWebView, -2, "no host", proxied);
        assertEquals("file:///android_asset/html/error_page.html", web(page).getLastLoadedUrl());
    }

    @Test
    public void splashHidesOnFinishOrAfterTenSeconds() throws Exception {
        QzoneGameWebActivity page = open("https://game.example/a");
        View splash = page.findViewById(R.id.empty_load);
        client(page).onPageStarted(page.mWebView, "https://game.example/a", null);
        // The splash timer starts at onPageStarted: still visible at 9999 ms, hidden with a toast
        // at 10000 ms.
        idleFor(9999);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idleFor(1);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals("努力加载中，请稍候", ShadowToast.getTextOfLatestToast());

        page = open("https://game.example/b");
        client(page).onPageStarted(page.mWebView, "https://game.example/b", null);
        client(page).onPageFinished(page.mWebView, "https://game.example/b");
        // onPageFinished hides the splash at once, and the 10 s timer later shows the debug load
        // time toast.
        assertEquals(View.GONE, page.findViewById(R.id.empty_load).getVisibility());
        idleFor(10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[DEBUG]页面加载耗时"));
        client(page).onDetectedBlankScreen("https://game.example/b", 3);
        assertTrue(mta("qzone web_blank_deteced ", "web_blank_is_game=1", "web_blank_status=3"));

        last.destroy();
        settle();
        // Destroying the page reports the game entry with its appid and whether the page had
        // finished.
        assertTrue(mta("qzone enter_h5_game ", "enter_h5_game_is_page_finished=true", "enter_h5_game_appid=42"));
        assertTrue(ShadowLog.getLogsForTag("ClickReport").get(2).msg.matches("441 2  \\d+ now=false"));

        page = open(new Intent().putExtra("url", "https://game.example/c"));
        client(page).onPageFinished(page.mWebView, "https://game.example/c");
        settle();
        // Without an open_appid extra, the loading event reports the appid as null.
        assertTrue("no open_appid", mta("qzone event_loading_game ", "enter_h5_game_appid=null"));
    }

    static boolean mta(String start, String... parts) {
        // True when any MTAHelper line starts with start and contains every part.
        return ShadowLog.getLogsForTag("MTAHelper").stream().anyMatch(l -> l.msg.startsWith(start)
                && java.util.Arrays.stream(parts).allMatch(l.msg::contains));
    }

    @Test
    public void linksAndBridgeCalls() throws Exception {
        QzoneGameWebActivity page = open("https://game.example/a");
        CustomWebViewClient client = client(page);
        // jsbridge links are consumed. setShare stores the title for scene 1 only, so scene 2
        // stays null, and reportScore stores 7 as the score.
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "jsbridge://QZGame/setShare?title=T&scene=1"));
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "jsbridge://QZGame/reportScore?score=7&unit=%E5%88%86"));
        QZoneJsBridgeActionDispatcher bridge = ReflectionHelpers.getField(page.mController, "mQZoneJsBridgeActionDispatcher");
        assertEquals("T", bridge.getShareContent(0, 1));
        assertNull(bridge.getShareContent(0, 2));
        assertEquals(7L, bridge.getMsgFromGame().gameScore);
        assertFalse(client.shouldOverrideUrlLoading(page.mWebView, "javascript:void(0)"));
        assertEquals("T", bridge.getShareContent(0, 1));
        // A javascript: link keeps the share content, but leaving for a new http page drops it.
        assertFalse(client.shouldOverrideUrlLoading(page.mWebView, "https://game.example/next"));
        assertNull("left page's share content dropped", bridge.getShareContent(0, 1));
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "mqzone://arouse/photopage"));
        // An mqzone link opens an activity, with the link in schema_uri.
        assertEquals("mqzone://arouse/photopage", shadowOf(app).getNextStartedActivity().getStringExtra("schema_uri"));

        page.mController.onShareCallback(0);
        // The call first checks that the page defines the function, so a page without it raises no
        // script error.
        assertEquals("window.onShareCallback && window.onShareCallback(0)", web(page).getLastEvaluatedJavascript());

        ((QZoneFullscreenWebviewController) page.mController).loadhtml("<a href='#x'>100%</a>");
        settle();
        // loadhtml encodes the quote, hash and percent, so "100%" becomes "100%25".
        assertEquals("<a href=%27%23x%27>100%25</a>", web(page).getLastLoadData().data);
    }

    /** Bubble after 5 s, tap toggles, drag and back key, the close broadcast. */
    @Test
    public void floatingMenu() throws Exception {
        QzoneGameWebActivity page = open("https://game.example/a");
        assertNull(ReflectionHelpers.getField(page, "bubbles"));
        // The back key is consumed even before the bubble exists.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The bubble is created only after 5 s.
        idleFor(5000);
        View bubble = ReflectionHelpers.getField(page, "bubbles");
        View panel = (View) page.findViewById(R.id.bubble_exit).getParent();
        assertEquals(View.GONE, panel.getVisibility());
        touchUp(bubble);
        assertEquals(View.VISIBLE, panel.getVisibility());
        touchUp(bubble);
        assertEquals(View.GONE, panel.getVisibility());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the panel hidden, the back key opens it.
        assertEquals(View.VISIBLE, panel.getVisibility());
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(View.GONE, panel.getVisibility());
        // The pointer moved 199 px in x, from 1 to 200, and the drag also hides the panel.
        assertEquals(199f, bubble.getX(), 0.1f);

        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.onConfigurationChanged(landscape);
        // The page keeps the orientation constant it is given, here 2 for landscape.
        assertEquals(2, page.mOrientation);

        app.sendBroadcast(new Intent("com.tencent.pigcoming.ACTION_BROADCAST_CLOSE_GAME_WEB_PAGE"));
        settle();
        // The close broadcast finishes the page once the main looper has run it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountAndMoreGames() throws Exception {
        app.getSharedPreferences("login", 0).edit().putLong("uin", 77).commit();
        QzoneGameWebActivity page = open(new Intent().putExtra("url", "https://game.example/a")
                .putExtra("key_is_go_to_gamebar_tab_when_exit", true));
        idleFor(5000);
        touchUp(page.findViewById(R.id.bubble_gamecenter));
        Intent gameBar = shadowOf(app).getNextStartedActivity();
        // The uin 77 stored above shows up in the game bar URL. The device info and tbsversion are
        // encoded together as one value.
        assertEquals("http://h5.qzone.qq.com/gamebar/index?_wv=2097155&uin=77&qua=" + Qzone.getQua() + "&style=light&_ws=1&_proxy=1"
                + "&device_info=" + Uri.encode(Envi.app().devInfo() + "&tbsversion=1"), gameBar.getStringExtra("url"));

        shadowOf((android.net.ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
        touchUp(page.findViewById(R.id.bubble_gamecenter));
        settle();
        // With no active network, a toast is shown and no activity starts.
        assertEquals("网络连接不可用，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        touchUp(page.findViewById(R.id.bubble_exit));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").contains("/gamebar/index?"));
        idleFor(999);
        // By 999 ms the stored uin is already cleared, but the page finishes only at 1000 ms.
        assertEquals(0, app.getSharedPreferences("login", 0).getLong("uin", 0));
        assertFalse(page.isFinishing());
        idleFor(1);
        assertTrue(page.isFinishing());
    }
}
