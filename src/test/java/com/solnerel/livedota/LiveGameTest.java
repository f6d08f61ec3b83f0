/*
 * Robolectric tests for the live game screen and the audio service it starts. A game comes either
 * as GAME_DATA, a fixture from live_games.json handed over whole, or as MATCH_ID, which makes the
 * screen fetch the game from the TestSupport backend, so those tests wait with idleUntil. Fixtures
 * are copied and edited to reach draft phases, series states, clocks and Roshan's timer, and then
 * the views are checked. Stream choices go through the options menu and the stream dialog. Audio
 * runs on ShadowMediaPlayer with scripted media info, and refresh timing is driven by advancing
 * the main looper's clock.
 */
package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnerel.livedota.events.AudioPlayerEvent;
import com.solnerel.livedota.events.NotificationCancelReceiver;
import com.solnerel.livedota.services.AudioService;
import de.greenrobot.event.EventBus;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveGameTest {
    /**
     * Fixture match ids: a game in play, one still drafting, and one with no teams.
     */
    private static final String IN_PLAY = "7400001001", DRAFT = "7400001002", OVER = "7400000114";
    private final String url = TestSupport.backend().getUrl();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses the resource on every call and returns the game whose match_id equals the argument;
     * an unknown id fails the test with that id.
     */
    private static JsonObject game(String matchId) {
        for (JsonElement g : JsonParser.parseReader(new InputStreamReader(
                LiveGameTest.class.getResourceAsStream("/live_games.json"))).getAsJsonArray()) {
            if (g.getAsJsonObject().get("match_id").getAsString().equals(matchId)) return g.getAsJsonObject();
        }
        throw new AssertionError(matchId);
    }

    /**
     * setup() runs the activity through create, start and resume, with only the one extra given.
     */
    private ActivityController<LiveGameActivity> start(String extra, String value) {
        Intent intent = new Intent(app, LiveGameActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(LiveGameActivity.class, intent).setup();
    }

    private LiveGameActivity open(JsonObject game) {
        return start("GAME_DATA", game.toString()).get();
    }

    private static int shown(LiveGameActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(LiveGameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RoundedImageView slot(LiveGameActivity a, int id) {
        return a.findViewById(id);
    }

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    /** Picks the menu item, then the dialog's row once the streams are in. */
    private static void chooseStream(LiveGameActivity a, int item, int row) {
        // A detached MenuBuilder lets the test inflate and select the screen's menu without a
        // toolbar.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(item));
        MaterialDialog md = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The backend offers three streams, and the dialog fills once they load.
        TestSupport.idleUntil(() -> md.getItems().size() == 3);
        assertEquals("Coastal League draft: Iron Owls vs Storm Herons", md.getItems().get(1).toString());
        RecyclerView rv = md.getRecyclerView();
        // An unmeasured RecyclerView has no view holders, so it is laid out at 480 by 800 before
        // the row is looked up and clicked.
        rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static String lastLogged() {
        List<Bundle> events = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        // Joins the last logged event's name and content type as event:content_type.
        Bundle last = events.get(events.size() - 1);
        return last.getString("event") + ":" + last.getString("content_type");
    }

    @Test
    public void draftGameShowsPicksAndBans() {
        LiveGameActivity a = open(game(DRAFT));
        assertEquals(View.VISIBLE, shown(a, R.id.picksbans));
        assertEquals(View.GONE, shown(a, R.id.radiantLayout));
        // two bans a side, dimmed; one pick a side in the team's colour; the phase's next pick held
        assertEquals(0.5f, slot(a, R.id.dire_ban2).getAlpha(), 0f);
        assertEquals(color(R.color.radiant_green), slot(a, R.id.radiant_pick1).getBorderColor());
        assertEquals(color(R.color.dire_red), slot(a, R.id.dire_pick1).getBorderColor());
        assertNotNull(slot(a, R.id.dire_pick2).getDrawable());
        assertNull(slot(a, R.id.radiant_pick3).getDrawable());
        assertPhase(a, R.id.picks1, R.id.radiant_pick1); // count 6
    }

    @Test
    public void gameInPlayShowsScoreboardMinimapAndBars() {
        LiveGameActivity a = start("MATCH_ID", IN_PLAY).get();
        // MATCH_ID means the game is downloaded first, so the test waits for the scoreboard.
        TestSupport.idleUntil(() -> shown(a, R.id.radiantLayout) == View.VISIBLE);
        assertEquals("Ember Wolves (17)", text(a, R.id.radiant_team_name));
        ViewGroup radiant = a.findViewById(R.id.radiantLayout);
        assertEquals(6, radiant.getChildCount());
        View row = radiant.getChildAt(1);
        assertEquals("Arin", ((TextView) row.findViewById(R.id.player_name)).getText().toString());
        assertEquals(0.4f, row.findViewById(R.id.hero).getAlpha(), 0f); // respawning
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.radiant_bans_heroes)).getChildCount());
        // 9 + 6 + 9 + 6 standing buildings, two thrones, six living heroes; Roshan is killed
        assertEquals(38, ((ViewGroup) a.findViewById(R.id.minimap_container)).getChildCount());
        // GPM 2669 vs 2126 at 20 whole minutes: 200dp split 111 / 89
        assertEquals("53380", text(a, R.id.radiant_gold));
        // 2669 / 4795 of 200 is about 111.3, kept as 111; the dire bar gets the remaining 89.
        assertEquals(111, a.findViewById(R.id.radiant_gold_graph).getLayoutParams().width);
        assertEquals(89, a.findViewById(R.id.dire_gold_graph).getLayoutParams().width);
    }

    // A refresh that finds Roshan killed takes him off the map and draws no second throne.
    @Test
    public void refreshRemovesKilledRoshanFromMinimap() {
        JsonObject g = game(IN_PLAY).deepCopy();
        // A timer of 0 marks Roshan alive, so the first draw has 39 children, Roshan included.
        g.getAsJsonObject("scoreboard").addProperty("roshan_respawn_timer", "0");
        LiveGameActivity a = open(g);
        ViewGroup map = a.findViewById(R.id.minimap_container);
        assertEquals(39, map.getChildCount());
        // The refresh fetches the unedited fixture, whose timer marks Roshan killed.
        a.onRefresh();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(38, map.getChildCount());
    }

    // A rotated screen shows its game again, though its intent no longer holds it.
    @Test
    public void rotatedScreenShowsItsGameAgain() {
        // recreate() destroys the activity and builds a new one from the same intent, as a
        // rotation does.
        ActivityController<LiveGameActivity> c = start("GAME_DATA", game(IN_PLAY).toString()).recreate();
        TestSupport.idleUntil(() -> shown(c.get(), R.id.radiantLayout) == View.VISIBLE);
    }

    @Test
    public void gameWithoutTeamsOpensRecentGame() {
        LiveGameActivity a = open(game(OVER));
        // OVER has no teams, so the screen hands its match id to RecentGameActivity and finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecentGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OVER, next.getStringExtra("MATCH_ID"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoItemLoadsChosenChannelPlayer() {
        LiveGameActivity a = open(game(IN_PLAY));
        // Row 1 is the second of the three streams, the one whose title is checked in
        // chooseStream.
        chooseStream(a, R.id.action_video, 1);
        assertEquals("main_action_bar_click:video", lastLogged());
        // The URL carries the chosen row's channel along with fixed player parameters.
        assertEquals("https://player.twitch.tv/?channel=lanewatch&muted=false&volume=1&parent=app.example",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    public static class AudioListener {
        /**
         * Holds the loaded flag of the last AudioPlayerEvent received.
         */
        boolean loaded;

        public void onEvent(AudioPlayerEvent event) {
            loaded = event.getLoaded();
        }
    }

    @Test
    public void audioItemPlaysAudioOnlyUntilNotificationTapped() {
        LiveGameActivity a = open(game(IN_PLAY));
        chooseStream(a, R.id.action_audio, 0);
        assertEquals("main_action_bar_click:audio", lastLogged());
        // The service is started asynchronously, so the test waits for its intent.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        assertEquals(url + "/usher/hls/arcanecast/audio_only.m3u8", started.getStringExtra("AUDIO_STREAM"));
        assertNull(shadowOf(app).peekNextStartedService()); // not the Source entry too

        // Every source reports 60 s of media and no preparation delay, so prepare completes as
        // soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioListener listener = new AudioListener();
        EventBus.getDefault().register(listener);
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, started)
                .create().startCommand(0, 1);
        // Idling runs the player's callbacks, which lead to the loaded AudioPlayerEvent the
        // listener records.
        shadowOf(getMainLooper()).idle();
        EventBus.getDefault().unregister(listener);
        assertTrue(listener.loaded);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("arcanecast Audio Stream", n.extras.getString(Notification.EXTRA_TITLE));
        // the tap broadcasts to NotificationCancelReceiver, which stops the service
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationCancelReceiver.class.getName(), tap.getComponent().getClassName());
        // Calls the receiver directly with the tap's saved intent, as the system would on
        // delivery.
        new NotificationCancelReceiver().onReceive(app, tap);
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the controller runs onDestroy, where RUNNING goes false.
        service.destroy();
        assertFalse(AudioService.RUNNING);

        a.loadTwitchAudio("nosuchchannel"); // the token API answers 404: the web player instead
        WebView web = a.findViewById(R.id.webview);
        // The web player fallback loads asynchronously.
        TestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?channel=nosuchchannel&"));
    }

    // A stream error ends playback, so the audio tab offers Play again, and the player (calls
    // in a wrong state answered with errors, as Android does) reports it once; a stream that can't
    // be opened ends the service.
    @Test
    public void audioStreamErrorEndsPlayback() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The error fires 1000 ms into playback.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        // EMULATE makes calls in a wrong state report errors through the error listener instead of
        // throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Robolectric.buildService(AudioService.class, new Intent(app, AudioService.class)
                .putExtra("AUDIO_STREAM", url + "/usher/hls/arcanecast/audio_only.m3u8")).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(AudioService.RUNNING);
        // Runs queued main-looper tasks one by one, at most 20, so a task that keeps rescheduling
        // cannot loop forever; the check after it requires the queue to be drained.
        for (int i = 0; i < 20 && !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
        assertFalse(AudioService.RUNNING);

        String closed = "http://127.0.0.1:1/closed.m3u8";
        // Makes setDataSource on that exact URI throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(closed)), new IOException("refused"));
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class,
                new Intent(app, AudioService.class).putExtra("AUDIO_STREAM", closed)).create().startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    // A second stream replaces the first, so the notification's tap ends all playback;
    // the service's end releases its player.
    @Test
    public void secondAudioStreamReleasesTheFirst() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, new Intent(app, AudioService.class)
                .putExtra("AUDIO_STREAM", url + "/usher/hls/arcanecast/audio_only.m3u8")).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // Reads the service's private mediaPlayer field to keep a handle on the first player.
        MediaPlayer first = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // A second start with the same intent makes the service set up a new player.
        service.startCommand(0, 2);
        shadowOf(getMainLooper()).idle();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        MediaPlayer second = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        // Destroying the service must release its current player.
        service.destroy();
        // END is the state a player reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** The draft game with these many radiant bans, radiant picks, dire bans, dire picks. */
    private LiveGameActivity draft(int... counts) {
        JsonObject g = game(DRAFT).deepCopy();
        // Each list repeats the fixture's first radiant ban, so only the counts vary between
        // calls.
        JsonElement hero = g.getAsJsonObject("scoreboard").getAsJsonObject("radiant").getAsJsonArray("bans").get(0);
        for (int i = 0; i < 4; i++) {
            JsonArray list = new JsonArray();
            for (int j = 0; j < counts[i]; j++) list.add(hero);
            // Indexes 0 and 1 go to radiant and 2 and 3 to dire; even indexes are bans and odd
            // ones picks, and each list replaces the fixture's.
            g.getAsJsonObject("scoreboard").getAsJsonObject(i < 2 ? "radiant" : "dire").add(i % 2 == 0 ? "bans" : "picks", list);
        }
        return open(g);
    }

    private void assertPhase(LiveGameActivity a, int label, int anchor) {
        // Only the label of the current phase may be white; the other five must be gray.
        for (int id : new int[] {R.id.bans1, R.id.picks1, R.id.bans2, R.id.picks2, R.id.bans3, R.id.picks3}) {
            assertEquals(color(id == label ? R.color.white : R.color.name_gray),
                    ((TextView) a.findViewById(id)).getCurrentTextColor());
        }
        RelativeLayout.LayoutParams bg = (RelativeLayout.LayoutParams) a.findViewById(R.id.pickban_bg).getLayoutParams();
        // The highlight behind the slots must align its top with the given anchor slot.
        assertEquals(anchor, bg.getRules()[RelativeLayout.ALIGN_TOP]);
    }

    @Test
    public void draftPhaseFollowsPickBanCount() {
        LiveGameActivity a = draft(2, 0, 1, 0); // 3: first bans
        assertPhase(a, R.id.bans1, R.id.radiant_ban1);
        assertNotNull(slot(a, R.id.dire_ban2).getDrawable());
        a = draft(3, 2, 3, 2); // 10: second bans
        assertPhase(a, R.id.bans2, R.id.radiant_ban3);
        assertNotNull(slot(a, R.id.radiant_ban5).getDrawable());
        assertNull(slot(a, R.id.radiant_ban6).getDrawable());
        a = draft(7, 5, 7, 4); // 23: last pick
        assertPhase(a, R.id.picks3, R.id.radiant_pick5);
        assertNotNull(slot(a, R.id.dire_pick5).getDrawable());
        // a running clock ends the draft view though heroes are missing; no gold yet, no bars
        JsonObject started = game(DRAFT).deepCopy();
        started.getAsJsonObject("scoreboard").addProperty("duration", "5");
        a = open(started);
        assertEquals(View.GONE, shown(a, R.id.picksbans));
        assertEquals(View.VISIBLE, shown(a, R.id.radiantLayout));
        assertEquals(View.GONE, shown(a, R.id.graphs));
    }

    private static int background(LiveGameActivity a, int id) {
        // Returns the resource id the view's background drawable was loaded from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bestOfAndSeriesMarks() {
        LiveGameActivity a = open(game(IN_PLAY)); // series_type 1, 1-0
        // series_type 1 means best of 3; one game already played makes this game 2.
        assertEquals("Best of 3 (2/3)", text(a, R.id.best_of));
        // 1234.5 s is 20 min and 34.5 s, shown as 20:35.
        assertEquals("20:35", text(a, R.id.game_clock)); // 1234.5 s
        assertEquals(R.drawable.series_win, background(a, R.id.radiant_series_1));
        assertEquals(R.drawable.circle, background(a, R.id.dire_series_1));
        // Best of 3 needs two wins, so the third mark is hidden.
        assertEquals(View.GONE, shown(a, R.id.radiant_series_3));

        JsonObject g = game(IN_PLAY).deepCopy();
        g.addProperty("series_type", "2");
        g.addProperty("dire_series_wins", "2");
        g.getAsJsonObject("scoreboard").addProperty("duration", "-3");
        a = open(g);
        // series_type 2 means best of 5; 1 radiant win plus 2 dire wins makes this game 4.
        assertEquals("Best of 5 (4/5)", text(a, R.id.best_of));
        // A negative duration is shown as zero.
        assertEquals("0:00", text(a, R.id.game_clock));
        assertEquals(R.drawable.series_win, background(a, R.id.dire_series_2));

        a = open(game(DRAFT)); // series_type 0
        assertEquals("Best of 1 (1/1)", text(a, R.id.best_of));
        // Best of 1 needs one win, so the second mark is hidden.
        assertEquals(View.GONE, shown(a, R.id.radiant_series_2));
    }

    private static void idleFor(int seconds) throws InterruptedException {
        // Advances the main looper's clock, running timers that fall due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(300); // time for a request, had one started
        // Runs whatever a finished request posted back to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void refreshesEvery15SecondsFromTheLastForcedRefresh() throws Exception {
        JsonObject g = game(IN_PLAY).deepCopy();
        g.addProperty("match_id", "1"); // unknown to the store: each download ends in the error toast
        ActivityController<LiveGameActivity> c = start("GAME_DATA", g.toString());
        LiveGameActivity a = c.get();
        // At 14 s the 15-second timer has not fired, so there is no download and no toast yet.
        idleFor(14);
        assertEquals(0, ShadowToast.shownToastCount());
        // At 15 s the first timed download starts and fails.
        idleFor(1);
        // Each failed download shows the error_api toast, so the toast count tracks the attempts.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(a.getString(R.string.error_api), ShadowToast.getTextOfLatestToast());
        assertEquals("17", text(a, R.id.radiant_score)); // the screen stays as it was
        idleFor(5); // t = 20: a swipe downloads now and restarts the timer
        a.onRefresh();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        idleFor(11); // t = 31: the timer set at 15 s does not run at 30 s
        assertEquals(2, ShadowToast.shownToastCount());
        idleFor(4); // t = 35
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        a.onRefresh();
        c.pause().stop(); // hidden while downloading: the answer is dropped and no timer runs
        idleFor(30);
        assertEquals(3, ShadowToast.shownToastCount());
        c.restart().resume(); // shown again: downloads at once
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 4);
    }
}
