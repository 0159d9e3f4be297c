/*
 * Builds and posts push notifications whose tap and swipe-away both send broadcasts back to
 * NotificationBroadcastReceiver. showNotification wraps the URI in two broadcast PendingIntents
 * and hands them to buildAndShowNotification. That method configures a high-priority notification
 * on channel "1" and posts it, creating the channel first on Android O and later.
 */
package com.norlatra.dudianer.model.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.orhanobut.logger.Logger;

public class NotificationHelper {
    /**
     * This value is both the PendingIntent request code and the notification id. It only grows
     * within a process and starts again at 100 after a restart. Example: the first call posts id
     * 100 and the next posts 101, so earlier notifications are not replaced.
     */
    private static int nextNotificationId = 100;

    public static void showNotification(Context context, Uri uri, @DrawableRes int iconRes, String ticker, String title, String text) {
        Logger.t("push").i("notiry uri :" + uri);

        PendingIntent pendingIntent;
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.setData(uri);
        // FLAG_UPDATE_CURRENT refreshes the data of a matching PendingIntent, and the
        // per-notification request code keeps each notification's intent separate.
        pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent cancelPendingIntent;
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.setData(uri);
        // This intent shares its request code with the click intent, but the different action
        // keeps the two PendingIntents distinct.
        cancelPendingIntent = PendingIntent.getBroadcast(context, nextNotificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The post-increment passes the current id and then advances the counter for the next
        // notification.
        buildAndShowNotification(context, pendingIntent, cancelPendingIntent, nextNotificationId++, iconRes, ticker, title, text);
    }

    public static void buildAndShowNotification(
            Context context,
            @Nullable PendingIntent pendingIntent,
            @Nullable PendingIntent cancelPendingIntent,
            int notificationId,
            @DrawableRes int iconRes,
            String ticker,
            String title,
            String text) {
        Notification notification;
        // This channel id must match the channel created below on Android O and later, or the
        // notification is not shown there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        builder.setContentText(text);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // Priority applies only before Android O; from O on, the channel's importance governs
        // instead.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(cancelPendingIntent);
        builder.setShowWhen(true);
        notification = builder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Notification channels exist only from Android O, so on those versions the channel is
        // created on every call before notifying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("1", "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            manager.notify(notificationId, notification);
        } else {
            notificationManager.notify(notificationId, notification);
        }
    }
}
