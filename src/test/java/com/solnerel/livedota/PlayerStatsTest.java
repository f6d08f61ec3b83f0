/*
 * Robolectric tests for the player search screen and the per-player match list that it opens.
 * search() submits a query through the toolbar's already expanded SearchView. row() forces a
 * measure and layout so that RecyclerView children exist. openMatches() starts
 * PlayerMatchesActivity from an intent and waits for its two matches. The main test also checks
 * DatabaseHandler's hero table: the first open of the matches screen fills it, and a second open
 * must read from it. Other tests cover the time parsing in Search, a search with no result, and
 * the account id extra when it is missing and across recreation.
 */
package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnerel.livedota.database.DatabaseHandler;
import com.solnerel.livedota.models.opendota.Hero;
import com.solnerel.livedota.models.opendota.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlayerStatsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Idles the main looper first so the toolbar menu exists. The search action must already be
     * expanded when the screen opens. setQuery with submit set to true fires the query listener as
     * the search key would. The helper can be called again on the same activity for a second
     * query.
     */
    private static PlayerStatsActivity search(PlayerStatsActivity activity, String query) {
        shadowOf(getMainLooper()).idle();
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.search);
        assertTrue("search field opened without a tap", item.isActionViewExpanded());
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(query, true);
        return activity;
    }

    /**
     * A RecyclerView creates child views only during layout, so it is measured and laid out at
     * exactly 1080 by 1920 before the layout manager is asked. findViewByPosition returns null for
     * a position that was not laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the progress bar to be GONE, then requires exactly two matches for the account
     * used in these tests.
     */
    private static PlayerMatchesActivity openMatches(Intent intent) {
        PlayerMatchesActivity matches = Robolectric.buildActivity(PlayerMatchesActivity.class, intent).setup().get();
        RecyclerView rv = matches.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> matches.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(2, rv.getAdapter().getItemCount());
        return matches;
    }

    @Test
    public void searchOpensPlayerMatchesWithStoredHeroes() {
        PlayerStatsActivity activity = search(
                Robolectric.buildActivity(PlayerStatsActivity.class).setup().get(), "orr");
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // The query orr must yield two players. The item count is polled here instead of the
        // progress bar.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);

        View first = row(rv, 0);
        assertEquals("Orrin", text(first, R.id.name));
        assertEquals("orrin_fan", text(row(rv, 1), R.id.name));
        // The last match time must be shown as a number followed by a unit, such as 3d, not as a
        // raw timestamp.
        assertTrue(text(first, R.id.last_match_time).matches("\\d+\\D+"));
        assertNotNull(((ImageView) first.findViewById(R.id.avatar)).getDrawable());

        // Clicking the first row starts PlayerMatchesActivity with that player's account id as a
        // long extra. The 0 default would make the assertion fail if the extra were missing.
        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerMatchesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(90000200L, intent.getLongExtra(PlayerMatchesActivity.ACCOUNT_ID_EXTRA, 0));

        // The hero table starts empty: the unknown heroes make the screen fetch /heroes and store them.
        PlayerMatchesActivity matches = openMatches(new Intent(intent));
        View match = row((RecyclerView) matches.findViewById(R.id.recycler_view), 0);
        assertEquals("Crystal Maiden", text(match, R.id.hero_name));
        assertEquals("1/1/8", text(match, R.id.kda));
        assertEquals("Won", text(match, R.id.result)); // slot 130 (Dire), radiant_win false
        assertEquals("47:42", text(match, R.id.duration));
        assertNotNull(((ImageView) match.findViewById(R.id.hero)).getDrawable());
        // After the first open, ten heroes are stored, keyed by id. Id 5 is the hero of the first
        // match.
        Map<Integer, Hero> stored = new DatabaseHandler(matches).getAllHeroes();
        assertEquals(10, stored.size());
        assertEquals("crystal_maiden", stored.get(5).getName()); // the image URL's part
        assertEquals("Crystal Maiden", stored.get(5).getLocalized_name());

        // Opened again, the names come from the table: a fetch of /heroes would show the store's name.
        ContentValues values = new ContentValues();
        values.put("localized_name", "Marked");
        // The row is written through the helper's own writable database, bypassing the activity,
        // so only a read from the table can put Marked on screen.
        new DatabaseHandler(matches).getWritableDatabase().update("heroes", values, "id = ?", new String[]{"5"});
        PlayerMatchesActivity again = openMatches(new Intent(intent));
        assertEquals("Marked", text(row((RecyclerView) again.findViewById(R.id.recycler_view), 0), R.id.hero_name));
    }

    @Test
    public void setLastMatchTimeStoresMillisOrNull() {
        Search player = new Search();
        TimeZone zone = TimeZone.getDefault();
        // The trailing Z must be read as UTC. Kiritimati is fourteen hours ahead of UTC, so a
        // parse in local time would be off by 14 hours. The finally block restores the zone so
        // later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            player.setLast_match_time("2025-06-20T18:22:10.000Z"); // OpenDota's UTC time
        } finally {
            TimeZone.setDefault(zone);
        }
        // The value is kept as epoch milliseconds in a string. Text that is not such a timestamp,
        // and null, both leave it null.
        assertEquals("1750443730000", player.getLast_match_time());
        player.setLast_match_time("yesterday");
        assertNull(player.getLast_match_time());
        player.setLast_match_time(null);
        assertNull(player.getLast_match_time());
    }

    @Test
    public void searchWithoutMatchReplacesListWithEmptyText() {
        PlayerStatsActivity activity = search(
                Robolectric.buildActivity(PlayerStatsActivity.class).setup().get(), "kestrel");
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        View empty = activity.findViewById(android.R.id.empty);
        View progress = activity.findViewById(R.id.progressBar);
        // kestrel finds one player, and while the list has an item the empty view stays GONE.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());

        // A second query on the same screen that finds nobody must remove the old row, not keep
        // it, and must show the player_stats_empty text.
        search(activity, "nobody");
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.player_stats_empty),
                ((TextView) empty).getText().toString());
    }

    @Test
    public void accountIdOutlivesRotationAndItsAbsenceClosesScreen() {
        // Without the account id extra, the screen finishes itself during setup.
        PlayerMatchesActivity matches = Robolectric.buildActivity(PlayerMatchesActivity.class).setup().get();
        assertTrue(matches.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerMatchesActivity.class)
                .putExtra(PlayerMatchesActivity.ACCOUNT_ID_EXTRA, 90000200L);
        // recreate() destroys and rebuilds the activity as a rotation would. The rebuilt screen
        // must still have the id, stay open and load the same two matches.
        PlayerMatchesActivity rotated = Robolectric.buildActivity(PlayerMatchesActivity.class, intent).setup()
                .recreate().get();
        assertFalse(rotated.isFinishing());
        RecyclerView rv = rotated.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
    }
}
