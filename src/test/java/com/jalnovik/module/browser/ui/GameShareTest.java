/*
 * Drives the game web page's share bridge under Robolectric. Each test opens the page with a
 * launch intent and sends jsbridge URLs through the page's web view client. It then idles and
 * reads the last JavaScript the web view evaluated to learn which share callback code came back.
 * It also inspects the intent the share started. The @Before step mounts external storage, stores
 * the share URL template and opens the page with an app id, title, source, description and a real
 * icon file. The tests then install packages and change orientation, storage or network to push
 * the share down its other branches.
 */
package com.jalnovik.module.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {

    final Application app = RuntimeEnvironment.getApplication();
    final GamePageTest pages = new GamePageTest();
    QzoneGameWebActivity page;

    @Before
    public void openGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("QzoneConfig", 0).edit().putString("QZoneSetting_GamebarShareURL", "https://game.example/s?id=%@").commit();
        page = pages.open(new Intent().putExtra("url", "https://game.example/a").putExtra("open_appid", "42")
                .putExtra("share_from_source", "src").putExtra("app_description", "desc").putExtra("initTitle", "猪来了")
                .putExtra("android.intent.extra.TEXT", "text").putExtra("app_icon", icon()));
    }

    String icon() throws Exception {
        File file = new File(app.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void bridge(String call) {
        CustomWebViewClient client = GamePageTest.client(page);
        client.shouldOverrideUrlLoading(page.mWebView, "jsbridge://QZGame/" + call);
    }

    /**
     * Returns the last script run after 500 ms of idling; when the share evaluates nothing, this
     * is still the previous callback, which later assertions depend on.
     */
    String share(int flag) throws Exception {
        bridge("share?flag=" + flag);
        GamePageTest.idleFor(500);
        return GamePageTest.web(page).getLastEvaluatedJavascript();
    }

    static String callback(int code) {
        return "window.onShareCallback && window.onShareCallback(" + code + ")";
    }

    @Test
    public void shareToQQ() throws Exception {
        // With the target package not installed, the callback gets -1000 and a toast is shown
        // instead of starting anything.
        assertEquals(callback(-1000), share(6));
        assertEquals("您还没有安装QQ哦", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        // The reported score and unit feed the subject text asserted below.
        bridge("reportScore?score=7&unit=%E5%88%86");
        assertEquals(callback(0), share(6));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("我在猪来了中得了7分，快来一起玩吧！", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("desc\nhttps://game.example/s?id=42&_wv=133120", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Setting mOrientation to 2 together with a setShare URL changes the appended _wv value
        // from 133120 to 132096.
        page.mOrientation = 2;
        // The port and the #top fragment survive: _wv joins the query and is placed before the
        // fragment.
        bridge("setShare?url=https%3A%2F%2Fgame.example%3A8080%2Fp%3Fq%3D1%23top&summary=S&scene=1");
        share(6);
        assertEquals("S\nhttps://game.example:8080/p?q=1&_wv=132096#top",
                shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Reopening with only a URL leaves no description, so the text is the link alone.
        page = pages.open("https://game.example/a");
        share(6);
        assertEquals("no summary: the URL alone", "https://game.example/s?id=42&_wv=133120",
                shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        bridge("setShare?url=not-a-url&scene=1");
        // Seeding callback 9 first proves that the rejected URL evaluates no new callback.
        page.mController.onShareCallback(9);
        assertEquals("bad target URL: no share, no callback", callback(9), share(6));
        assertNull(shadowOf(app).getNextStartedActivity());

        bridge("setShare?url=https%3A%2F%2Fgame.example%2F&image=https%3A%2F%2Fgame.example%2Fi.png&scene=1");
        // With an image to fetch and storage removed, the share stops at a dialog and the callback
        // stays at 9.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(callback(9), share(6));
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("SD卡不存在", shadowOf(popup).getTitle().toString());

        // With no active network the share stops before anything is evaluated.
        shadowOf((android.net.ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
        assertEquals("no network: nothing", callback(9), share(6));
    }

    @Test
    public void shareToWechat() throws Exception {
        // Flag 7 checks the second package the same way flag 6 checks the first.
        assertEquals(callback(-1000), share(7));
        assertEquals("您还没有安装微信哦", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        // Under flag 8 with scene=3, the subject is the setShare title and no _wv is appended.
        // share2wx_type is 0. Flag 7 then takes share_from_source as the subject with type 1.
        bridge("setShare?title=T3&scene=3");
        assertEquals(callback(0), share(8));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T3", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("desc\nhttps://game.example/s?id=42", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, sent.getIntExtra("share2wx_type", -1));
        share(7);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("src", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(1, sent.getIntExtra("share2wx_type", -1));
    }

    @Test
    public void shareEditorAnswersThroughRequestTwo() throws Exception {
        bridge("reportScore?score=100&unit=%E5%88%86");
        // Flag 14 starts the editor for a result, so the page answers the script only when
        // onActivityResult later arrives with request code 2.
        share(14);
        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, editor.getAction());
        assertEquals("我在《src》中得了100分，快来一起玩吧！", editor.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("42", editor.getStringExtra("keyAppid"));
        assertEquals(true, new File(editor.getStringExtra("IMAGE_URI")).exists());

        // RESULT_OK maps to callback 0; RESULT_CANCELED and any other result code, here 5, map to
        // -2000.
        int[][] results = {{Activity.RESULT_OK, 0}, {Activity.RESULT_CANCELED, -2000}, {5, -2000}};
        for (int[] r : results) {
            page.onActivityResult(2, r[0], null);
            assertEquals(callback(r[1]), GamePageTest.web(page).getLastEvaluatedJavascript());
        }

        // Without app id, source or icon extras, flag 14 shows a failure toast instead of opening
        // the editor.
        page = pages.open(new Intent().putExtra("url", "https://game.example/a"));
        share(14);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
