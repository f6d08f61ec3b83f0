/*
 * Robolectric tests for following teams and leagues and for push notifications. Screens are opened
 * through open(), which records each controller so tearDown can close it. Taps only queue
 * IntentService intents, so runStartedServices must be called to run them before results are
 * checked. Outcomes are read from the FirebaseMessaging instance's topic set and its ordered
 * change log ('+' for subscribe, '-' for unsubscribe), from the default shared preferences holding
 * followed items as JSON, and from the latest toast. FCMGlobalListenerService and
 * SubscriberService are also driven directly with hand-built messages and intents.
 */
package com.solnerel.livedota;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.events.SubscribeEvent;
import com.solnerel.livedota.models.Follow;
import com.solnerel.livedota.services.FCMGlobalListenerService;
import com.solnerel.livedota.services.SubscriberService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowNotificationsTest {
    /**
     * Shared by every test method; setUp empties its topic set and change log so each test's
     * asserts count only its own changes.
     */
    private final FirebaseMessaging messaging = FirebaseMessaging.getInstance();
    /**
     * Controllers opened with open(); tearDown pauses, stops and destroys each one, so a test that
     * closes one early removes it from this list first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private android.app.Application app;
    private SharedPreferences prefs;

    /** Takes the SubscribeEvents the service posts. */
    public static class Events {
        public final List<SubscribeEvent> got = new ArrayList<>();

        public void onEvent(SubscribeEvent event) {
            got.add(event);
        }
    }

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        messaging.getTopics().clear();
        messaging.getChanges().clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup() runs create, start and resume, so the returned activity is already resumed.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Builds a fresh row with getView and a null convertView, then clicks it with the position as
     * id, which runs the list's item click listener as a user tap would.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String name(ListView list, int position) {
        // Reads a freshly built row, so the result follows the adapter's current data, not a row
        // drawn earlier.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    private static boolean followed(ListView list, int position) {
        TextView star = list.getAdapter().getView(position, null, list).findViewById(R.id.follow);
        // A row counts as followed only when its follow view shows exactly the FontAwesome star
        // glyph.
        return star.getText().toString().equals(String.valueOf(FontAwesomeIcons.fa_star.character()));
    }

    /** Runs the IntentServices the app started, in order, the way Android hands them their intents. */
    @SuppressWarnings("unchecked")
    private List<String> runStartedServices() throws Exception {
        List<String> ran = new ArrayList<>();
        // Pops started-service intents until none remain, so an intent queued while an earlier
        // service runs is also handled.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(i.getComponent().getClassName());
            // handleIntent runs the service's work on the test thread, so its effects are in place
            // before the loop moves on.
            Robolectric.buildIntentService(cls, i).create().handleIntent();
            ran.add(cls.getSimpleName());
        }
        return ran;
    }

    private static Follow follow(int id, String name) {
        Follow f = new Follow();
        f.setId(id);
        f.setName(name);
        return f;
    }

    @Test
    public void teamsScreenSearchesFollowsAndUnfollows() throws Exception {
        FollowTeamsActivity a = open(FollowTeamsActivity.class, null);
        ListView list = a.findViewById(android.R.id.list);
        // The teams load asynchronously; the backend offers six of them, with Ember Wolves first.
        TestSupport.idleUntil(() -> list.getCount() == 6);
        assertEquals("Ember Wolves", name(list, 0));

        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.search).getActionView()).setQuery("owl", false);
        TestSupport.idleUntil(() -> list.getCount() == 1);
        assertEquals("Iron Owls", name(list, 0));
        assertFalse(followed(list, 0));

        tap(list, 0);
        // The tap only starts SubscriberService; topics and prefs change when it runs here.
        assertEquals(Arrays.asList("SubscriberService"), runStartedServices());
        // A team follow subscribes to /topics/T followed by the team id.
        assertEquals(new HashSet<>(Arrays.asList("/topics/T8103")), messaging.getTopics());
        assertEquals(8103, Utils.getSubscriptions(app, "TEAM_TOPICS").get(0).getId());
        assertEquals("You now follow Iron Owls", ShadowToast.getTextOfLatestToast());
        assertTrue(followed(list, 0));

        tap(list, 0);
        runStartedServices();
        // The change log keeps both steps in order, while the topic set would only show the end
        // state.
        assertEquals(Arrays.asList("+/topics/T8103", "-/topics/T8103"), messaging.getChanges());
        // Unfollowing the last team leaves an empty string in prefs, not a missing key or an empty
        // JSON list.
        assertEquals("", prefs.getString("TEAM_TOPICS", null));
        assertEquals("You no longer follow Iron Owls", ShadowToast.getTextOfLatestToast());
        // Nothing followed any more: the full list comes back.
        TestSupport.idleUntil(() -> list.getCount() == 6);
        assertFalse(followed(list, 2));
    }

    @Test
    public void leaguesScreenFollowsWithFollowedFirstAndUnfollows() throws Exception {
        FollowLeaguesActivity a = open(FollowLeaguesActivity.class, null);
        ListView list = a.findViewById(android.R.id.list);
        TestSupport.idleUntil(() -> list.getCount() == 4);
        // Before anything is followed, Midnight Masters sits at position 2.
        assertEquals("Midnight Masters", name(list, 2));

        tap(list, 2);
        runStartedServices();
        assertEquals(new HashSet<>(Arrays.asList("/topics/L4103")), messaging.getTopics());
        assertEquals("You now follow Midnight Masters", ShadowToast.getTextOfLatestToast());
        assertTrue(followed(list, 2));

        // Removed from opened before it is destroyed so tearDown does not destroy it twice; the
        // new screen then reads the stored follow.
        opened.remove(0).pause().stop().destroy();
        FollowLeaguesActivity again = open(FollowLeaguesActivity.class, null);
        ListView list2 = again.findViewById(android.R.id.list);
        TestSupport.idleUntil(() -> list2.getCount() == 4);
        // Followed leagues are listed first, so the same league now sits at position 0.
        assertEquals("Midnight Masters", name(list2, 0));
        assertTrue(followed(list2, 0));
        assertFalse(followed(list2, 1));

        tap(list2, 0);
        runStartedServices();
        assertTrue(messaging.getTopics().isEmpty());
        assertEquals("", prefs.getString("LEAGUE_TOPICS", null));
        assertEquals("You no longer follow Midnight Masters", ShadowToast.getTextOfLatestToast());
    }

    // An answer that comes while the screen is hidden still ends the wait, so rows take taps again.
    @Test
    public void answerWhileHiddenGivesRowsTheirTapsBack() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(FollowTeamsActivity.class, FollowLeaguesActivity.class)) {
            // Built directly rather than through open(), because each pass destroys its own
            // controller at the end.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, null).setup();
            ListView list = c.get().findViewById(android.R.id.list);
            TestSupport.idleUntil(() -> list.getCount() > 0);
            tap(list, 0);
            // Hiding the screen before the service runs makes its answer arrive while the screen
            // is stopped.
            c.pause().stop();
            runStartedServices();
            c.restart().resume();
            // Checked on the list itself, since this listener is what makes rows react to taps.
            assertNotNull(screen.getSimpleName(), list.getOnItemClickListener());
            c.pause().stop().destroy();
        }
    }

    // Text typed while a search runs is searched when it ends, so the list matches the box.
    @Test
    @SuppressWarnings("unchecked")
    public void textTypedWhileSearchingIsSearchedNext() {
        // Each case gives a screen, a first text, the text typed before the first search can
        // finish, and the only row expected to match the final text.
        Object[][] cases = {{FollowTeamsActivity.class, "ow", "owl", "Iron Owls"}, {FollowLeaguesActivity.class, "m", "mid", "Midnight Masters"}};
        for (Object[] typed : cases) {
            Activity a = open((Class<? extends Activity>) typed[0], null);
            ListView list = a.findViewById(android.R.id.list);
            TestSupport.idleUntil(() -> list.getCount() > 2);
            SearchView box = (SearchView) ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                    .findItem(R.id.search).getActionView();
            box.setQuery((String) typed[1], false);
            // Set straight after the first query without idling, so the first search is still
            // running.
            box.setQuery((String) typed[2], false);
            TestSupport.idleUntil(() -> list.getCount() == 1);
            assertEquals(typed[3], name(list, 0));
        }
    }

    @Test
    public void settingsRowsOpenFollowScreensAndBlogSwitchSubscribesOnceEach() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Waits until the toolbar exists before its menu is used.
        TestSupport.idleUntil(() -> main.findViewById(androidx.appcompat.R.id.action_bar) != null);
        ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(R.id.action_notifications, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), settings.getComponent().getClassName());

        NotificationsActivity n = open(NotificationsActivity.class, settings);
        ListView list = n.findViewById(android.R.id.list);
        TestSupport.idleUntil(() -> list.getCount() == 4);
        // The list's top padding must equal the action bar height in pixels, so the rows start
        // below the bar.
        assertEquals((int) n.getActionBarHeightPx(), list.getPaddingTop());

        tap(list, 0);
        assertEquals(FollowTeamsActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        tap(list, 1);
        assertEquals(FollowLeaguesActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());

        // Two taps on the blog row turn the switch on and then off; each toggle starts its own
        // NotificationService, so the log shows a subscribe followed by an unsubscribe.
        tap(list, 2);
        tap(list, 2);
        assertFalse(prefs.getBoolean(NotificationsFragment.NOTIFICATION_BLOG, true));
        assertEquals(Arrays.asList("NotificationService", "NotificationService"), runStartedServices());
        assertEquals(Arrays.asList("+/topics/Nblog", "-/topics/Nblog"), messaging.getChanges());
    }

    @Test
    public void webMessageShownOnlyWhileSettingOnAndLiveMessageOpensItsMatch() {
        // Created but not started; its callbacks are called directly below.
        FCMGlobalListenerService s = Robolectric.buildService(FCMGlobalListenerService.class).create().get();
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> web = Map.of("type", "WEB", "title", "New post", "href", "http://127.0.0.1/blog/1",
                "description", "Read it");

        s.onMessageReceived(new RemoteMessage("/topics/Nblog", web));
        // With settings_blog unset, a WEB message posts no notification.
        assertEquals(0, shadowOf(nm).size());

        prefs.edit().putBoolean("settings_blog", true).commit();
        s.onMessageReceived(new RemoteMessage("/topics/Nblog", web));
        // The notification is looked up by id 19, the id that WEB messages are posted with.
        Intent page = shadowOf(shadowOf(nm).getNotification(19).contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("New post", page.getStringExtra("TITLE"));
        assertEquals("http://127.0.0.1/blog/1", page.getStringExtra("HREF"));

        s.onMessageReceived(new RemoteMessage("/topics/L4101", Map.of("type", "LIVE", "match_id", "7400001001",
                "title", "Northern Cup", "description", "Ember Wolves vs Tidal Crown")));
        // LIVE notifications are keyed by the hashCode of the match id string, so each match gets
        // its own notification.
        Intent game = shadowOf(shadowOf(nm).getNotification("7400001001".hashCode()).contentIntent).getSavedIntent();
        assertEquals(LiveGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("7400001001", game.getStringExtra("MATCH_ID"));

        // a push for another match leaves the first one's tap working
        s.onMessageReceived(new RemoteMessage("/topics/L4102", Map.of("type", "LIVE", "match_id", "7400001002",
                "title", "Coastal League", "description", "Iron Owls vs Storm Herons")));
        assertFalse(shadowOf(shadowOf(nm).getNotification("7400001001".hashCode()).contentIntent).isCanceled());
    }

    @Test
    public void deleteDropsFollowAndTopicAndNewTokenResubscribesOncePerToken() {
        Gson gson = new Gson();
        // Follows are stored as Gson JSON arrays of Follow under LEAGUE_TOPICS and TEAM_TOPICS.
        prefs.edit()
                .putString("LEAGUE_TOPICS", gson.toJson(Arrays.asList(follow(4101, "Northern Cup"), follow(4102, "Coastal League"))))
                .putString("TEAM_TOPICS", gson.toJson(Arrays.asList(follow(8101, "Ember Wolves"))))
                .putBoolean("settings_blog", true)
                .commit();
        FCMGlobalListenerService s = Robolectric.buildService(FCMGlobalListenerService.class).create().get();

        // A new token subscribes each stored follow, plus the blog topic when settings_blog is on:
        // two leagues, one team and the blog make four topics.
        s.onNewToken("token-1");
        assertEquals(new HashSet<>(Arrays.asList("/topics/L4101", "/topics/L4102", "/topics/T8101", "/topics/Nblog")),
                messaging.getTopics());
        s.onNewToken("token-1");
        // The repeated token adds no change, so the log still holds only the first four
        // subscribes.
        assertEquals(4, messaging.getChanges().size());

        // A DELETE message on a follow's topic removes that follow from prefs and unsubscribes the
        // topic.
        s.onMessageReceived(new RemoteMessage("/topics/L4102", Map.of("type", "DELETE")));
        s.onMessageReceived(new RemoteMessage("/topics/T8101", Map.of("type", "DELETE")));
        assertEquals(gson.toJson(Arrays.asList(follow(4101, "Northern Cup"))), prefs.getString("LEAGUE_TOPICS", null));
        assertEquals("", prefs.getString("TEAM_TOPICS", null));
        assertEquals(new HashSet<>(Arrays.asList("/topics/L4101", "/topics/Nblog")), messaging.getTopics());

        s.onNewToken("token-2");
        // Entries 0 to 5 are the four first subscribes and the two unsubscribes, so from index 6
        // on only the new token's changes remain: the two topics still followed.
        assertEquals(Arrays.asList("+/topics/L4101", "+/topics/Nblog"),
                messaging.getChanges().subList(6, messaging.getChanges().size()));
    }

    // Rules of SubscriberService
    @Test
    public void unparsableFollowPostsRequestErrorAndNoKindPostsNothing() {
        Events events = new Events();
        // Unregistered in finally so a failing assert does not leave this listener on the shared
        // default bus.
        EventBus.getDefault().register(events);
        try {
            // FOLLOW_JSON that Gson cannot read yields a single failed SubscribeEvent.
            Intent bad = new Intent(app, SubscriberService.class)
                    .putExtra("FOLLOW_JSON", "not a follow").putExtra("TEAM", true).putExtra("SUBSCRIBE", true);
            Robolectric.buildIntentService(SubscriberService.class, bad).create().handleIntent();
            assertEquals(1, events.got.size());
            assertEquals("Request failed", events.got.get(0).message);
            assertFalse(events.got.get(0).success);

            // No TEAM extra is set, so the follow has no kind: there is no event, no topic change
            // and no stored list.
            Intent neither = new Intent(app, SubscriberService.class)
                    .putExtra("FOLLOW_JSON", new Gson().toJson(follow(8101, "Ember Wolves"))).putExtra("SUBSCRIBE", true);
            Robolectric.buildIntentService(SubscriberService.class, neither).create().handleIntent();
            assertEquals(1, events.got.size());
            assertTrue(messaging.getChanges().isEmpty());
            assertFalse(prefs.contains("TEAM_TOPICS") || prefs.contains("LEAGUE_TOPICS"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
