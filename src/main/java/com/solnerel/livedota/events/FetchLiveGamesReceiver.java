/*
 * Throttles refresh requests: a broadcast arriving within 5 seconds of the last accepted one is
 * dropped, otherwise its time is stored and the widget refresh is sent.
 */
package com.solnerel.livedota.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnerel.livedota.LiveGamesWidget;

public class FetchLiveGamesReceiver extends BroadcastReceiver {
    static public long lastCall = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();

        // With lastCall 10000 and now 14000, the check is 15000 > 14000, so the broadcast is
        // ignored.
        if (lastCall + 5000 > now) {
            return;
        }

        lastCall = now;

        LiveGamesWidget.sendRefreshBroadcast(context);
    }
}
