/*
 * Keeps state for a photo-backup tip. Two static flags record whether the device is charging and
 * whether its battery is below half; a receiver for battery-change broadcasts registered by the
 * constructor keeps them updated. A TipsResult holds the current tip, and a static initializer
 * prefixes two preference key names with the app's version name.
 */
package com.jalnovik.proxy.localalbum.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PhotoBackupTipHelper extends Observable
{
  /**
   * The flags are static, so every instance shares them, and only BatteryReceiver writes them.
   */
  private static boolean lowBattery = false;
  private static boolean charging = false;

  /**
   * These key names are rewritten with the version-name prefix by the static block below.
   */
  private static String lastClickKey = "_last_click_phototip";
  private static String lastCheckKey = "_last_check_phototip";
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.CHINA);
  public QZoneCommService commService;
  private Context context;
  public TipsResult tipsResult = new TipsResult();

  public PhotoBackupTipHelper(Context context, QZoneCommService commService)
  {
    Zygote.class.getName();
    this.commService = commService;
    this.context = context;
    registerBatteryReceiver();
  }

  private void registerBatteryReceiver()
  {
    IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    BroadcastReceiver receiver = new BatteryReceiver();
    try
    {
      // Battery-changed is a sticky broadcast, so the receiver gets the current state soon after
      // registering rather than waiting for the next change.
      this.context.registerReceiver(receiver, filter);
      return;
    }
    catch (Exception exception)
    {
      QZLog.e("PhotoBackupTips", "registerBatteryReceiver error");
    }
  }

  // Prefix the preference keys with the app version name
  static
  {
    try
    {
      // If the lookup throws, the error is logged and both keys keep their unprefixed names.
      String versionName = Global.getPackageManager().getPackageInfo(Global.getPackageName(), 0).versionName;
      lastClickKey = versionName + lastClickKey;
      lastCheckKey = versionName + lastCheckKey;
    }
    catch (Exception exception)
    {
      QZLog.e("PhotoBackupTips", exception.getMessage());
    }
  }

  static class BatteryReceiver extends BroadcastReceiver
  {
    BatteryReceiver()
    {
      Zygote.class.getName();
    }

    public void onReceive(Context context, Intent intent)
    {
      if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
      {
        // The percent is computed in integer arithmetic before it is stored as a float; for
        // example, level 45 with scale 100 gives 45, which counts as low.
        float percent = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
        int status = intent.getIntExtra("status", -1);
        // A full battery that is still plugged in also counts as charging.
        PhotoBackupTipHelper.charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
        PhotoBackupTipHelper.lowBattery = percent < 50.0F;
      }
    }
  }

  public static class TipsResult
  {
    public boolean hasTips;
    public LocalImageInfo image;
    public int tipCount;

    public TipsResult()
    {
      Zygote.class.getName();
      this.hasTips = false;
      this.image = null;
      this.tipCount = 0;
    }

    /**
     * Two results are equal when hasTips and tipCount match; the image is not compared.
     */
    public boolean equals(Object other)
    {
      boolean equal = false;
      if ((other instanceof TipsResult))
      {
        TipsResult result = (TipsResult)other;
        if ((this.hasTips == result.hasTips) && (this.tipCount == result.tipCount))
          equal = true;
      }
      return equal;
    }

    public String toString()
    {
      return new StringBuilder().append("tips:").append(this.hasTips).append(" tipcount:").append(this.tipCount).append(" image:").append(this.image == null ? "null" : this.image.getPath()).toString();
    }
  }
}
