/*
 * Shows a home-screen widget that lists live games and keeps them refreshing. onEnabled schedules
 * a repeating broadcast to FetchLiveGamesReceiver, and onDisabled cancels it. onUpdate fills each
 * widget instance from WidgetService and makes its refresh button send that same broadcast.
 * sendRefreshBroadcast shows the spinner and sends UPDATE_WIDGET back to this provider, and
 * onReceive then tells each list to reload its data. endRefresh hides the spinner again, so the
 * two static methods are meant to bracket a fetch.
 */
package com.solnerel.livedota;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solnerel.livedota.events.FetchLiveGamesReceiver;
import com.solnerel.livedota.services.WidgetService;

/**
 * Implementation of App Widget functionality.
 */
public class LiveGamesWidget extends AppWidgetProvider {

    /**
     * Private action that this provider sends to itself. onReceive matches it to reload the list
     * views.
     */
    private static final String UPDATE_WIDGET = "UPDATE_WIDGET";

    /*
     * Hides the progressBar
     */
    public static void endRefresh(Context context) {
        // Uses the application context so the lookup does not depend on the short-lived caller's
        // context.
        Context ctx = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName thisAppWidget = new ComponentName(ctx, LiveGamesWidget.class);
        // Gets every placed instance of this widget, so the spinner is hidden on all of them at
        // once.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.live_games_widget);
        views.setViewVisibility(R.id.progressBar, View.GONE);
        // A partial update merges only the visibility change, so the list adapter and click
        // intents set in onUpdate stay in place.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
    }

    public static void sendRefreshBroadcast(Context context) {
        Context ctx = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName thisAppWidget = new ComponentName(ctx, LiveGamesWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.live_games_widget);
        views.setViewVisibility(R.id.progressBar, View.VISIBLE);
        // The spinner is shown before the broadcast goes out, so it stays visible until endRefresh
        // hides it.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);

        Intent intent = new Intent(context, LiveGamesWidget.class);
        intent.setAction(LiveGamesWidget.UPDATE_WIDGET);
        // Carries the same instance ids, so onReceive knows which list views to refresh.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance of the widget is removed.
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "live_games_widget_disable");
        mFirebaseAnalytics.logEvent("widget", bundle);
        Intent alarmIntent = new Intent(context, FetchLiveGamesReceiver.class);
        // Built the same way as in onEnabled (same receiver and request code 0), so it matches the
        // scheduled alarm and cancel can remove it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    @Override
    public void onEnabled(Context context) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "live_games_widget_enable");
        mFirebaseAnalytics.logEvent("widget", bundle);

        Intent alarmIntent = new Intent(context, FetchLiveGamesReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier alarm for this intent before scheduling, so enabling again never
        // leaves two repeating alarms.
        alarmManager.cancel(pi);
        // Fires first right away, then about every 15 minutes. ELAPSED_REALTIME does not wake the
        // device, so a fetch may wait until it is awake.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(UPDATE_WIDGET)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Makes the remote adapter behind list_view_widget fetch its rows again for the given
            // instances.
            mgr.notifyAppWidgetViewDataChanged(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), R.id.list_view_widget);
        }
        // Still passes every intent to the base class, which routes the standard widget broadcasts
        // to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int i : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.live_games_widget);
            // The refresh button sends the same broadcast to FetchLiveGamesReceiver as the
            // repeating alarm, so a tap triggers the same fetch.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, FetchLiveGamesReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.refresh, pi);
            Intent intent = new Intent(context, WidgetService.class);
            // Passes the instance id to WidgetService, so the list's data source knows which
            // widget it serves.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
            rv.setRemoteAdapter(R.id.list_view_widget, intent);
            // The empty view shows whenever the adapter reports no rows.
            rv.setEmptyView(R.id.list_view_widget, R.id.empty);
            // The spinner starts visible on each full update and is hidden only by endRefresh.
            rv.setViewVisibility(R.id.progressBar, View.VISIBLE);

            // Row clicks open LiveGameActivity through this template. Each row supplies its own
            // fill-in intent, which only a mutable PendingIntent takes in.
            Intent listIntent = new Intent(context, LiveGameActivity.class);
            PendingIntent listPendingIntent = PendingIntent.getActivity(context, 0, listIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            rv.setPendingIntentTemplate(R.id.list_view_widget, listPendingIntent);
            appWidgetManager.updateAppWidget(i, rv);
        }
    }
}
