/*
 * Stores the subject and content as a mail through MailReporter, which writes it to a file.
 */
package com.jalnovik.component;

import com.jalnovik.component.debug.MailReporter;

/**
 * Mails a log to the developers.
 */
public class QzoneMailLogSender {

    public static void send(String subject, String content, Object attachments) {
        MailReporter.newInstance(null, null).onReport(null, subject, content, null);
    }
}
