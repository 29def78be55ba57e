package com.jalnovik.component.debug;

import com.qzone.util.Envi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Mails a report to the developers. Here a mail is a file in the app's files folder, mail/&lt;time&gt;.txt:
 * the title, the content, then one line per attached file.
 */
public class MailReporter {

    /**
     * Both arguments are ignored; every call gives a new reporter.
     */
    public static MailReporter newInstance(Object account, Object server) {
        return new MailReporter();
    }

    public void onReport(File[] files, String title, String content, Object extra) {
        File dir = new File(Envi.context().getFilesDir(), "mail");
        dir.mkdirs();
        // nanoTime keeps the names within one run apart, but the names do not order mails across
        // reboots.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.nanoTime() + ".txt")))) {
            writer.println(title);
            writer.println(content);
            // null files gives no attachment lines; a missing file is listed as missing, not
            // skipped.
            for (File file : files == null ? new File[0] : files) {
                writer.println("attachment: " + file.getPath() + (file.exists() ? " (" + file.length() + " bytes)" : " (missing)"));
            }
        } catch (IOException e) {
            // A failed write is printed, not thrown, so the caller never sees it.
            e.printStackTrace();
        }
    }
}
