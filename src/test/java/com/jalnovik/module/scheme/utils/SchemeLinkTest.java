/*
 * Turns links into started activities through SchemeDispaterUtil and SchemeDispaterActivity under
 * Robolectric. go() hands a link to openScheme from a plain set-up activity, runs the main looper
 * so posted work finishes, and returns the next started intent. target() reduces that intent to a
 * short class name or to its action plus data, so checks compare plain strings. The tests cover
 * which URIs count as scheme links and how links map to screens and extras. They also cover the
 * fallback to the update page, account sync, version checks, domain filtering, delayed drawer
 * starts, plugins, games and auto-start settings. config() writes QZoneSetting_-prefixed values
 * into the QzoneConfig preferences that the code under test reads.
 */
package com.jalnovik.module.scheme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.global.StandInScreenActivity;
import com.jalnovik.module.scheme.countsync.QzoneSyncAccountActivity;
import com.jalnovik.module.scheme.ui.SchemeDispaterActivity;
import com.qzone.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain set-up activity serves as the starting context for most tests; every start lands on
     * the application shadow, where go() reads it back.
     */
    final Activity entry = Robolectric.buildActivity(Activity.class).setup().get();

    Intent go(String link) {
        SchemeDispaterUtil.openScheme(entry, link, 0);
        // Idling the main looper lets posted starts run before the next started activity is read;
        // drawer links need a timed idle instead.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // The regex drops everything up to the last dot, so a.b.QzoneGameWebActivity becomes
        // QzoneGameWebActivity. An intent without a component becomes its action, a space, then
        // its data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction() + " " + intent.getDataString();
    }

    void config(String key, String value) {
        app.getSharedPreferences("QzoneConfig", 0).edit().putString("QZoneSetting_" + key, value).commit();
    }

    @Test
    public void linkOpensTheAlbumThroughTheEntryActivity() {
        // Building the dispatcher with a VIEW intent runs the whole entry path. The activity
        // finishes itself, sets reported, marks startup as initialised and forwards to the album
        // screen.
        SchemeDispaterActivity dispatcher = Robolectric.buildActivity(SchemeDispaterActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqzone://arouse/album?albumid=a1&uin=12345&albumtype=2&anonymity=1&source=qq"))).setup().get();
        assertTrue(dispatcher.isFinishing());
        assertTrue(dispatcher.reported);
        assertTrue(StartupManager.getInitialized());
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(StandInScreenActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a1", album.getStringExtra("album_id"));
        assertEquals(2, album.getIntExtra("album_type", 0));
        // The uin query value 12345 arrives as a long extra, while albumtype and anonymity arrive
        // as ints.
        assertEquals(12345L, album.getLongExtra("album_uin", 0));
        assertEquals(1, album.getIntExtra("album_anonymity", 0));
        assertTrue(album.getBooleanExtra("albumFromQQ", false));
        assertEquals("424 3 1 sample=false now=true", ShadowLog.getLogsForTag("ClickReport").get(0).msg);
    }

    @Test
    public void acceptedSchemes() {
        // Accepted links are the custom schemes, fwd paths under client/ that carry schema=mqzone,
        // and http(s) links that name the room host either directly or inside an encoded query
        // value.
        for (String link : new String[]{"mqzone://arouse/x", "qzpigcoming://arouse/x", "mqzonev3://a/x", "mqzonex://a/x",
                "mqzonewx://a/x", "QQ386D411A://a/x", "mqzoneqq://a/x", "http://m.qzone.com/client/fwd?schema=mqzone",
                "https://now.qq.com/h5/r.html", "http://a.com/?u=http%3A%2F%2Fnow.qq.com"}) {
            assertTrue(link, SchemeDispaterUtil.isSchemeUri(Uri.parse(link)));
        }
        // Rejected links are a fwd path without schema, schema on another path, an unrelated host,
        // a non-http scheme even with the room host, and a query ending in a bare %.
        for (String link : new String[]{"http://m.qzone.com/client/fwd?action=x", "http://m.qzone.com/other?schema=mqzone",
                "https://qq.com/", "ftp://now/", "https://qq.com/?p=100%"}) {
            assertFalse(link, SchemeDispaterUtil.isSchemeUri(Uri.parse(link)));
        }
        // The mqzonewx scheme sets the source extra to weixin and logs a SpeedReport line whose
        // prefix names the scheme dispatcher.
        assertEquals("weixin", go("mqzonewx://arouse/photopage").getStringExtra("source"));
        assertTrue(ShadowLog.getLogsForTag("SpeedReport").get(0).msg.startsWith("WECHAT SCHEME_DISPATCHER "));
    }

    @Test
    public void forwardLinksUnknownActionsAndNowRooms() {
        assertEquals("StandInScreenActivity", target(go("http://m.qzone.com/client/fwd?schema=mqzone&action=myspace&uin=9")));
        // Unknown actions fall back to a VIEW intent on the client update page carrying the app's
        // QUA. starttime changes each run, so only the prefix is compared.
        String download = "android.intent.action.VIEW http://qzs.qq.com/qzone/hybrid/page/download/client_update.html?"
                + "activityID=6&jump_install=yes&qua=" + Qzone.getQua() + "&starttime=";
        assertTrue(target(go("http://m.qzone.com/client/fwd?schema=mqzone&action=nosuch")).startsWith(download));
        assertTrue(target(go("http://m.qzone.com/client/fwd?schema=other&action=myspace")).startsWith(download));
        assertTrue(target(go("mqzone://arouse/nosuch?x=1")).startsWith(download));
        // The fallback also shows the upgrade toast.
        assertEquals("版本过低，无法体验，请升级", ShadowToast.getTextOfLatestToast());
        assertTrue("a room is action now, unknown here", target(go("http://now.qq.com/h5/index.html?roomid=123")).startsWith(download));
        // The recommend page is rewritten to a fixed list URL, while any other https link is
        // passed through unchanged as the url extra.
        assertEquals("https://now.qq.com/qzone/list.html?_bid=2509&_ws=1&from=share&clienttype=16002",
                go("https://now.qq.com/qq/recommend.html").getStringExtra("url"));
        assertEquals("https://m.example.com/a", go("https://m.example.com/a").getStringExtra("url"));
    }

    @Test
    public void messagePageAndShare() {
        // The message page builds a fixed URL with night=0, and exactly one activity is started
        // for it.
        assertEquals("http://qzs.qzone.qq.com/qzone/v8/pages/message/index.html?night=0", go("mqzone://arouse/messagepage").getStringExtra("url"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Query values are percent-decoded, so C%2B%2B%20100%25 becomes C++ 100%. appid parses to
        // the int subtype, link lands in EXTRA_SUBJECT, and no content extra is set.
        Intent share = go("mqzone://arouse/share?title=C%2B%2B%20100%25&source=game&link=https%3A%2F%2Fqq.com%2Fa&appid=1101");
        assertEquals("C++ 100%", share.getStringExtra("SHARE_TITLE"));
        assertEquals(1101, share.getIntExtra("SHARE_SUBTYPE", 0));
        assertNull(share.getStringExtra("SHARE_CONTENT"));
        assertEquals("https://qq.com/a", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void intentFromLink() {
        // Only title comes back decoded, other keeps %20 literally, and a pair with two '=' signs
        // is dropped. With version=1 and no to parameter, to defaults to webview.
        Intent intent = SchemeDispaterUtil.buildIntentFromUri(app, Uri.parse("mqzone://arouse/a/b?title=a%20b&other=a%20b&bad=1=2&version=1"));
        assertEquals("a b", intent.getStringExtra("title"));
        assertEquals("a%20b", intent.getStringExtra("other"));
        assertNull(intent.getStringExtra("bad"));
        assertEquals("webview", intent.getStringExtra("to"));
        assertFalse(intent.hasExtra("isReported"));
        // The dispatcher is only built, not created, so reported is set by hand to show that
        // buildIntentFromUri copies it into isReported; an Application context adds no such extra.
        SchemeDispaterActivity dispatcher = Robolectric.buildActivity(SchemeDispaterActivity.class).get();
        dispatcher.reported = true;
        assertTrue(SchemeDispaterUtil.buildIntentFromUri(dispatcher, Uri.parse("mqzone://arouse/x?version=1")).getBooleanExtra("isReported", false));

        // An explicit open_diamond_page value decides the result; without it, source=push counts
        // as true and an empty intent counts as false.
        assertEquals(true, SchemeDispaterUtil.isDiamondPage(new Intent().putExtra("open_diamond_page", "1")));
        assertEquals(false, SchemeDispaterUtil.isDiamondPage(new Intent().putExtra("open_diamond_page", "0").putExtra("source", "push")));
        assertEquals(true, SchemeDispaterUtil.isDiamondPage(new Intent().putExtra("source", "push")));
        assertEquals(false, SchemeDispaterUtil.isDiamondPage(new Intent()));
    }

    @Test
    public void accountSyncAndVersionCheck() {
        app.getSharedPreferences("login", 0).edit().putLong("uin", 20001).commit();
        // With uin 20001 signed in, syncflag=1 sent through openScheme with mode 2 routes to the
        // account sync screen.
        SchemeDispaterUtil.openScheme(entry, "mqzone://arouse/myspace?syncflag=1", 2);
        assertEquals("QzoneSyncAccountActivity", target(shadowOf(app).getNextStartedActivity()));

        String check = "mqzone://arouse/openurlwithcheck?url=https%3A%2F%2Fm.qq.com%2F&qzoneversion=";
        // syncuin 20002 differs from the signed-in 20001, so the sync screen opens with selfUin
        // and the action name to resume.
        Intent sync = go(check + "1.0.1&syncuin=20002");
        assertEquals(QzoneSyncAccountActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("20002", sync.getStringExtra("selfUin"));
        assertEquals("openurlwithcheck", sync.getStringExtra("ClassNameSync"));
        // These cases open the checked URL directly; the same holds for version 1.0 with syncuin
        // 9999 and for 0.9.99 with no syncuin.
        for (String version : new String[]{"1.0.1&syncuin=20001", "1.0&syncuin=9999", "0.9.99"}) {
            assertEquals(version, "https://m.qq.com/", go(check + version).getStringExtra("url"));
        }
        for (String version : new String[]{"1.0.2", "1.0.1.1", "1.1", "2"}) {
            assertTrue(version, target(go(check + version)).startsWith("android.intent.action.VIEW http://qzs.qq.com/"));
        }
    }

    @Test
    public void trustedDomainsOpenInTheApp() {
        // Hosts on the built-in domain list, subdomains included, open in the game web activity. A
        // host that only ends in the same letters, with no dot boundary, goes to an external VIEW
        // intent. The domainList setting adds hosts to the list.
        assertEquals("QzoneGameWebActivity", target(go("mqzone://arouse/webview?url=https%3A%2F%2Fgame.qq.com%2Fa&source=qq")));
        assertEquals("QzoneGameWebActivity", target(go("mqzone://arouse/webview?url=https%3A%2F%2Fqzone.com%2F")));
        assertEquals("android.intent.action.VIEW https://evilqq.com/", target(go("mqzone://arouse/webview?url=https%3A%2F%2Fevilqq.com%2F")));
        config("domainList", "example.org");
        assertEquals("QzoneGameWebActivity", target(go("mqzone://arouse/webview?url=https%3A%2F%2Fexample.org%2F")));
    }

    @Test
    public void drawerStartsLateWithASlide() {
        // A drawer source delays the start, so nothing starts at once. After 150 ms of looper time
        // the photo screen starts with the left slide as its enter animation, and the drawer gets
        // the right slide as its pending transition.
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeDispaterUtil.openScheme(drawer, "mqzone://arouse/photopage?source=drawer", 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(R.anim.qz_comm_slide_in_from_left, photo.getIntExtra("enter_animation", 0));
        assertEquals(R.anim.qz_comm_slide_in_from_right, shadowOf(drawer).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void pluginsAndGames() {
        // A plugin link starts an intent of type 14 carrying the plugin id; the opensdk id starts
        // nothing at all.
        Intent centre = go("mqzone://arouse/plugin?pluginid=abc");
        assertEquals(14, centre.getIntExtra("qzone_intent_type", 0));
        assertEquals("abc", centre.getStringExtra("input_plugin_id"));
        assertNull("no plugin engine here", go("mqzone://arouse/plugin?pluginid=opensdk"));

        // gamebar builds the h5 game URL from appid and logs one ClickReport line; the appid also
        // comes back as open_appid.
        assertEquals("https://h5.qzone.qq.com/game/7/index.html", go("mqzone://arouse/gamebar?appid=7&source=feed").getStringExtra("url"));
        assertEquals("22 6  ", ShadowLog.getLogsForTag("ClickReport").get(0).msg);
        assertEquals("1105764175", go("mqzone://arouse/gamebar?appid=1105764175").getStringExtra("open_appid"));
        assertTrue(go("mqzone://arouse/gamebyappid?appid=7").getBooleanExtra("key_is_go_to_gamebar_tab_when_exit", false));
        // With no active network the gamebar link starts nothing and only shows a toast.
        shadowOf((android.net.ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
        assertNull(go("mqzone://arouse/gamebar?appid=7&source=feed"));
        assertEquals("网络连接不可用，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoStartSettings() {
        // By default the app details settings page for the package opens.
        SchemeDispaterUtil.openAutoStartSettings(app);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.tencent.pigcoming", details.getDataString());

        // With the manufacturer set and a web URL configured, that URL opens in a page. Once the
        // security-center activity becomes resolvable, it is started directly instead.
        config("miuiAutoStartSettingWeb", "https://m.qq.com/autostart");
        ShadowBuild.setManufacturer("Xiaomi");
        SchemeDispaterUtil.openAutoStartSettings(app);
        assertEquals("https://m.qq.com/autostart", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(miui);
        SchemeDispaterUtil.openAutoStartSettings(app);
        assertEquals(miui, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
