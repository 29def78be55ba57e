/*
 * A step that sets QZoneMTAReportUtil's debug flag from DebugConfig.isDebug, then initialises it
 * with the application context and an app key.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;

import dalvik.system.Zygote;

public class InitQzoneMTAReport extends IStep {
   public InitQzoneMTAReport() {
      Zygote.class.getName();
   }

   @Override
   public void doStep() {
      QZoneMTAReportUtil.getInstance().setDebug(DebugConfig.isDebug);
      QZoneMTAReportUtil.getInstance().init(AppConfig.getAppContext(), "YOUR_MTA_APP_KEY");
   }
}
