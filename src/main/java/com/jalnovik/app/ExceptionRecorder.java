/*
 * Installs a default handler that appends each uncaught exception, with time and thread name, to
 * exceptions.txt, then passes it to the handler that was installed before.
 */
package com.jalnovik.app;

import com.qzone.util.Envi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Records each uncaught exception in the app's files folder (exceptions.txt) before the handlers installed
 * earlier see it.
 */
public class ExceptionRecorder {

    public static void init() {
        // Captured before replacement; calling init twice chains two recorders, and each crash is
        // written twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Envi must already hold a context; the file is resolved once, here.
        final File file = new File(Envi.context().getFilesDir(), "exceptions.txt");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Opened in append mode; if writing fails, the error is printed and the exception
                // is still passed on.
                try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
                    writer.println(System.currentTimeMillis() + " " + thread.getName());
                    throwable.printStackTrace(writer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no earlier handler, nothing follows the write.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
