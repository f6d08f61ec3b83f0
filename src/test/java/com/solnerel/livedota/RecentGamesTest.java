/*
 * Robolectric tests for the recent games list fragment shown in MainActivity, and for
 * RecentGameActivity, which shows one finished game. openRecentGames selects the menu action and
 * keeps the activity in main, which tests later use to read started intents and strings. The list
 * helpers read games through the HeaderViewListAdapter and page by selecting the last row. They
 * treat paging as done once the progress bar is hidden and the footer is gone. The game tests open
 * the activity with a MATCH_ID extra and check teams, bans, totals and the chart; one recomputes
 * the chart's XP lead from the JSON the backend serves.
 */
package com.solnerel.livedota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.solnerel.livedota.models.AbilityUpgrade;
import com.solnerel.livedota.models.Players;
import com.solnerel.livedota.models.RecentGame;
import com.solnerel.livedota.models.RecentGameData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentGamesTest {

    @Before
    public void setUp() {
        // Called before each test. teamXpLeadAddsRadiantAndSubtractsDireInTimeOrder calls it again
        // for its getUrl().
        TestSupport.backend();
    }

    /**
     * Set by openRecentGames and read by tests that need the host activity for started intents or
     * strings.
     */
    private MainActivity main;

    /**
     * A RoboMenuItem stands in for a tapped menu item. The wait lasts until the transaction has
     * committed and the container holds a RecentGamesFragment.
     */
    private Fragment openRecentGames() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_recent_games));
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecentGamesFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(android.R.id.list);
    }

    /**
     * The list is wrapped in a HeaderViewListAdapter because it has a header and a paging footer.
     * Counting the wrapped adapter's items gives only games, in list order.
     */
    private static List<String> ids(ListView listView) {
        List<String> ids = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            ids.add(((RecentGame) adapter.getWrappedAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Selecting the last position, which may be the footer, brings the list's end into view. The
     * tests expect the next page to be requested from there.
     */
    private static void scrollToEnd(ListView listView) {
        // A short list pages by itself on layout, so the footer may already be gone.
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Both conditions hold once no page is loading and the footer has been removed, as after the
     * empty page in emptyPageEndsPagingAndDropsFooter.
     */
    private static boolean pagingDone(Fragment fragment) {
        return fragment.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE
                && list(fragment).getFooterViewsCount() == 0;
    }

    @Test
    public void j5_listsPagesSearchesAndOpensGame() {
        Fragment fragment = openRecentGames();
        ListView listView = list(fragment);
        // The first page holds three games in id order. One scroll adds a second page of two, and
        // a further scroll must end paging.
        TestSupport.idleUntil(() -> ids(listView).size() >= 3);
        assertEquals(List.of("7400000100", "7400000107", "7400000114"), ids(listView).subList(0, 3));
        // List positions count one view before the games. Position 1 is therefore the first game,
        // 7400000100, whose league and teams are checked.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Northern Cup", ((TextView) row.findViewById(R.id.league_name)).getText().toString());
        assertEquals("Ember Wolves", ((TextView) row.findViewById(R.id.radiant_team_name)).getText().toString());
        assertEquals("Game 1 of 1", ((TextView) row.findViewById(R.id.game_number)).getText().toString());

        scrollToEnd(listView);
        TestSupport.idleUntil(() -> ids(listView).size() == 5);
        assertEquals(List.of("7400000121", "7400000128"), ids(listView).subList(3, 5));
        scrollToEnd(listView);
        TestSupport.idleUntil(() -> pagingDone(fragment));

        EditText search = fragment.getView().findViewById(R.id.searchEditText);
        search.setText("coastal");
        // IME_ACTION_SEARCH submits as the keyboard's search key would. The search replaces the
        // list with the two coastal games, and paging must finish again.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> ids(listView).size() == 2 && pagingDone(fragment));
        assertEquals(List.of("7400000107", "7400000121"), ids(listView));

        // With the same one-view offset, position 2 is the second search result, so the started
        // intent carries 7400000121 as MATCH_ID.
        listView.performItemClick(listView.getAdapter().getView(2, null, listView), 2, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RecentGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7400000121", started.getStringExtra("MATCH_ID"));
    }

    /**
     * Builds the activity with the MATCH_ID extra and returns once the progress bar is GONE,
     * whether the load succeeded or failed.
     */
    private static RecentGameActivity openRecentGame(String matchId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentGameActivity.class)
                .putExtra("MATCH_ID", matchId);
        RecentGameActivity activity = Robolectric.buildActivity(RecentGameActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void j6_showsGameAndSwitchesChart() {
        RecentGameActivity activity = openRecentGame("7400000100");
        View root = activity.getWindow().getDecorView();
        assertEquals("Tidal Crown victory", text(root, R.id.victory));
        assertEquals("36:03", text(root, R.id.duration));
        LinearLayout radiant = activity.findViewById(R.id.radiantLayout);
        LinearLayout dire = activity.findViewById(R.id.direLayout);
        assertEquals("Ember Wolves (18)", text(radiant, R.id.radiant_team_name));
        // Each side has six children. Child 2 in the Radiant column is the Lone Druid row, which
        // also names the hero's extra unit.
        assertEquals(6, radiant.getChildCount());
        assertEquals(6, dire.getChildCount());
        assertEquals("Lone Druid", text(radiant.getChildAt(2), R.id.hero_name_localized));
        assertEquals("spirit_bear", text(radiant.getChildAt(2), R.id.unitname));
        assertEquals(5, ((FlexboxLayout) activity.findViewById(R.id.radiant_bans_heroes)).getChildCount());
        assertEquals(5, ((FlexboxLayout) activity.findViewById(R.id.dire_bans_heroes)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data).getVisibility());
        // Gold is the summed GPM times the whole minutes: (321+340+319+418+622) * 36.
        assertEquals("72720", text(root, R.id.radiant_gold));
        assertTrue(((ViewGroup) activity.findViewById(R.id.minimap_container)).getChildCount() > 0);

        // The chart opens on its first spinner entry with a single data set: the team lead that
        // teamXpLeadAddsRadiantAndSubtractsDireInTimeOrder checks point by point.
        LineChart chart = activity.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(1, chart.getData().getDataSets().size());

        Spinner spinner = activity.findViewById(R.id.graph_spinner);
        // Entry 1 switches to one data set per player, ten in all, and entry 0 switches back. Both
        // changes are waited on, because the chart is refilled after the selection event.
        spinner.setSelection(1);
        TestSupport.idleUntil(() -> chart.getData().getDataSets().size() == 10);
        ILineDataSet first = chart.getData().getDataSets().get(0);
        assertEquals("Lion", first.getLabel());
        assertEquals(18, first.getEntryCount()); // levels 1-16, 18 and 20 of 22
        spinner.setSelection(0);
        TestSupport.idleUntil(() -> chart.getData().getDataSets().size() == 1);
    }

    // The game comes back after a rotation, and after its answer came while the screen was hidden.
    @Test
    public void gameShownAfterRotationAndAfterAHiddenAnswer() {
        // One intent serves two controllers. The rotated one is set up and recreated; the hidden
        // one is taken to stopped before its answer can arrive.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentGameActivity.class)
                .putExtra("MATCH_ID", "7400000100");
        ActivityController<RecentGameActivity> rotated = Robolectric.buildActivity(RecentGameActivity.class,
                new Intent(intent)).setup();
        // The header turns VISIBLE only once the game is shown, so here it marks a completed load,
        // before and after recreate().
        TestSupport.idleUntil(() -> rotated.get().findViewById(R.id.header).getVisibility() == View.VISIBLE);
        rotated.recreate();
        TestSupport.idleUntil(() -> rotated.get().findViewById(R.id.header).getVisibility() == View.VISIBLE);

        // create, start, resume, pause and stop run back to back, so the screen is stopped while
        // its request is still out.
        ActivityController<RecentGameActivity> hidden = Robolectric.buildActivity(RecentGameActivity.class, intent)
                .create().start().resume().pause().stop();
        // Idles the main looper for one second of wall-clock time (1_000_000_000 ns) so the answer
        // arrives while the activity is stopped. restart and resume must then show the game.
        long answered = System.nanoTime() + 1_000_000_000L;
        TestSupport.idleUntil(() -> System.nanoTime() > answered);
        hidden.restart().resume();
        TestSupport.idleUntil(() -> hidden.get().findViewById(R.id.header).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j6_unknownGameToastsError() {
        // Match id 1 is not in the store, so the load fails: the error_api toast shows and the
        // header stays GONE.
        RecentGameActivity activity = openRecentGame("1");
        assertEquals(activity.getString(R.string.error_api), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void emptyPageEndsPagingAndDropsFooter() throws Exception {
        Fragment fragment = openRecentGames();
        ListView listView = list(fragment);
        TestSupport.idleUntil(() -> ids(listView).size() == 5);
        // The two games of a search fit on the screen: page 1 is asked for at once and is empty.
        EditText search = fragment.getView().findViewById(R.id.searchEditText);
        search.setText("northern");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> ids(listView).size() == 2 && pagingDone(fragment));
        // About one second of idling, 100 rounds of 10 ms, gives the fragment time to request
        // another page. currentPage still being 1 afterwards shows that the empty page stopped
        // paging. The two northern games remain, and the footer is gone.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, currentPage(fragment));
        assertEquals(List.of("7400000100", "7400000128"), ids(listView));
        assertEquals(0, listView.getFooterViewsCount());
    }

    // A refresh or a search made while a later page loads shows its own first page, not that page.
    @Test
    public void refreshOrSearchWhileAPageLoadsStartsFromTheirFirstPage() {
        Fragment fragment = openRecentGames();
        ListView listView = list(fragment);
        // The listener is read from SwipeRefreshLayout's private mListener field, so a refresh can
        // be fired without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                fragment.getView().findViewById(R.id.live_swipe_container), "mListener");
        TestSupport.idleUntil(() -> ids(listView).size() >= 3);
        // scrollToEnd starts loading the next page, and onRefresh runs before the looper is idled.
        // The list must then begin with the first page, not with that later page's games.
        scrollToEnd(listView);
        refresh.onRefresh();
        TestSupport.idleUntil(() -> ids(listView).size() >= 3);
        assertEquals(List.of("7400000100", "7400000107", "7400000114"), ids(listView).subList(0, 3));

        // A page load is started again and a search is submitted before it ends. The list must
        // hold only the two coastal results.
        scrollToEnd(listView);
        EditText search = fragment.getView().findViewById(R.id.searchEditText);
        search.setText("coastal");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> !ids(listView).isEmpty());
        assertEquals(List.of("7400000107", "7400000121"), ids(listView));
    }

    /**
     * Reads the fragment's private currentPage through reflection. This throws if the field is
     * renamed or is no longer an int.
     */
    private static int currentPage(Fragment fragment) throws Exception {
        Field page = RecentGamesFragment.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        return page.getInt(fragment);
    }

    @Test
    public void failedPageToasts() {
        // With the backend down, the first page fails. The test waits for any toast, then requires
        // the error_api text, no games and no footer left behind.
        TestSupport.whileBackendDown(() -> {
            Fragment fragment = openRecentGames();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(main.getString(R.string.error_api), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ids(list(fragment)).size());
            assertEquals(0, list(fragment).getFooterViewsCount());
        });
    }

    @Test
    public void teamXpLeadAddsRadiantAndSubtractsDireInTimeOrder() throws Exception {
        // Fetches the game's JSON straight from the backend and decodes it with Gson into the same
        // model, so the expected chart is built without the activity.
        RecentGameData game;
        try (InputStreamReader in = new InputStreamReader(
                new URL(TestSupport.backend().getUrl() + "/api/recent/games/7400000100").openStream(), StandardCharsets.UTF_8)) {
            game = new Gson().fromJson(in, RecentGameData.class);
        }
        // {time, signed XP} of every level-up, Radiant players first, then sorted by time (stable).
        List<int[]> levelUps = new ArrayList<>();
        Players[] players = game.getPlayers();
        for (int i = 0; i < players.length; i++) {
            for (AbilityUpgrade upgrade : players[i].getAbility_upgrades()) {
                // The XP for reaching a level is xp_increase[level - 1], so a level-1 upgrade
                // reads index 0. The first half of the players is Radiant and adds; the rest is
                // Dire and subtracts. With ten players, indexes 0 to 4 add.
                int xp = game.getXp_increase()[upgrade.getLevel() - 1];
                levelUps.add(new int[]{upgrade.getTime(), i < players.length / 2 ? xp : -xp});
            }
        }
        // List.sort is stable, so level-ups at the same time keep the loop's Radiant-first order,
        // which the chart's entries must follow.
        levelUps.sort((a, b) -> Integer.compare(a[0], b[0]));

        RecentGameActivity activity = openRecentGame("7400000100");
        LineChart chart = activity.findViewById(R.id.chart);
        // Each entry of the first data set must have the level-up time as x and, as y, the running
        // sum of signed XP up to that point.
        List<Entry> entries = ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries();
        assertEquals(levelUps.size(), entries.size());
        int lead = 0;
        for (int k = 0; k < entries.size(); k++) {
            lead += levelUps.get(k)[1];
            assertEquals(levelUps.get(k)[0], entries.get(k).getX(), 0);
            assertEquals(lead, entries.get(k).getY(), 0);
        }
        // Requiring a non-zero final lead means the last entry cannot be matched by a chart that
        // stays at zero.
        assertTrue(lead != 0);
    }
}
