/*
 * On any broadcast it asks the system to stop both AudioService and TwitchAudioService, so
 * whichever one is playing ends; stopping a service that is not running does nothing.
 */
package com.solnerel.livedota.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnerel.livedota.services.AudioService;
import com.solnerel.livedota.services.TwitchAudioService;

public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, AudioService.class));
        context.stopService(new Intent(context, TwitchAudioService.class));
    }
}
