package com.pax.market.android.app.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

/**
 * Stand-in for the PAX Store Android SDK's notification helper (not the vendor's code).
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "store_sdk_foreground";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Puts the service in the foreground with a notification showing the title, on its own
     * low-importance channel from Android O on.
     */
    public static void showForeGround(Service service, String title) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        service.startForeground(NOTIFICATION_ID, builder.setContentTitle(title)
                .setSmallIcon(android.R.drawable.stat_notify_sync).build());
    }
}
