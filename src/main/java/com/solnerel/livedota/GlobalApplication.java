/*
 * Sets up app-wide state at process start. It registers three icon font modules with Iconify and
 * counts launches in the default shared preferences. On Android O and later it also creates the
 * default notification channel.
 */
package com.solnerel.livedota;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;

public class GlobalApplication extends MultiDexApplication {
    /**
     * Notifications must give this ID to be posted to the channel that initNotificationChannel
     * creates.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "defaultChannel";
    public static final String TOTAL_APP_OPENS = "totalAppOpens";

    public void initNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence name = getString(R.string.notification_channel_name);
        String description = getString(R.string.notification_channel_description);

        NotificationChannel defaultChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        defaultChannel.setDescription(description);
        defaultChannel.enableLights(true);
        defaultChannel.enableVibration(true);

        notificationManager.createNotificationChannel(defaultChannel);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Iconify.with(new FontAwesomeModule())
                .with(new MaterialCommunityModule())
                .with(new MaterialModule());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Increment the count of the number of times the app has been opened
        int totalAppOpens = sharedPref.getInt(TOTAL_APP_OPENS, -1);
        // A missing count reads as -1, so the first launch stores 0 and the second stores 1.
        // commit writes the value before returning.
        sharedPref.edit().putInt(TOTAL_APP_OPENS, totalAppOpens + 1).commit();

        // Set up the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26 (O), so this call must stay behind the
            // version check.
            initNotificationChannel();
        }
    }

}
