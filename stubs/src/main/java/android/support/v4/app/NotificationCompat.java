// Replacement of the support library's NotificationCompat, over the framework's Notification.Builder. Like
// the support library, it leaves the notification's contentView as the framework builds it (unset from
// Android 7); it posts to one default channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    static final String CHANNEL_ID = "default";

    public static class Builder {

        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            // Unlike the support library's Builder(Context), which creates no channel and runs on
            // releases before Android 8, this stub registers the "default" channel each time a
            // Builder is made and relies on the API 26 channel methods and builder constructor, so
            // it needs Android 8 or later.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder = new Notification.Builder(context, CHANNEL_ID);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            mBuilder.setTicker(ticker);
            return this;
        }

        public Builder setShowWhen(boolean show) {
            mBuilder.setShowWhen(show);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            mBuilder.setDeleteIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
