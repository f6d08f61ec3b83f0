/*
 * Drives the stream list, video channel, forum post and web page screens under Robolectric against
 * the local backend replacement, checking the rows each screen shows and the intent a tap starts.
 * Each test builds its activity, runs the main looper until the backend's rows arrive, and reads
 * row views through the adapter. It then clicks a row and checks the class and extras of the next
 * started activity, often building the target activity from that same intent to check what it
 * shows. Started intents are popped from a queue, so they must be read in the order the clicks
 * made them.
 */
package com.solnerel.livedota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnerel.livedota.adapters.RedditPostAdapter;
import com.solnerel.livedota.models.RedditPost;
import com.solnerel.livedota.services.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamsVideosRedditTest {

    /**
     * Starts the shared backend and points the app at it before any activity is built; later calls
     * reuse the same server.
     */
    @Before
    public void startBackend() {
        TestSupport.backend();
    }

    /** Lays the list out and returns the row view of an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first puts the position among the children the next layout creates;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the dereference would then throw.
        list.scrollToPosition(position);
        // Robolectric does no real layout pass on its own, so an exact 480 by 2000 pixel measure
        // and layout are forced here to make the list bind its holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(BaseActivity activity, Class<?> target) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two clicks need
        // two calls, and a click that starts nothing leaves intent null and fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void j8StreamsListOpensPlayerForChannel() {
        ActivityController<LiveStreamActivity> controller = Robolectric.buildActivity(LiveStreamActivity.class).setup();
        LiveStreamActivity activity = controller.get();
        ListView list = activity.findViewById(android.R.id.list);
        // Retrofit callbacks land on the paused main looper, so the rows appear only while
        // idleUntil runs it.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("ArcaneCast", text(first, R.id.display_name));
        assertEquals("Northern Cup: Ember Wolves vs Tidal Crown", text(first, R.id.status));
        // Only the first row is padded down by the action bar height so it is not hidden under the
        // bar; the second row has no top padding.
        assertEquals((int) activity.getActionBarHeightPx(), first.getPaddingTop());
        assertEquals(0, list.getAdapter().getView(1, null, list).getPaddingTop());

        // a reload empties the list first, so rows are not doubled
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
        // The rows come back after the reload: three, not six.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);

        // The listener gets no view, only position 1 and id 1, which selects the second channel.
        list.performItemClick(null, 1, 1);
        Intent intent = started(activity, TwitchStreamActivity.class);
        assertEquals("LaneWatch", intent.getStringExtra("CHANNEL"));

        TwitchStreamActivity player = Robolectric.buildActivity(TwitchStreamActivity.class, intent).setup().get();
        String url = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl();
        // The channel extra appears lowercased in the player URL's query, while the action bar
        // keeps its original case.
        assertTrue(url, url.contains("?channel=lanewatch&"));
        assertEquals("LaneWatch", player.getSupportActionBar().getTitle().toString());
        // Opening the player stops AudioService.
        assertEquals(AudioService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());

        // the picture-in-picture item only where the device has the feature
        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        // Robolectric reports no picture-in-picture feature by default, so the item is absent;
        // once the feature is set, a fresh menu is built, because the old one was already filled.
        assertNull(menu.findItem(R.id.pip));
        shadowOf(player.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.pip).isVisible());
    }

    @Test
    public void j9ChannelsOpenTheirVideos() {
        VideoChannelsActivity activity = Robolectric.buildActivity(VideoChannelsActivity.class).setup().get();
        RecyclerView channels = activity.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> channels.getAdapter().getItemCount() == 3);
        View row = row(channels, 1);
        assertEquals("Coastal League Highlights", text(row, R.id.title));

        row.performClick();
        Intent intent = started(activity, ChannelVideosActivity.class);
        // The channel id travels as a string along with the title, which the videos screen shows
        // in its action bar.
        assertEquals("102", intent.getStringExtra("ID"));
        assertEquals("Coastal League Highlights", intent.getStringExtra("TITLE"));
        List<Bundle> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // Only the newest logged event is checked, and it must be the channel click.
        assertEquals("video_channel_click", events.get(events.size() - 1).getString("event"));

        ChannelVideosActivity videosActivity = Robolectric.buildActivity(ChannelVideosActivity.class, intent).setup().get();
        assertEquals("Coastal League Highlights", videosActivity.getSupportActionBar().getTitle().toString());
        RecyclerView videos = videosActivity.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> videos.getAdapter().getItemCount() == 2);
        View video = row(videos, 1);
        assertEquals("Quiet Giants comeback", text(video, R.id.title));

        video.performClick();
        intent = started(videosActivity, WebViewActivity.class);
        assertEquals("Quiet Giants comeback", intent.getStringExtra("TITLE"));
        assertEquals("http://video.example/watch/1022", intent.getStringExtra("HREF"));
    }

    @Test
    public void j10RedditListWithAdRowOpensPermalinkAndUrl() {
        RedditActivity activity = Robolectric.buildActivity(RedditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Six rows are five posts plus one ad row at position 3, so each post from there on sits
        // one position after its index in the data.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);

        // A title row shows the post title followed by its domain in parentheses.
        assertEquals("Esports Ember Wolves take the Northern Cup opener 2-1 (news.example)",
                text(row(list, 1), R.id.title));
        assertTrue(row(list, 3).findViewById(R.id.adView) instanceof AdView);
        View shifted = row(list, 4);
        assertEquals("That Lion finger at 34:10 (clips.example)", text(shifted, R.id.title));
        assertEquals("finger_of_death", text(shifted, R.id.author));

        // The link opens the post's forum permalink, titled without the domain, while the
        // thumbnail opens the post's own URL.
        shifted.findViewById(R.id.reddit_link).performClick();
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals("That Lion finger at 34:10", intent.getStringExtra("TITLE"));
        assertEquals("http://forum.example/r/dota2/comments/t04/", intent.getStringExtra("HREF"));
        shifted.findViewById(R.id.thumbnail).performClick();
        assertEquals("http://clips.example/lion-finger", started(activity, WebViewActivity.class).getStringExtra("HREF"));
    }

    @Test
    public void j18WebPageShowsHrefWithTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("TITLE", "Patch notes")
                .putExtra("HREF", "http://127.0.0.1:9/patch");
        // Built straight from an intent, with no backend needed; the shadow WebView only records
        // the address it was asked to load.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Patch notes", activity.getSupportActionBar().getTitle().toString());
        assertEquals("http://127.0.0.1:9/patch",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noAdRowWithThreePostsOrFewer() {
        RedditActivity activity = Robolectric.buildActivity(RedditActivity.class).setup().get();
        // Three posts with titles only, parsed through the app's Gson model, so no domain is set.
        List<RedditPost> posts = new Gson().fromJson("[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"}]",
                new TypeToken<List<RedditPost>>() { }.getType());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.setAdapter(new RedditPostAdapter(activity, posts));
        assertEquals(3, list.getAdapter().getItemCount());
        // With three posts there is no ad row, and the missing domain is printed as null.
        assertEquals("c (null)", text(row(list, 2), R.id.title));
    }

    @Test
    public void failedRequestShowsEmptyText() {
        // An id the backend does not know makes the videos request fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelVideosActivity.class)
                .putExtra("ID", "no-such-channel").putExtra("TITLE", "Gone");
        ChannelVideosActivity activity = Robolectric.buildActivity(ChannelVideosActivity.class, intent).setup().get();
        View empty = activity.findViewById(android.R.id.empty);
        View progress = activity.findViewById(R.id.progressBar);
        // The spinner hides on failure too, so waiting on it and then checking the empty view
        // proves the failure path was taken.
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
