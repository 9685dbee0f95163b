/*
 * Posts a notification as soon as it is built. Tapping it opens the target activity with the
 * extras. The remind type chooses how the phone reminds: 0 silent, 1 sound, 2 sound and vibration
 * (the default setting).
 */
package com.jx885.library.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public class UtilNotification {

    private static final String CHANNEL_PREFIX = "lib_notify_";

    /**
     * All the work happens in the constructor: building the object posts the notification, and the
     * instance keeps no state.
     */
    public UtilNotification(Context context, int remindType, String title, String content, int notifyId,
                            Bitmap largeIcon, Class<?> targetActivity, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // There is one channel per remind type; for example, type 2 uses lib_notify_2. Creating an
        // existing channel again does not change its importance, sound or vibration, so each type
        // needs its own id.
        String channelId = CHANNEL_PREFIX + remindType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ the channel decides sound and vibration
            NotificationChannel channel = new NotificationChannel(channelId, channelName(remindType),
                    remindType == 0 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(remindType == 2);
            if (remindType == 0) {
                // Clears the default sound that a new channel would otherwise carry.
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, targetActivity);
        // CLEAR_TOP together with SINGLE_TOP reuses a running target activity, which then receives
        // the extras through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // UPDATE_CURRENT with notifyId as the request code means a later notification with the
        // same id replaces the earlier intent's extras, while different ids keep separate intents.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting Android 12 or later must set a mutability flag, and FLAG_IMMUTABLE
            // exists only from API 23.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, flags);

        // This is 0 when the app declares no icon. A notification needs a small icon, so a system
        // drawable stands in.
        int smallIcon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // These defaults and the priority only take effect below Android 8; from Android 8 on, the
        // channel created above decides.
        if (remindType == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (remindType == 2) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        if (remindType != 0) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // Reusing a notifyId replaces the notification already shown under that id.
        manager.notify(notifyId, builder.build());
    }

    private static String channelName(int remindType) {
        if (remindType == 0) {
            return "静音通知";
        } else if (remindType == 1) {
            return "声音提醒";
        }
        // Every type other than 0 and 1 gets this name.
        return "声音和振动提醒";
    }
}
