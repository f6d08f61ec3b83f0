/*
 * Drives MainActivity's tabs by feeding it menu item selections and reading the fragment placed in
 * its container, against the shared backend replacement. The upcoming games list is checked for
 * countdown text, team names and the reminder cycle. A tap stores a mark in the upcomingPrefs
 * preferences and schedules an RTC_WAKEUP alarm at the game's start, a second tap removes both,
 * and the fired alarm posts notification 7 and clears the mark. The audio tab is followed through
 * AudioService with a shadow media player, and the last test checks the placeholder tab.
 */
package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.solnerel.livedota.adapters.UpcomingGameAdapter;
import com.solnerel.livedota.models.UpcomingGame;
import com.solnerel.livedota.services.AudioService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UpcomingGamesTest {
    /**
     * A fresh application and MainActivity for each test; each test reaches its screen through
     * menu selections on main.
     */
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        // Started before MainActivity is built, so any request the activity makes reaches the
        // replacement.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View show(int menuId) {
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        // Idling lets the fragment swap commit before the container is read.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListView upcomingList() {
        View view = show(R.id.action_upcoming_games);
        ListView list = view.findViewById(android.R.id.list);
        // Waits for the backend's four games; the spinner must be hidden once they show.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        return list;
    }

    private int alarmColor(ListView list) {
        // Row 0's alarm text colour is the reminder mark: gray when unset, tab_red when set.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.upcoming_alarm)).getCurrentTextColor();
    }

    // The store's games with their countdowns; a tap sets the reminder, a tap on a marked game
    // (the mark read back from the preferences) cancels it; the reminder posts the notification and
    // drops the mark.
    @Test
    public void upcomingGamesSetAndCancelReminders() throws Exception {
        ListView list = upcomingList();
        // Each countdown has at most two units and is followed by a newline and more text.
        String[] countdowns = {"(2h 14m)", "(1d 1h)", "(3d 23h)", "(1w 2d)"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(text(row, R.id.game_time), text(row, R.id.game_time).startsWith(countdowns[i] + "\n"));
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("\u2022 Ember Wolves", text(first, R.id.opp1_team_name));
        assertEquals("\u2022 Storm Herons", text(first, R.id.opp2_team_name));
        int gray = alarmColor(list);
        int red = app.getColor(R.color.tab_red);

        UpcomingGame game = (UpcomingGame) list.getAdapter().getItem(0);
        SharedPreferences prefs = app.getSharedPreferences("upcomingPrefs", Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Only position 0 picks the game; the view passed stays the first row built above, even
        // after the list is reloaded.
        list.performItemClick(first, 0, 0);
        assertTrue(prefs.contains("5001"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm fires exactly at the game's start time, parsed from its millisecond string,
        // not ahead of it.
        assertEquals(Long.parseLong(game.getTime()), alarm.triggerAtTime);
        assertEquals(red, alarmColor(list));

        // Reloading the tab rebuilds the rows, so the red mark here is read back from the stored
        // preference.
        list = upcomingList();
        assertEquals(red, alarmColor(list));
        list.performItemClick(first, 0, 0);
        assertFalse(prefs.contains("5001"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(gray, alarmColor(list));

        // set again and let the alarm go off
        list.performItemClick(first, 0, 0);
        // Sending the alarm's PendingIntent does what the alarm would do when it goes off; the
        // idle lets the receiver run and post the notification.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        // The title pairs the initials of the two teams, Ember Wolves and Storm Herons.
        assertEquals("EW vs. SH", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Going live soon!", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(prefs.contains("5001"));
        assertEquals(gray, alarmColor(upcomingList()));
    }

    // Rules: at most two units, largest first; seconds alone end the countdown; a start already
    // passed shows "Going live".
    @Test
    public void countdownUnitsAndPassedStart() {
        long now = System.currentTimeMillis();
        // Each offset carries an extra 500 ms so the milliseconds spent before rendering cannot
        // drop the shown value by a second: 50.5 s shows 50s, 90.5 s shows 1m 30s, and 3 h 5 m
        // 30.5 s shows 3h 5m with the seconds cut as a third unit; -1 s is already past.
        long[] offsets = {50_500, 90_500, (3 * 3600 + 5 * 60 + 30) * 1000L + 500, -1000};
        List<UpcomingGame> games = new ArrayList<>();
        for (long offset : offsets) {
            UpcomingGame game = new UpcomingGame();
            game.setTime(String.valueOf(now + offset));
            games.add(game);
        }
        // Built directly so the test sets the start times itself instead of taking them from the
        // backend.
        UpcomingGameAdapter adapter = new UpcomingGameAdapter(main, 0, games);
        FrameLayout parent = new FrameLayout(main);
        String[] expected = {"(50s)\n", "(1m 30s)\n", "(3h 5m)\n"};
        for (int i = 0; i < 3; i++) {
            String time = text(adapter.getView(i, null, parent), R.id.game_time);
            assertTrue(time, time.startsWith(expected[i]));
        }
        // A passed start shows only Going live, with no newline or further text.
        assertEquals("Going live", text(adapter.getView(3, null, parent), R.id.game_time));
    }

    // Play starts AudioService on the stream with the spinner; the service's prepared player
    // shows stop; stop ends the service.
    @Test
    public void audioPlayAndStop() {
        View view = show(R.id.action_audio);
        View play = view.findViewById(R.id.playButton);
        View stop = view.findViewById(R.id.stopButton);
        View spinner = view.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());

        String stream = app.getString(R.string.audio_stream);
        // Registers the stream with Robolectric's media player shadow as 60 s long and prepared
        // after a 100 ms delay, so the service's player can reach the prepared state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stream)),
                new ShadowMediaPlayer.MediaInfo(60_000, 100));
        play.performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        assertEquals(stream, started.getStringExtra("AUDIO_STREAM"));

        // Robolectric does not run a started service by itself, so the started intent is fed into
        // a service built here, with flags 0 and start id 1.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1);
        assertTrue(AudioService.RUNNING);
        // 200 ms of looper time passes the 100 ms preparation delay, so the prepared callback
        // swaps the spinner for stop and the service shows its foreground notification.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.audio_stream_name), n.extras.getString(NotificationCompat.EXTRA_TITLE));

        stop.performClick();
        // Robolectric only records the stop request, so destroy is called by hand to run onDestroy
        // and clear RUNNING.
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(AudioService.RUNNING);
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // with no player event in 30 s, play comes back with the toast
        play.performClick();
        // The timeout is exactly 30 s of looper time: at 29 s the spinner still shows, and one
        // more second brings play back with the toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to connect"));

        // leaving the tab while it loads ends the timeout with the screen
        play.performClick();
        show(R.id.action_upcoming_games);
        // No assertion follows; the test passes if the 30 s of looper time run without throwing
        // after the audio screen was replaced.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void comingSoonShows() {
        View view = show(R.id.action_coming_soon);
        assertTrue(view.isShown());
        // The placeholder view is a FrameLayout whose first child holds the coming soon text.
        assertEquals(app.getString(R.string.coming_soon), ((TextView) ((FrameLayout) view).getChildAt(0)).getText().toString());
    }
}
