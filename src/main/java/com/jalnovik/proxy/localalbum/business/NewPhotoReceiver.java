/*
 * Watches for new camera photos and, once enough recent ones have built up, posts a single
 * notification inviting the user to share them. Each new-picture broadcast resolves its content
 * URI to a file path, appends it to a ";;"-joined list in the global preferences, prunes entries
 * that fail the validity checks, and notifies when the count reaches the configured threshold. If
 * the user is not logged in, a fast login is started and the notification is posted from the login
 * event instead. Clicking or clearing the notification comes back here as a broadcast that reports
 * it, bumps today's show counter and empties the list.
 */
package com.jalnovik.proxy.localalbum.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.qzone.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.image.ExifUtil;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class NewPhotoReceiver extends BroadcastReceiver implements IObserver.main
{
  private static final String logTag = NewPhotoReceiver.class.getSimpleName();
  /**
   * Private action that the notification's delete intent broadcasts back into this receiver; the
   * click action below plays the same role for a tap.
   */
  private static final String clearNotificationAction = NewPhotoReceiver.class.getSimpleName() + ".action.CLEAR_NOTIFICATION";
  private static final String clickNotificationAction = NewPhotoReceiver.class.getSimpleName() + ".action.CLICK_NOTIFICATION";
  /**
   * Prefix of the per-day show counter key; a year-month-day string from getTodayKey or getDateKey
   * is appended to it.
   */
  private static final String maxShowCountKey = NewPhotoReceiver.class.getSimpleName() + "_key_max_show_count_per_day";
  /**
   * Preference key holding the pending photo paths, joined with ";;".
   */
  private static final String filePathsKey = NewPhotoReceiver.class.getSimpleName() + "_key_file_paths";
  /**
   * Set on the first registration so repeated broadcasts on this instance do not add it to the
   * login event source more than once.
   */
  private boolean observerRegistered;

  public NewPhotoReceiver()
  {
    Zygote.class.getName();
    this.observerRegistered = false;
  }

  /**
   * The handling is pushed onto the heavy thread pool because it queries the content resolver,
   * reads image files and commits preferences.
   */
  public void onReceive(final Context context, final Intent intent)
  {
    // The actual handling runs on the heavy thread pool
    HdAsync.with(this).then(new HdAsyncAction(HeavyThreadPool.getHeavyThreadPool())
    {
      {
        Zygote.class.getName();
      }

      public HdAsyncResult call(Object param)
      {
        NewPhotoReceiver.this.handleIntent(context, intent);
        return doNext(false);
      }
    }).call();
  }

  private void handleIntent(Context context, Intent intent)
  {
    if (context == null)
    {
      QZLog.d(logTag, "onReceive: context is null");
      return;
    }
    if (intent == null)
    {
      QZLog.d(logTag, "onReceive: intent is null");
      return;
    }
    if (TextUtils.isEmpty(intent.getAction()))
    {
      QZLog.d(logTag, "onReceive: intent.getAction() is empty");
      return;
    }
    QZLog.d(logTag, "onReceive: " + intent.getAction());
    // The cheap switches and the daily limit are checked before the content resolver is queried,
    // so a suppressed notification costs no file work.
    if (intent.getAction().equals("android.hardware.action.NEW_PICTURE"))
    {
      if (!isUserNotificationEnabled(context))
      {
        QZLog.d(logTag, "onReceive: user disable showing new photo notification");
        return;
      }
      if (!isNotificationEnabled())
      {
        QZLog.d(logTag, "onReceive: don't show new photo notification");
        return;
      }
      if (!canShowToday(context))
      {
        QZLog.d(logTag, "onReceive: ignore, reach today's show limit");
        return;
      }
      if (intent.getData() == null)
      {
        QZLog.e(logTag, "onReceive: intent.getData() is null");
        return;
      }
      String contentPath = intent.getData().toString();
      if (TextUtils.isEmpty(contentPath))
      {
        QZLog.e(logTag, "onReceive: contentPath is empty");
        return;
      }
      // A null or empty path, whether from an empty cursor or a failed query, ends the handling
      // here without touching the stored list.
      String filePath = queryFilePath(context, contentPath);
      if (TextUtils.isEmpty(filePath))
      {
        QZLog.e(logTag, "onReceive: filePath is empty");
        return;
      }
      ArrayList<String> filePaths = loadFilePaths(context);
      // The new path joins the stored ones before filtering so all are judged by the same rules;
      // for example, three stored paths plus this one gives a count of four.
      filePaths.add(filePath);
      QZLog.d(logTag, "onReceive: new photo num is " + filePaths.size());
      if (filterInvalidFilePaths(filePaths))
        QZLog.d(logTag, "onReceive: after filter, new photo num is " + filePaths.size());
      // The list is saved before the threshold check so that paths keep accumulating across
      // broadcasts until enough have arrived.
      saveFilePaths(context, filePaths);
      if (!reachedNotifyThreshold(filePaths.size()))
      {
        QZLog.d(logTag, "onReceive: not reach new photo count to send notification");
        return;
      }
      if (!LoginManager.getInstance().isLogined())
      {
        // Notify once the login has finished
        registerLoginObserver();
        LoginManager.getInstance().fastlogin(null, null);
        QZLog.d(logTag, "onReceive: user isn't logined");
        return;
      }
      QZLog.d(logTag, "onReceive: send notification");
      removeOldShowCount(context);
      showNotification(context, filePaths);
      return;
    }
    if ((intent.getAction().equals(clickNotificationAction)) || (intent.getAction().equals(clearNotificationAction)))
    {
      ArrayList<String> filePaths = loadFilePaths(context);
      // An empty list means nothing is pending, so a repeated click or clear broadcast changes
      // nothing.
      if (filePaths.size() != 0)
      {
        // Only a list that had reached the threshold, meaning a notification was due, is reported
        // and counted against today's limit.
        if (reachedNotifyThreshold(filePaths.size()))
        {
          reportAction(intent.getAction());
          incrementShowCountToday(context);
        }
        // Emptying the list makes the next notification count only photos taken after this point.
        clearFilePaths(context);
      }
    }
  }

  private void registerLoginObserver()
  {
    if (!this.observerRegistered)
    {
      this.observerRegistered = true;
      EventCenter.getInstance().addUIObserver(this, "login", 2);
    }
  }

  public void onEventUIThread(Event event)
  {
    // Only the login event with what equal to 2, the pair registered in registerLoginObserver, is
    // handled; all others are ignored.
    if ((!"login".equalsIgnoreCase(event.source.getName())) || (event.what != 2))
      return;
    // No broadcast context exists on this path, so the application context is used for preferences
    // and the notification.
    Context context = Qzone.getContext();
    ArrayList<String> filePaths = loadFilePaths(context);
    QZLog.d(logTag, "onEventMainThread: new photo num is " + filePaths.size());
    // The list is written back only when the filter actually removed something, since otherwise it
    // is unchanged.
    if (filterInvalidFilePaths(filePaths))
    {
      saveFilePaths(context, filePaths);
      QZLog.d(logTag, "onEventMainThread: after filter, new photo num is " + filePaths.size());
    }
    if (!reachedNotifyThreshold(filePaths.size()))
    {
      QZLog.d(logTag, "onEventMainThread: not reach new photo count to send notification");
      return;
    }
    QZLog.d(logTag, "onEventMainThread: send notification");
    removeOldShowCount(context);
    showNotification(Qzone.getContext(), filePaths);
  }

  private void showNotification(Context context, ArrayList<String> filePaths)
  {
    Notification notification = buildNotification(context, createClickPendingIntent(context, toLocalImageInfos(filePaths)), createClearPendingIntent(context), filePaths.size());
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    // The notification always uses the same id, so cancelling and re-posting it replaces any
    // earlier one instead of adding a second.
    notificationManager.cancel(45020);
    notificationManager.notify(45020, notification);
  }

  private Notification buildNotification(Context context, PendingIntent contentIntent, PendingIntent deleteIntent, int photoCount)
  {
    // The photo count goes into both the title and the ticker; the delete intent makes a
    // swipe-away come back as the clear broadcast.
    Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.qz_icon_qzone).setContentTitle("有" + photoCount + "张新照片耶~").setContentText("到QQ空间分享给小伙伴看看？").setTicker("上传你的" + photoCount + "张新照片到QQ空间吧").setShowWhen(false).setContentIntent(contentIntent).setDeleteIntent(deleteIntent).build();
    // From Android 7 the builder leaves contentView unset; the system view is then made from the builder.
    if (notification.contentView == null)
      notification.contentView = Notification.Builder.recoverBuilder(context, notification).createContentView();
    RemoteViews customViews = new RemoteViews(context.getPackageName(), R.layout.qz_new_photo_notification);
    // Looks up the platform's own content-area id; 0 means the platform does not expose it, so the
    // layouts are nested the other way round.
    int contentId = context.getResources().getIdentifier("status_bar_latest_event_content", "id", "android");
    if (contentId != 0)
    {
      QZLog.d(logTag, "getNotification: add custom RemoteViews to system notification");
      // The custom layout is appended inside the system content view.
      notification.contentView.addView(contentId, customViews);
    }
    else
    {
      QZLog.d(logTag, "getNotification: add system notification to custom RemoteViews");
      // A clone of the system view is placed into the custom layout, which then becomes the
      // content view.
      customViews.addView(R.id.remoteSystem, notification.contentView.clone());
      notification.contentView = customViews;
    }
    // Tapping removes the notification.
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    return notification;
  }

  private PendingIntent createClearPendingIntent(Context context)
  {
    Intent intent = new Intent(context, NewPhotoReceiver.class);
    intent.setAction(clearNotificationAction);
    // The single reused intent keeps request code 0.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private PendingIntent createClickPendingIntent(Context context, ArrayList<LocalImageInfo> imageInfos)
  {
    return null;
  }

  private boolean isNotificationEnabled()
  {
    // The remote setting defaults to 1, meaning enabled; only 0 turns the notification off.
    return QzoneConfig.getInstance().getConfig("QZoneSetting", "shouldShowNewPhotoNotification", 1) != 0;
  }

  private boolean reachedNotifyThreshold(int photoCount)
  {
    // With the default threshold of 4, three valid photos give false and four give true.
    return photoCount >= QzoneConfig.getInstance().getConfig("QZoneSetting", "numNewPhotoToShowNotification", 4);
  }

  /**
   * Reads the "_data" column of the first row for the URI; the result is null when there are no
   * rows, no cursor, or the query throws.
   */
  private String queryFilePath(Context context, String contentPath)
  {
    String filePath = null;
    if (!TextUtils.isEmpty(contentPath))
    {
      Cursor cursor = null;
      try
      {
        Uri uri = Uri.parse(contentPath);
        String[] projection = new String[1];
        projection[0] = "_data";
        cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null)
        {
          if (cursor.getCount() > 0)
          {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            filePath = cursor.getString(columnIndex);
          }
          else
          {
            filePath = null;
          }
          // The cursor is closed here on the normal path and in the catch block if anything
          // throws.
          cursor.close();
        }
        else
        {
          filePath = null;
        }
      }
      catch (Exception exception)
      {
        if (cursor != null)
          cursor.close();
      }
    }
    return filePath;
  }

  /**
   * Empty paths and paths for which LocalImageInfo.create returns null are skipped, so the result
   * may be shorter than the input.
   */
  private ArrayList<LocalImageInfo> toLocalImageInfos(ArrayList<String> filePaths)
  {
    ArrayList<LocalImageInfo> imageInfos = new ArrayList<LocalImageInfo>();
    if ((filePaths == null) || (filePaths.size() == 0))
      return imageInfos;
    Iterator<String> iterator = filePaths.iterator();
    while (iterator.hasNext())
    {
      String filePath = iterator.next();
      if (!TextUtils.isEmpty(filePath))
      {
        LocalImageInfo imageInfo = LocalImageInfo.create(filePath);
        if (imageInfo != null)
          imageInfos.add(imageInfo);
      }
    }
    return imageInfos;
  }

  // Removes invalid entries in place; returns whether anything was removed
  private boolean filterInvalidFilePaths(ArrayList<String> filePaths)
  {
    boolean changed = false;
    if ((filePaths == null) || (filePaths.size() == 0))
      return changed;
    // The default of 10800000 ms is three hours; a photo whose date is earlier than now minus the
    // interval is dropped.
    int interval = QzoneConfig.getInstance().getConfig("QZoneSetting", "numMsToShowNewPhotoNotification", 10800000);
    long sometimeAgo = System.currentTimeMillis() - interval;
    Iterator<String> iterator = filePaths.iterator();
    while (iterator.hasNext())
    {
      String filePath = iterator.next();
      // The checks run from cheapest to most expensive and each one removes through the iterator,
      // which keeps the loop valid while the list shrinks.
      if (TextUtils.isEmpty(filePath))
      {
        QZLog.d(logTag, "filterInvalidFilePaths: filePath is empty");
        iterator.remove();
        changed = true;
        continue;
      }
      // A null result from LocalImageInfo.create also drops the path, so later checks never see an
      // unreadable entry.
      LocalImageInfo imageInfo = LocalImageInfo.create(filePath);
      if (imageInfo == null)
      {
        QZLog.d(logTag, "filterInvalidFilePaths: localImageInfo is null");
        iterator.remove();
        changed = true;
        continue;
      }
      if (imageInfo.getDate() < sometimeAgo)
      {
        QZLog.d(logTag, "filterInvalidFilePaths: localImageInfo's date is too old, localImageInfo.getDate() = " + imageInfo.getDate() + ", sometimeAgo = " + sometimeAgo + ", interval = " + interval);
        iterator.remove();
        changed = true;
        continue;
      }
      if (!isInDcimDir(filePath))
      {
        File dcimDir = new File(Environment.getExternalStoragePublicDirectory("DCIM"), "");
        QZLog.d(logTag, "filterInvalidFilePaths: not locate at valid dir, dirDCIM.getAbsolutePath() = " + dcimDir.getAbsolutePath() + ", filePath = " + filePath);
        iterator.remove();
        changed = true;
        continue;
      }
      // Reading EXIF needs file access, so it comes last among the checks.
      if (!ExifUtil.hasValidExif(filePath))
      {
        QZLog.d(logTag, "filterInvalidFilePaths: file path don't have valid EXIF");
        iterator.remove();
        changed = true;
      }
    }
    return changed;
  }

  private boolean isInDcimDir(String filePath)
  {
    if (TextUtils.isEmpty(filePath))
      return false;
    String dcimPath = new File(Environment.getExternalStoragePublicDirectory("DCIM"), "").getAbsolutePath();
    if (TextUtils.isEmpty(dcimPath))
      return false;
    // Ignore the "sdcardN" part so different mount names still match
    String path = filePath.replaceFirst("sdcard[0-9]*", "");
    String dcimDir = dcimPath.replaceFirst("sdcard[0-9]*", "");
    // For example, "/storage/sdcard0/DCIM/Camera/a.jpg" against a DCIM of "/storage/sdcard1/DCIM"
    // becomes "/storage//DCIM/Camera/a.jpg" against "/storage//DCIM", which matches.
    if (path.startsWith(dcimDir))
      return true;
    // For one manufacturer, a folder whose name replaces DCIM in the DCIM path is also accepted.
    return (Build.MANUFACTURER.toLowerCase().contains("vivo")) && (path.startsWith(dcimDir.replace("DCIM", "相机")));
  }

  private boolean isUserNotificationEnabled(Context context)
  {
    // The per-user switch is stored under a key ending in the current uin and defaults to true
    // when it has never been set.
    return PreferenceManager.getDefaultGlobalPreference(context).getBoolean("pushservice_ntfc_setting" + LoginManager.getInstance().getUin(), true);
  }

  private ArrayList<String> loadFilePaths(Context context)
  {
    ArrayList<String> filePaths = new ArrayList<String>();
    // For example, "a;;b" gives [a, b]; an empty stored string splits to a single empty entry,
    // which is skipped, giving an empty list.
    String[] storedPaths = PreferenceManager.getDefaultGlobalPreference(context).getString(filePathsKey, "").split(";;");
    int count = storedPaths.length;
    for (int index = 0; index < count; index++)
    {
      String filePath = storedPaths[index];
      if (!TextUtils.isEmpty(filePath))
        filePaths.add(filePath);
    }
    return filePaths;
  }

  private void saveFilePaths(Context context, ArrayList<String> filePaths)
  {
    // An empty list writes nothing, so the stored value is left as it was.
    if ((filePaths == null) || (filePaths.size() == 0))
      return;
    SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(context);
    String joined = "";
    for (String filePath : filePaths)
    {
      if (TextUtils.isEmpty(filePath))
        continue;
      // The first path is written as is and each later one is preceded by ";;", giving "a;;b" for
      // [a, b].
      joined = TextUtils.isEmpty(joined) ? joined + filePath : joined + ";;" + filePath;
    }
    preferences.edit().putString(filePathsKey, joined).commit();
  }

  private void clearFilePaths(Context context)
  {
    PreferenceManager.getDefaultGlobalPreference(context).edit().putString(filePathsKey, "").commit();
  }

  private boolean canShowToday(Context context)
  {
    // With the default limit of 1, a stored count of 0 allows the notification and a count of 1
    // blocks it for the rest of the day.
    return getShowCountToday(context) < QzoneConfig.getInstance().getConfig("QZoneSetting", "numShowNewPhotoNotificationPerDay", 1);
  }

  private int getShowCountToday(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(context);
    String key = maxShowCountKey + getTodayKey();
    if (preferences.contains(key))
      return preferences.getInt(key, 0);
    return 0;
  }

  private void incrementShowCountToday(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(context);
    // The counter is read and written back plus one; a day that has no key yet starts from 0.
    int showCount = getShowCountToday(context);
    QZLog.d(logTag, "updateShowNotificationCountToday: already showCount: " + showCount + ", update to: " + (showCount + 1));
    String key = maxShowCountKey + getTodayKey();
    preferences.edit().putInt(key, showCount + 1).commit();
  }

  // Drops the counter stored for the day before yesterday
  private void removeOldShowCount(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(context);
    // Only the counter dated two days back is removed, so today's and yesterday's keys remain.
    String key = maxShowCountKey + getDateKey(-2);
    preferences.edit().remove(key).commit();
  }

  private String getTodayKey()
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar months count from 0, so the key's month is one less than the calendar month;
    // getDateKey builds its keys the same way, so they stay comparable.
    return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
  }

  private String getDateKey(int dayOffset)
  {
    Calendar calendar = Calendar.getInstance();
    // Adding to DAY_OF_YEAR rolls over month and year boundaries; the time fields set below have
    // no effect on the key.
    calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
  }

  private void reportAction(String action)
  {
    // A send event is reported for every call, followed by a click or clear event that matches the
    // action.
    long uin = LoginManager.getInstance().getUin();
    QZoneMTAReportUtil.getInstance().reportEvent("new_photo_push_send", null);
    ClickReport.getInstance().report("445", "1", "", uin, 0);
    if (clickNotificationAction.equals(action))
    {
      QZoneMTAReportUtil.getInstance().reportEvent("new_photo_push_click", null);
      ClickReport.getInstance().report("445", "2", "", uin, 0);
      return;
    }
    if (clearNotificationAction.equals(action))
    {
      QZoneMTAReportUtil.getInstance().reportEvent("new_photo_push_clear", null);
      ClickReport.getInstance().report("445", "3", "", uin, 0);
    }
  }
}
