/*
 * Runs a single subscribe or unsubscribe for the topic named by the TOPIC extra, prefixed with
 * /topics/, on the IntentService worker thread. If the call throws, the boolean preference named
 * by PREFERENCE is set back to the opposite of the requested state, so the stored setting keeps
 * matching the subscription.
 */
package com.solnerel.livedota.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationService extends IntentService {
    public final static String TAG = "NotificationService";
    public final static String SUBSCRIBE = "SUBSCRIBE";
    public final static String TOPIC = "TOPIC";
    public final static String PREFERENCE = "PREFERENCE";

    public NotificationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null){
            // A missing SUBSCRIBE extra counts as false, so such an intent unsubscribes.
            final Boolean subscribe = intent.getBooleanExtra(SUBSCRIBE, false);
            final String topic = intent.getStringExtra(TOPIC);
            final String preference = intent.getStringExtra(PREFERENCE);
            // Fetched before the call so the revert in the catch block can write the setting named
            // by PREFERENCE.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // Try subscribing or unsubscribing
            try {
                if (subscribe) {
                    FirebaseMessaging.getInstance()
                            .subscribeToTopic("/topics/" + topic);
                } else {
                    FirebaseMessaging.getInstance()
                            .unsubscribeFromTopic("/topics/" + topic);
                }
                // If blocked from using FCM or error is encountered
            } catch (Exception e) {
                // On Fail revert
                sharedPreferences.edit().putBoolean(preference, !subscribe).commit();
            }
        }
    }
}
