/*
 * A step that sets up crash handling for the current process. It installs UncaughtExceptionTracer
 * with an interceptor, initialises crash reporting unless this is the browser process, and
 * initialises ExtraInfoRecoder only in the main process. The interceptor logs each uncaught
 * throwable and reports class-loading errors along with ExtraLibLoader.hasLoad. It then flushes
 * QZLog and, outside the main process, sets the crash user ID. Both interceptor callbacks return
 * false.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qzone.util.Envi;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.ReportProductVersionHook;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.debug.CrashReportImpl;
import com.jalnovik.component.loader.ExtraLibLoader;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.debug.UncaughtExceptionTracer;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.feedback.eup.CrashReport;

import dalvik.system.Zygote;

public class InitCrash extends IStep {

   public InitCrash() {
      Zygote.class.getName();
   }

   public static void installExceptionTracer(Context context, final boolean isMainProcess) {
      UncaughtExceptionTracer.getInstance(context).install();
      UncaughtExceptionTracer.getInstance(context).setInterceptor(new UncaughtExceptionTracer.UncaughtExceptionInterceptor() {
         {
            Zygote.class.getName();
         }

         @Override
         public boolean onInterceptExceptionBefore(Thread thread, Throwable throwable) {
            // The message and stack trace are logged first, so they are recorded before any of the
            // reporting below runs.
            QZLog.e("CrashHandler", throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
            // Class-loading failures are also sent to MMSystemReporter under "qz_module", with the
            // module-load state appended to the stack trace.
            if ((throwable instanceof NoClassDefFoundError) || (throwable instanceof ClassNotFoundException)) {
               QZLog.e("CrashHandler", "has loaded module is " + ExtraLibLoader.hasLoad, throwable);
               MMSystemReporter.report("qz_module", 1, QZLog.getStackTraceString(throwable) + ExtraLibLoader.hasLoad, true);
            }
            // Flushes buffered QZLog output while the handler still runs.
            QZLog.flush();
            if (!isMainProcess) {
               long uin = QzoneApi.getUin();
               // A uin of 0 is replaced by 10000, so the user ID set here is never zero.
               if (uin == 0L)
                  uin = 10000L;
               CrashReportImpl.setUserId(uin);
            }
            return false;
         }

         @Override
         public boolean onInterceptExceptionAfter(Thread thread, Throwable throwable) {
            return false;
         }
      });
   }

   /**
    * The product version is set only when non-empty, and a failure there is logged without
    * stopping CrashReportImpl.init.
    */
   public static void initCrashReport(Context context, boolean isMainProcess) {
      if (isBrowserProcess(context))
         return;
      try {
         String version = ReportProductVersionHook.getProductVersion();
         if (!TextUtils.isEmpty(version)) {
            LogUtil.d("ApplicationInitial", "init crash report version = " + version);
            CrashReport.setProductVersion(context, version);
         }
      } catch (Throwable e) {
         LogUtil.e("ApplicationInitial", "initCrashReport get exception !" + e.toString());
      }
      CrashReportImpl.init(context, isMainProcess);
   }

   private static boolean isBrowserProcess(Context context) {
      String processName = ProcessUtils.myProcessName(context);
      // Requires an exact match on the whole process name; a null name gives false.
      return (processName != null) && (processName.equals("com.tencent.pigcoming:browser"));
   }

   @Override
   public void doStep() {
      boolean isMainProcess = ProcessUtils.isMainProcess(Envi.context());
      installExceptionTracer(Envi.context(), isMainProcess);
      initCrashReport(Envi.context(), isMainProcess);
      // Runs only in the main process, after the tracer and crash report are in place.
      if (isMainProcess)
         ExtraInfoRecoder.getInstance().init(Envi.context());
   }
}
