/*
 * Serves as the app's main screen: the container view holds one fragment at a time, swapped by the
 * options menu, while the remaining menu items start separate activities. The two list fragments
 * report taps back through their listener interfaces. A live game is handed to its detail screen
 * whole, as JSON under GAME_DATA, while a recent game is handed over only by its id under
 * MATCH_ID.
 */
package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.solnerel.livedota.models.LiveGame;
import com.solnerel.livedota.models.RecentGame;

public class MainActivity extends BaseActivity implements LiveGamesListFragment.OnFragmentInteractionListener,
        RecentGamesFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the fragment that was showing, so adding one
        // here again would replace the user's choice with the live list.
        if (savedInstanceState == null) {
            showFragment(LiveGamesListFragment.newInstance());
        }
    }

    /**
     * Replace drops whatever fragment the container holds, so only one screen sits in it. Nothing
     * is added to the back stack, so the back key does not step through earlier choices.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_live_games:
                showFragment(LiveGamesListFragment.newInstance());
                break;
            case R.id.action_recent_games:
                showFragment(RecentGamesFragment.newInstance());
                break;
            case R.id.action_upcoming_games:
                showFragment(new UpcomingGamesFragment());
                break;
            case R.id.action_audio:
                showFragment(new AudioFragment());
                break;
            case R.id.action_coming_soon:
                showFragment(new ComingSoonFragment());
                break;
            case R.id.action_streams:
                startActivity(new Intent(this, LiveStreamActivity.class));
                break;
            case R.id.action_videos:
                startActivity(new Intent(this, VideoChannelsActivity.class));
                break;
            case R.id.action_reddit:
                startActivity(new Intent(this, RedditActivity.class));
                break;
            case R.id.action_player_stats:
                startActivity(new Intent(this, PlayerStatsActivity.class));
                break;
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the item as handled; ids not listed above fall through to the parent.
        return true;
    }

    @Override
    public void onFragmentInteraction(LiveGame match) {
        Intent intent = new Intent(this, LiveGameActivity.class);
        // Gson turns the whole game into a JSON string, which goes into the extra in place of the
        // object.
        intent.putExtra("GAME_DATA", new Gson().toJson(match));
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(RecentGame recentgame) {
        Intent intent = new Intent(this, RecentGameActivity.class);
        intent.putExtra("MATCH_ID", recentgame.getId());
        startActivity(intent);
    }

    /**
     * Overrides the parent's scroll hook with no action.
     */
    @Override
    public void onScrollChanged() {
    }
}
