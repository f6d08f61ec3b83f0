/*
 * Schedules, cancels and delivers reminders for upcoming games. setReminder registers an
 * RTC_WAKEUP alarm at the game's time whose PendingIntent broadcasts back to this receiver with
 * the game's id and a "team vs. team" title. onReceive then posts a notification that opens
 * MainActivity and removes the game id from the "upcomingPrefs" preferences. cancelReminder
 * rebuilds a matching PendingIntent so AlarmManager can find and drop that alarm.
 */
package com.solnerel.livedota.events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.solnerel.livedota.MainActivity;
import com.solnerel.livedota.R;
import com.solnerel.livedota.models.UpcomingGame;

public class UpcomingGameReceiver extends BroadcastReceiver {
    public final static String UPCOMING_GAME_NOTIFICATION = "upcomingGameNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with the reminder action are handled; any other action is ignored.
        if (UPCOMING_GAME_NOTIFICATION.equals(intent.getAction())) {
            String gameId = intent.getStringExtra("id");
            String game = intent.getStringExtra("game");

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent mainIntent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_CANCEL_CURRENT makes each new notification replace the
            // previous PendingIntent to MainActivity.
            int FLAGS = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, FLAGS);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "defaultChannel")
                    .setTicker(game)
                    .setContentTitle(game)
                    .setContentText(context.getString(R.string.notification_going_live_soon) + "!")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(largeIcon)
                    .setSound(defaultSound)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_LOW);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is fixed at 7, so a second reminder replaces one still showing
            // instead of stacking.
            notificationManager.notify(7, notificationBuilder.build());

            SharedPreferences prefs = context.getSharedPreferences("upcomingPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // Drops the stored entry for this game now that its reminder has fired; removing an
            // absent key changes nothing.
            edit.remove(gameId);
            edit.apply();
        }
    }

    public void setReminder(Context context, UpcomingGame game)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent(context, UpcomingGameReceiver.class);
        intent.setAction(UPCOMING_GAME_NOTIFICATION);
        intent.putExtra("id",  game.getId());
        intent.putExtra("game", game.getOpp1() + " " + context.getString(R.string.vs) + ". " + game.getOpp2());
        int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The game id, parsed as an int, is the request code, so each game gets its own alarm, and
        // a non-numeric id throws NumberFormatException. FLAG_UPDATE_CURRENT means setting the
        // same game twice refreshes the extras while keeping one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(game.getId()), intent, FLAGS);
        // The game time string is parsed as epoch milliseconds in wall-clock time, and RTC_WAKEUP
        // wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(game.getTime()), pendingIntent);
    }

    public void cancelReminder(Context context, UpcomingGame game)
    {
        Intent intent = new Intent(context, UpcomingGameReceiver.class);
        intent.setAction(UPCOMING_GAME_NOTIFICATION);
        intent.putExtra("id", game.getId());
        intent.putExtra("game", game.getOpp1() + " " + context.getString(R.string.vs) + ". " + game.getOpp2());
        int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Cancelling works only if action, target class and request code match setReminder's;
        // extras play no part in that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(game.getId()), intent, FLAGS);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
