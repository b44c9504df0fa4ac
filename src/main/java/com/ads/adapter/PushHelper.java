package com.ads.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;

/**
 * Shows push messages as notifications. The log and preference helpers are PushUtils'.
 */
public class PushHelper {
    /**
     * Channel created by MyFirebaseMessagingService before it shows a message.
     */
    private static final String CHANNEL_ID = "channel_brinotia";

    public static void log(String msg) {
        PushUtils.log(msg);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PushUtils.getInt(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PushUtils.putString(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void showNotification(Context context, ITMessage message) {
        showNotification(context, message, null, null);
    }

    /**
     * A tap is delivered to NotificationClickReceiver with the message under "ITMessage". bigText
     * is shown when the notification is expanded; a picture is shown expanded instead, and for
     * style 2, whose body is the image itself, also as the large icon without body text.
     */
    public static void showNotification(Context context, ITMessage message, String bigText, Bitmap picture) {
        int id = message.getMsg_id() != null ? message.getMsg_id().hashCode() : (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("ITMessage", message);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        if (message.getStyle() != 2) {
            builder.setContentText(message.getBody());
        }
        if (picture != null) {
            if (message.getStyle() == 2) {
                builder.setLargeIcon(picture);
            }
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        } else if (bigText != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
        log("notification shown:" + message.getMsg_id());
    }
}
