/*
 * Posts the bedtime reminder when the scheduled broadcast arrives. The text fills the notify_text
 * string with the "elapsed" and "timeString" extras that travel in the intent. On Android 8 and
 * later the high-importance channel is created first, because a builder given a channel id needs
 * that channel to exist.
 */
package ru.garsalia.sleeptime.reciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.garsalia.sleeptime.R;

/**
 * Receives the bedtime alarm that CardAdapter schedules and posts a reminder with the elapsed
 * sleep and the wake-up time that the intent carries.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "bedtime";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one; it only updates
            // its name. So this can run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notify_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else
            builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notifications_white_24dp)
                .setContentTitle(context.getString(R.string.notify_title))
                .setContentText(context.getString(R.string.notify_text, intent.getStringExtra("elapsed"), intent.getStringExtra("timeString")))
                .setAutoCancel(true);
        // Every reminder uses id 0, so a new one replaces one that is still shown.
        manager.notify(0, builder.build());
    }
}
