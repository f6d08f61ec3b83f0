/*
 * Robolectric tests for the launcher's live-game list, the application's startup work, and two
 * helpers in Utils. setUp calls TestSupport.backend() before every test. The list tests wait on
 * the progress bar through loadedList before reading the adapter, because the download can still
 * be running after setup() returns. The list test checks the row texts, a reload on resume and the
 * intent that a tap starts. The menu test walks all ten options, and the failure test runs inside
 * TestSupport.whileBackendDown and expects the empty text. The parser and time tests call Utils
 * directly, with no activity.
 */
package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.models.LiveGame;
import com.solnerel.livedota.models.StreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveGamesTest {

    /**
     * Runs before every test, so each test starts with TestSupport.backend() already called.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Throws NullPointerException if the row has no view with that id, and ClassCastException if
     * the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The progress view is looked up once, before waiting, and the list is returned only after
     * that view is GONE. The same check covers a successful load and a failed one, as
     * failedDownloadShowsEmptyText relies on.
     */
    private static ListView loadedList(MainActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        View progress = activity.findViewById(R.id.progressBar);
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
        return list;
    }

    // The launcher lists the store's live games; a tap opens LiveGameActivity with the game as JSON.
    @Test
    public void launcherListsLiveGamesAndTapOpensGame() {
        // setup() runs create, start, resume and visible in turn, so the first download can
        // already be under way when loadedList starts waiting.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = loadedList(activity);
        // The store has three games, and with a non-empty adapter the empty view must stay GONE.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        // getView with a null convertView inflates a fresh row, so the texts come straight from
        // the adapter binding position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Northern Cup", text(row, R.id.league_name));
        assertEquals("Ember Wolves", text(row, R.id.radiant_team_name));
        assertEquals("Tidal Crown", text(row, R.id.dire_team_name));
        assertEquals("20:35", text(row, R.id.game_clock));
        // the game without teams is listed too
        assertEquals("Midnight Masters", text(list.getAdapter().getView(2, null, list), R.id.league_name));

        // resuming reloads the list in place, without doubling it
        controller.pause().resume();
        // loadedList waits for the reload. A count of 3 rather than 6 shows that the old items
        // were replaced, not added to.
        loadedList(activity);
        assertEquals(3, list.getAdapter().getCount());

        // performItemClick with position 0 and id 0 goes through the list's item-click listener.
        // Decoding the GAME_DATA extra with Gson checks that the match id and the radiant team
        // survive the JSON round trip.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveGameActivity.class.getName(), started.getComponent().getClassName());
        LiveGame game = new Gson().fromJson(started.getStringExtra("GAME_DATA"), LiveGame.class);
        assertEquals("7400001001", game.getMatch_id());
        assertEquals("Ember Wolves", game.getRadiant_team().getTeam_name());
    }

    // The application sets up the icon fonts and the notification channel and counts the opens.
    @Test
    public void applicationCreatesChannelAndCountsOpens() {
        // Robolectric has already run the application's onCreate once before the test body, which
        // is why the channel exists and the opens key is present.
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(GlobalApplication.NOTIFICATION_CHANNEL_ID);
        assertNotNull(channel);
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName().toString());
        // Building an icon drawable is the check that the icon fonts were set up at startup.
        assertNotNull(new IconDrawable(app, FontAwesomeIcons.fa_play));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.contains(GlobalApplication.TOTAL_APP_OPENS));
        // contains() has already been asserted, so the -5 default is never returned here. A second
        // call to onCreate must raise the stored count by exactly one, whatever it was.
        int opens = prefs.getInt(GlobalApplication.TOTAL_APP_OPENS, -5);
        app.onCreate();
        assertEquals(opens + 1, prefs.getInt(GlobalApplication.TOTAL_APP_OPENS, -5));
    }

    /**
     * The playlist holds two variants separated by a blank line, with a vendor info tag before
     * them. The expected result pairs each EXT-X-MEDIA NAME with the URI line that follows it, and
     * skips the blank line and the other tags.
     */
    @Test
    public void m3u8ParserTakesEachMediaNameAndTheUriAfterIt() throws Exception {
        String playlist = "#EXTM3U\n"
                + "#EXT-X-TWITCH-INFO:NODE=\"video-edge\",SERVER-TIME=\"1.0\"\n"
                + "#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"chunked\",NAME=\"Source\",AUTOSELECT=YES,DEFAULT=YES\n"
                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=6000000,VIDEO=\"chunked\"\n"
                + "http://127.0.0.1/hls/chan/source.m3u8\n"
                + "\n"
                + "#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"audio_only\",NAME=\"Audio Only\",AUTOSELECT=NO,DEFAULT=NO\n"
                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=160000,VIDEO=\"audio_only\"\n"
                + "http://127.0.0.1/hls/chan/audio_only.m3u8\n";
        List<StreamData> streams = Utils.m3u8Parser(new StringReader(playlist));
        assertEquals(2, streams.size());
        assertEquals("Source", streams.get(0).getName());
        assertEquals("http://127.0.0.1/hls/chan/source.m3u8", streams.get(0).getUri());
        assertEquals("Audio Only", streams.get(1).getName());
        assertEquals("http://127.0.0.1/hls/chan/audio_only.m3u8", streams.get(1).getUri());
    }

    /**
     * Each timestamp is now minus an interval, passed as a millisecond string. The expected text
     * drops the remainder instead of rounding: 59 min 30 s gives 59m, 3 h 5 min gives 3h, 6 d 1 h
     * gives 6d, and 9 days gives 1w because 9 / 7 truncates to 1.
     */
    @Test
    public void humanizeTimeGivesTheLargestUnitAgo() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        assertEquals("50s", Utils.humanizeTime(context, (now - 50_000) + ""));
        assertEquals("59m", Utils.humanizeTime(context, (now - 59 * 60_000 - 30_000) + ""));
        assertEquals("3h", Utils.humanizeTime(context, (now - 3 * 3_600_000 - 300_000) + ""));
        assertEquals("6d", Utils.humanizeTime(context, (now - 6 * 86_400_000L - 3_600_000) + ""));
        assertEquals("1w", Utils.humanizeTime(context, (now - 9 * 86_400_000L) + ""));
    }

    @Test
    public void menuItemsShowFragmentsAndStartScreens() {
        // The options are inflated through onCreateOptionsMenu into a hand-built MenuBuilder, so
        // no toolbar is needed. Ten items are expected: five that swap fragments and five that
        // start screens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(10, menu.size());

        Object[][] fragments = {
                {R.id.action_recent_games, RecentGamesFragment.class},
                {R.id.action_upcoming_games, UpcomingGamesFragment.class},
                {R.id.action_audio, AudioFragment.class},
                {R.id.action_coming_soon, ComingSoonFragment.class},
                {R.id.action_live_games, LiveGamesListFragment.class}};
        // Each fragment option must return true. After the main looper is idled, the pending
        // transaction has run and the container holds the expected class. The live games list
        // comes last, which returns the activity to its starting fragment.
        for (Object[] f : fragments) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem((Integer) f[0])));
            shadowOf(getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(f[1], shown.getClass());
        }

        Object[][] screens = {
                {R.id.action_streams, LiveStreamActivity.class},
                {R.id.action_videos, VideoChannelsActivity.class},
                {R.id.action_reddit, RedditActivity.class},
                {R.id.action_player_stats, PlayerStatsActivity.class},
                {R.id.action_notifications, NotificationsActivity.class}};
        // getNextStartedActivity pops started intents in order, so each check sees the activity
        // that the option just started.
        for (Object[] s : screens) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem((Integer) s[0])));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
        }
        // Waits for the activity's progress bar to be GONE after the switch back to the live list,
        // so the test does not end with that load pending.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void failedDownloadShowsEmptyText() {
        // Inside whileBackendDown, loadedList still returns once the progress bar hides, even
        // though no games arrived. The empty view must then show the no_live_games text.
        TestSupport.whileBackendDown(() -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = loadedList(activity);
            assertEquals(0, list.getAdapter().getCount());
            TextView empty = activity.findViewById(android.R.id.empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(activity.getString(R.string.no_live_games), empty.getText().toString());
        });
    }
}
