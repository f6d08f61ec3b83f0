/*
 * Robolectric tests for the live-games home-screen widget and the background Twitch audio service.
 * One test places the widget and checks its bindings, its 15-minute alarm, the rows
 * WidgetService's factory builds and where a row's click leads. Another checks that reload
 * requests through FetchLiveGamesReceiver are throttled, and a third runs TwitchAudioService
 * through two starts, its notification's tap and its destruction. setUp calls
 * TestSupport.backend() before each test. RecordingWebView.last and
 * FetchLiveGamesReceiver.lastCall are static, so they carry over from one test to the next unless
 * a test resets them.
 */
package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.solnerel.livedota.events.FetchLiveGamesReceiver;
import com.solnerel.livedota.events.NotificationCancelReceiver;
import com.solnerel.livedota.services.TwitchAudioService;
import com.solnerel.livedota.services.WidgetService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering RecordingWebView as a shadow for the whole class makes every WebView created under
 * these tests record itself when it loads data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.RecordingWebView.class)
public class WidgetTest {
    private Application app;

    /** Keeps the WebView that loaded data last, as TwitchAudioService's WebView is nowhere else to find. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * This is never cleared, so after the service's second start it holds the newer player's
         * WebView, not the first one.
         */
        static WebView last;
        /**
         * Robolectric injects the WebView this shadow backs.
         */
        @RealObject WebView real;

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            // Calling super keeps ShadowWebView's own record, which getLastLoadData reads back in
            // the service test.
            super.loadData(data, mimeType, encoding);
            last = real;
        }
    }

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** The row's fill-in intent, as the list host reads it from the row's click response. */
    private static Intent fillIn(RemoteViews row) throws Exception {
        // RemoteViews keeps its queued actions in this private list, so reflection is the only way
        // to reach the click response the host would act on.
        for (Object action : (List<?>) field(row, "mActions")) {
            // The action's class is matched by its simple name because it is an inner class the
            // test cannot reference.
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                return (Intent) field(field(action, "mResponse"), "mFillIntent");
            }
        }
        // A row with no click response gives null, and that null would then be sent as the
        // fill-in.
        return null;
    }

    /**
     * Looks for the field on the object's class first and then on each superclass, so fields
     * declared by a parent class are found too; if no class declares the name, the walk runs past
     * Object and getDeclaredField fails on null.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /**
     * Counts every UPDATE_WIDGET broadcast the app has sent so far. Callers compare against a
     * count taken beforehand, so broadcasts sent while the widget was placed are not counted.
     */
    private int updateWidgetCount() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("UPDATE_WIDGET".equals(i.getAction())) n++;
        }
        return n;
    }

    // The placed widget binds its list, empty view, refresh button and row template; the
    // factory lists the store's games, a row opening LiveGameActivity for its match.
    @Test
    public void widgetListsLiveGamesAndRowsOpenTheirGame() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget instantiates the provider and runs its update, so the view below shows the
        // RemoteViews the provider applied.
        int id = widgets.createWidget(LiveGamesWidget.class, R.layout.live_games_widget);
        View widget = widgets.getViewFor(id);
        ListView list = widget.findViewById(R.id.list_view_widget);
        assertSame(widget.findViewById(R.id.empty), list.getEmptyView());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progressBar).getVisibility());
        assertTrue(widget.findViewById(R.id.refresh).hasOnClickListeners());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms is the repeat interval, and the alarm's saved intent must
        // target the receiver.
        assertEquals(15 * 60 * 1000, alarm.interval);
        assertEquals(FetchLiveGamesReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Building the service through Robolectric runs its onCreate before the factory is
        // requested. The factory is then driven as a list host drives it: onCreate, then
        // onDataSetChanged, and only then getCount.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetService.class));
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(3, factory.getCount());
        // apply inflates the row's RemoteViews into real views, so their text can be read.
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Ember Wolves", ((TextView) row.findViewById(R.id.radiant_name)).getText().toString());
        assertEquals("Tidal Crown", ((TextView) row.findViewById(R.id.dire_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.score)).getText().toString().matches("\\d+ - \\d+"));
        // Row 2 has no teams, yet its score must still come out in the same "a - b" form.
        View noTeams = factory.getViewAt(2).apply(app, new FrameLayout(app)); // the game without teams
        assertEquals("21 - 24", ((TextView) noTeams.findViewById(R.id.score)).getText().toString());

        // the host fills the row's intent into the list's template and sends it
        PendingIntent template = (PendingIntent) list.getTag();
        // The row at index 1 must carry match 7400001002 as its fill-in extra.
        template.send(app, 0, fillIn(factory.getViewAt(1)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveGameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7400001002", opened.getStringExtra("MATCH_ID"));
    }

    // The refresh button and the alarm reach FetchLiveGamesReceiver, which asks the widget to
    // reload at most once in 5 s.
    @Test
    public void refreshIsThrottledToOncePerFiveSeconds() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(LiveGamesWidget.class, R.layout.live_games_widget));
        // Resetting the static timestamp to 0 stops a reload from an earlier test from falling
        // inside the 5 s window.
        FetchLiveGamesReceiver.lastCall = 0;
        int before = updateWidgetCount();

        // The click fires the button's pending intent, and idling the main looper delivers the
        // broadcast to the receiver.
        widget.findViewById(R.id.refresh).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 1, updateWidgetCount());
        // This request comes well within 5 s of the click, so the count must not change.
        app.sendBroadcast(new Intent(app, FetchLiveGamesReceiver.class));
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 1, updateWidgetCount());

        // The wait is real time, 1 ms past the 5 s window, so the next request counts again.
        Thread.sleep(5001);
        app.sendBroadcast(new Intent(app, FetchLiveGamesReceiver.class));
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 2, updateWidgetCount());
    }

    // The background player loads the embedded player page, runs in the foreground with its
    // notification, and the notification's tap (NotificationCancelReceiver) stops it; each player
    // ends with the next start or the service.
    @Test
    public void twitchAudioServicePlaysInForegroundUntilCancelled() throws Exception {
        // create, then startCommand with flags 0 and start id 1, as the system would start the
        // service.
        ServiceController<TwitchAudioService> controller = Robolectric.buildService(TwitchAudioService.class,
                new Intent(app, TwitchAudioService.class)).create().startCommand(0, 1);
        assertTrue(TwitchAudioService.RUNNING);
        // The cast back to ShadowWebView reaches the load record that RecordingWebView kept
        // through super.
        ShadowWebView.LoadData page = ((ShadowWebView) shadowOf(RecordingWebView.last)).getLastLoadData();
        assertTrue(page.data.contains("new Twitch.Player("));
        assertTrue(RecordingWebView.last.getSettings().getJavaScriptEnabled());
        WebView first = RecordingWebView.last;
        // Start id 2 must destroy the first WebView before a new one loads.
        controller.startCommand(0, 2); // a second start replaces the first player
        assertTrue(shadowOf(first).wasDestroyCalled());

        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(1234, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.notification_press_close), n.extras.getString(NotificationCompat.EXTRA_TEXT));

        assertEquals(NotificationCancelReceiver.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping the notification broadcasts to NotificationCancelReceiver, and idling delivers
        // that broadcast.
        n.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent stopped;
        boolean twitchStopped = false;
        // The queue of stopped services is drained in full, because other services may have been
        // stopped as well; only a TwitchAudioService entry matters.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            twitchStopped |= TwitchAudioService.class.getName().equals(stopped.getComponent().getClassName());
        }
        assertTrue(twitchStopped);
        // Robolectric only records stopService, so destroy is called explicitly to run onDestroy,
        // after which RUNNING must be false and the last WebView destroyed.
        controller.destroy();
        assertFalse(TwitchAudioService.RUNNING);
        assertTrue(shadowOf(RecordingWebView.last).wasDestroyCalled());
    }
}
