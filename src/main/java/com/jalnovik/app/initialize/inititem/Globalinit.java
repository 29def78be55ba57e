/*
 * A step that hooks the Global base library into the app by handing Global.init a HostInterface;
 * every process gets this. In a process that is not the main one and whose name contains
 * ":service", it goes on to configure MTAHelper and install a WNS MTA reporter. The HostInterface
 * does several jobs: it routes user IDs to CrashReportImpl, shows dialogs on the current activity,
 * mails log content plus a logcat dump, supplies the app icon, and forwards scene timing calls to
 * MonitorManager.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import com.qzone.R;
import com.qzone.util.Envi;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.QzoneMailLogSender;
import com.jalnovik.component.debug.CrashReportImpl;
import com.jalnovik.component.debug.MailReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class Globalinit extends IStep {
    public Globalinit() {
        Zygote.class.getName();
    }

    @Override
    public void doStep() {
        Global.HostInterface hostInterface = new Global.HostInterface() {
            {
                Zygote.class.getName();
            }

            @Override
            public void setUserId(String userId) {
                CrashReportImpl.setUserId(userId);
            }

            @Override
            public void showDialog(final String title, final String message) {
                // A dialog needs a live activity. With no current activity, or one that is
                // finishing, the request is dropped without notice.
                final Activity activity = QZoneActivityManager.getInstance().getCurrentActivity();
                if ((activity == null) || (activity.isFinishing()))
                    return;
                // showDialog may be called from any thread, so building and showing the dialog is
                // posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                });
            }

            @Override
            public void sendLog(String tag, String content) {
                // The subject is the login uin, an underscore, then the tag; for example, uin 123
                // with tag "net" gives "123_net". The logcat mail reuses it.
                String subject = LoginManager.getInstance().getUin() + "_" + tag;
                // The content is mailed before the logcat dump is attempted, so it goes out even
                // if the steps below fail.
                QzoneMailLogSender.send(subject, content, null);
                try {
                    String logPath = Environment.getExternalStorageDirectory().getPath() + "/tencent/wns/logs/" + "templog.txt";
                    File logFile = new File(logPath);
                    // Any previous dump is deleted first, so the attachment holds only this run's
                    // logcat output.
                    if (logFile.exists())
                        logFile.delete();
                    // The report waits for logcat to finish writing the file it attaches.
                    Process logcat = Runtime.getRuntime().exec(" logcat -v time -d -f " + logPath);
                    logcat.waitFor();
                    logcat.destroy();
                    // Sends the dump file as the single attachment, with "logcat_tag_" prefixed to
                    // the subject.
                    MailReporter mailReporter = MailReporter.newInstance(null, null);
                    File[] files = new File[1];
                    files[0] = logFile;
                    mailReporter.onReport(files, "logcat_tag_" + subject, content, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public int getIconResId() {
                return R.drawable.qz_icon_qzone;
            }

            @Override
            public Global.AbstractZZReport getZZReport() {
                return new Global.AbstractZZReport() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void startSceneRecord(int sceneId) {
                        MonitorManager.startSceneRecord(sceneId);
                    }

                    @Override
                    public void addSceneRecord(int sceneId, String step, long timeStamp) {
                        // 0L fills the third MonitorManager argument, which this interface
                        // supplies no value for.
                        MonitorManager.addSceneRecord(sceneId, step, 0L, timeStamp);
                    }

                    @Override
                    public void endSceneRecord(int sceneId) {
                        MonitorManager.endSceneRecord(sceneId);
                    }

                    @Override
                    public void reportToSvr() {
                        MonitorManager.sendCriticalPathReport();
                    }
                };
            }
        };
        Global.init(Envi.context(), hostInterface);
        String processName = ProcessUtils.myProcessName(Envi.context());
        boolean isTencentPush = false;
        // A null process name leaves isTencentPush false, which skips the MTA setup below.
        if (processName != null)
            isTencentPush = processName.contains(":service");
        // The main process, and any process without ":service" in its name, stops here after
        // Global.init.
        if (ProcessUtils.isMainProcess(Envi.context()))
            return;
        if (!isTencentPush)
            return;
        MTAHelper.getInstance(Envi.context()).enableDebug(Global.isDebug());
        MTAHelper.getInstance(Envi.context()).initMtaConfig("wns", "YOUR_WNS_MTA_APP_KEY");
        Global.setWnsMtaReporter(new Global.WnsMtaReporter() {
            {
                Zygote.class.getName();
            }

            @Override
            public void report(String event, Properties properties) {
                // Adds the SDK level under "os" to every report that has properties; null
                // properties are passed through as they are.
                if (properties != null)
                    properties.put("os", Integer.valueOf(Build.VERSION.SDK_INT));
                MTAHelper.getInstance(Envi.context()).Report(event, properties);
            }

            @Override
            public void setUin(long uin) {
                // The uin is forwarded as its decimal string, for example 42 becomes "42".
                MTAHelper.getInstance(Envi.context()).setMTAUin(String.valueOf(uin));
            }
        });
    }
}
