/*
 * Tests the new-picture broadcast handling under Robolectric. A fake media provider maps each
 * content URI to a file path. photo() writes a JPEG with chosen content and age, and deliver()
 * broadcasts NEW_PICTURE for each file, then waits for the main looper and the heavy thread pool.
 * The receiver that RegisterReceiver registers stores qualifying paths in the global preferences.
 * Once at least four are pending for a signed-in user, it posts notification 45020, counting shows
 * per day under keys that dayKey rebuilds. The last test checks battery tracking in
 * PhotoBackupTipHelper and TipsResult equality and text.
 */
package com.jalnovik.proxy.localalbum.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalnovik.app.initialize.inititem.RegisterReceiver;
import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewPhotoReceiverTest {

    /** The media store: a picture's content URI gives its file path. */
    public static class Media extends ContentProvider {
        /**
         * The map is static, so it is shared across tests; deliver() fills it before each
         * broadcast so that query can answer with the photo's path.
         */
        static final Map<Uri, String> paths = new HashMap<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the caller's projection, and the single row holds only the path; an
            // unknown URI yields a null path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{paths.get(uri)});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A JPEG whose EXIF names the camera model. */
    static final byte[] EXIF_JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x10, 0, 2, 0, 0, 0, 4, 'c', 'a', 'm', 0, 0, 0, 0, 0,
            (byte) 0xFF, (byte) 0xD9};
    static final byte[] PLAIN_JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
    /**
     * One hour in milliseconds, used to back-date file modification times.
     */
    static final long HOUR = 3600 * 1000L;

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService("notification");
    final SharedPreferences global = PreferenceManager.getDefaultGlobalPreference(app);
    /**
     * Photos count only when they sit in this public DCIM directory or its subfolders.
     */
    final File dcim = Environment.getExternalStoragePublicDirectory("DCIM");
    int photoCount;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Media.class, "media");
        // Registers the receiver dynamically, as the startup step does.
        new RegisterReceiver().run();
        dcim.mkdirs();
    }

    void signIn(long uin) {
        app.getSharedPreferences("login", 0).edit().putLong("uin", uin).commit();
    }

    File photo(File dir, byte[] content, long age) throws Exception {
        dir.mkdirs();
        // The running counter keeps file names unique: IMG_1.jpg, IMG_2.jpg and so on.
        File file = new File(dir, "IMG_" + ++photoCount + ".jpg");
        Files.write(file.toPath(), content);
        // Back-dating the modification time is how the tests make a photo old.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    void deliver(File... photos) throws Exception {
        for (File photo : photos) {
            // The URI ends with the file name, so each photo gets its own provider entry.
            Uri uri = Uri.parse("content://media/external/images/media/" + photo.getName());
            Media.paths.put(uri, photo.getPath());
            app.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(uri, "image/jpeg"));
            idle();
        }
    }

    /**
     * Waits for the receiver in three steps: main looper, background pool, then the looper again
     * for results posted back.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor pool = HeavyThreadPool.getHeavyThreadPool();
        // a task a worker has just taken is counted by neither, so look only after a pause
        do {
            Thread.sleep(5);
        } while (pool.getCompletedTaskCount() < pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the per-day counter key from Calendar fields. MONTH is zero-based, so the fifth day
     * of the first month ends in -0-5.
     */
    static String dayKey(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return "NewPhotoReceiver_key_max_show_count_per_day" + day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-"
                + day.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void fourNewPhotosPostOneNotificationADay() throws Exception {
        signIn(7);
        for (int i = 0; i < 4; i++) {
            deliver(photo(dcim, EXIF_JPEG, 0));
            // Only the fourth photo triggers the notification.
            assertEquals(i == 3, shadowOf(notifications).getNotification(45020) != null);
        }
        Notification notification = shadowOf(notifications).getNotification(45020);
        assertEquals("有4张新照片耶~", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("到QQ空间分享给小伙伴看看？", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
        assertNotNull(notification.contentView);

        // the system hands an explicit broadcast to the manifest's receiver alone, Robolectric to every NewPhotoReceiver
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("android.hardware.action.NEW_PICTURE")) {
                app.unregisterReceiver(wrapper.getBroadcastReceiver());
            }
        }
        // Dismissing the notification fires its delete intent. That records one show for today,
        // empties the saved paths and logs a second ClickReport line.
        notification.deleteIntent.send();
        idle();
        assertEquals(1, global.getInt(dayKey(0), 0));
        assertEquals("", global.getString("NewPhotoReceiver_key_file_paths", null));
        assertEquals(2, ShadowLog.getLogsForTag("ClickReport").size());
        assertEquals("445 3  uin=7 flag=0", ShadowLog.getLogsForTag("ClickReport").get(1).msg);

        // After cancelling and re-registering, four more photos post nothing because today's count
        // is already 1, yet the saved paths are still emptied.
        notifications.cancelAll();
        new RegisterReceiver().run();
        deliver(photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0));
        assertNull("over the day's limit", shadowOf(notifications).getNotification(45020));
        assertEquals("", global.getString("NewPhotoReceiver_key_file_paths", null));
    }

    @Test
    public void onlyRecentCameraPhotosInDcimCount() throws Exception {
        signIn(7);
        // Kept photos are a fresh one, a one-hour-old one in Camera and a two-hour-old one.
        // Dropped ones are four hours old, the plain JPEG, and a photo in Pictures.
        File[] kept = {photo(dcim, EXIF_JPEG, 0), photo(new File(dcim, "Camera"), EXIF_JPEG, HOUR), photo(dcim, EXIF_JPEG, 2 * HOUR)};
        deliver(photo(dcim, EXIF_JPEG, 4 * HOUR), kept[0], photo(dcim, PLAIN_JPEG, 0), kept[1],
                photo(Environment.getExternalStoragePublicDirectory("Pictures"), EXIF_JPEG, 0), kept[2]);
        assertNull(shadowOf(notifications).getNotification(45020));
        // Paths are joined with ;; in arrival order.
        assertEquals(kept[0] + ";;" + kept[1] + ";;" + kept[2], global.getString("NewPhotoReceiver_key_file_paths", null));

        // Counts for earlier days do not block today's notification; the key from two days back is
        // removed while yesterday's stays.
        global.edit().putInt(dayKey(-2), 1).putInt(dayKey(-1), 1).commit();
        deliver(photo(dcim, EXIF_JPEG, 0));
        assertEquals("有4张新照片耶~", shadowOf(notifications).getNotification(45020).extras.getString(Notification.EXTRA_TITLE));
        assertFalse("the day before yesterday's count is dropped", global.contains(dayKey(-2)));
        assertTrue(global.contains(dayKey(-1)));
    }

    @Test
    public void notificationWaitsForSignIn() throws Exception {
        // Without a uin the photos are only collected.
        deliver(photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0), photo(dcim, EXIF_JPEG, 0));
        assertNull("nobody to sign in", shadowOf(notifications).getNotification(45020));

        // A saved_uin is copied into uin when the next photo arrives, and the notification then
        // counts all five pending photos.
        app.getSharedPreferences("login", 0).edit().putLong("saved_uin", 9).commit();
        deliver(photo(dcim, EXIF_JPEG, 0));
        assertEquals("有5张新照片耶~", shadowOf(notifications).getNotification(45020).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(9, app.getSharedPreferences("login", 0).getLong("uin", 0));
    }

    @Test
    public void batteryStateOfTheTipHelper() {
        // The helper's flags are static and can carry over between tests in the same JVM, so
        // lowBattery is reset first.
        ReflectionHelpers.setStaticField(PhotoBackupTipHelper.class, "lowBattery", false);
        QZoneCommService service = Robolectric.buildService(QZoneCommService.class).create().get();
        // The service creates the tip helper and passes itself as commService.
        assertTrue(service.photoBackupTipHelper.commService == service);
        // Each row holds level, status, expected charging and expected lowBattery, with scale 100.
        // BatteryManager status 2 is charging and 5 is full. Levels 49 and 30 read as low, while
        // 80 and 100 do not.
        int[][] cases = {{80, 3, 0, 0}, {49, 2, 1, 1}, {100, 5, 1, 0}, {30, 4, 0, 1}};
        for (int[] c : cases) {
            // The broadcast is sticky, so a receiver registered later still gets the latest state.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]).putExtra("scale", 100)
                    .putExtra("status", c[1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2] == 1, ReflectionHelpers.<Boolean>getStaticField(PhotoBackupTipHelper.class, "charging"));
            assertEquals(c[3] == 1, ReflectionHelpers.<Boolean>getStaticField(PhotoBackupTipHelper.class, "lowBattery"));
        }

        PhotoBackupTipHelper.TipsResult a = new PhotoBackupTipHelper.TipsResult();
        PhotoBackupTipHelper.TipsResult b = new PhotoBackupTipHelper.TipsResult();
        b.image = com.tencent.component.utils.image.LocalImageInfo.create(app.getPackageResourcePath());
        // A set image does not break equality, while a different tipCount does.
        assertEquals(a, b);
        b.tipCount = 1;
        assertFalse(a.equals(b));
        assertEquals("tips:false tipcount:0 image:null", a.toString());
    }
}
