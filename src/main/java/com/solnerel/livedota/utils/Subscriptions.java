/*
 * Starts NotificationService with a subscribe request carrying a topic name and a preference key,
 * with one method each for the blog and patches topics.
 */
package com.solnerel.livedota.utils;

import android.content.Context;
import android.content.Intent;

import com.solnerel.livedota.services.NotificationService;

public class Subscriptions {

    public void subscribeToBlog(Context context){
        Intent intent = new Intent(context, NotificationService.class);
        // Each call starts the service with a new intent; the two methods differ only in the topic
        // and preference strings.
        intent.putExtra("SUBSCRIBE", true);
        intent.putExtra("TOPIC", "Nblog");
        intent.putExtra("PREFERENCE", "settings_blog");
        context.startService(intent);
    }

    public void subscribeToPatches(Context context){
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("SUBSCRIBE", true);
        intent.putExtra("TOPIC", "Npatches");
        intent.putExtra("PREFERENCE", "settings_patches");
        context.startService(intent);
    }
}
