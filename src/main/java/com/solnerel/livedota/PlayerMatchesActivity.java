/*
 * Shows the recent matches of one account, named by the intent extra or, after recreation, by
 * saved state; an id of 0 closes the screen at once. Heroes come first from the local database,
 * then matches from the OpenDota client. consumeApiData fills each match with its hero's localized
 * name and image URL. The first match whose hero is unknown makes it keep all raw matches, fetch
 * heroes once, store them, and run again on the kept list. The progress bar and
 * mIsDownloadInProgress stay set until that second run finishes.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnerel.livedota.adapters.PlayerMatchAdapter;
import com.solnerel.livedota.api.OpenDotaApiClient;
import com.solnerel.livedota.database.DatabaseHandler;
import com.solnerel.livedota.models.opendota.Hero;
import com.solnerel.livedota.models.opendota.RecentMatch;
import com.solnerel.livedota.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayerMatchesActivity extends BaseActivity {

    /**
     * Member variables
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    private TextView emptyText;
    private PlayerMatchAdapter mAdapter;
    private List<RecentMatch> recentMatchList = new ArrayList<>();
    private HashMap<Integer, Hero> heroes = new HashMap<>();
    private boolean hasRequestedHeroes = false;
    private boolean mIsDownloadInProgress = false;
    private DatabaseHandler db;
    private long accountId;

    public static String ACCOUNT_ID_EXTRA = "ACCOUNT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_stats);
        mAdapter = new PlayerMatchAdapter(this, recentMatchList);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        emptyText = (TextView) findViewById(android.R.id.empty);

        // A recreated screen takes the id from its saved state, as the intent no longer holds it.
        accountId = savedInstanceState == null ? getIntent().getLongExtra(ACCOUNT_ID_EXTRA, 0)
                : savedInstanceState.getLong(ACCOUNT_ID_EXTRA);
        getIntent().removeExtra(ACCOUNT_ID_EXTRA);
        // getLongExtra defaults to 0, so 0 means no id was given. The screen then leaves without
        // opening the database or downloading.
        if(accountId == 0)
            onBackPressed();
        else {
            db = new DatabaseHandler(this);
            // Replaces the empty map with the stored heroes so matches can be filled without a
            // hero request.
            heroes = db.getAllHeroes();
            downloadRecentMatches(accountId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated screen reload the same account.
        outState.putLong(ACCOUNT_ID_EXTRA, accountId);
    }

    public void downloadHeroes() {
        OpenDotaApiClient.getOpenDotaApiClient().getHeroes(new Callback<List<Hero>>() {
            @Override
            public void success(List<Hero> apiHeroes, Response response) {
                for (Hero hero : apiHeroes) {
                    // Strips the prefix so the name fits the image URL; npc_dota_hero_axe becomes
                    // axe and gives axe_lg.png. These same objects are inserted next, so the
                    // database holds the stripped names.
                    hero.setName(hero.getName().replaceFirst("npc_dota_hero_", ""));
                    heroes.put(hero.getId(), hero);
                }
                db.insertHeroes(apiHeroes);
                // Reprocesses the kept matches. hasRequestedHeroes is already true, so this pass
                // only fills fields.
                consumeApiData(recentMatchList);
            }

            @Override
            public void failure(RetrofitError error) {
                // The saved matches are still listed, filled where their heroes are known.
                consumeApiData(recentMatchList);
            }
        });
    }

    public void downloadRecentMatches(long accountId) {
        // A request already in flight makes this call do nothing.
        if (!mIsDownloadInProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mIsDownloadInProgress = true;
            recentMatchList.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            OpenDotaApiClient.getOpenDotaApiClient().getRecentMatches(accountId, new Callback<List<RecentMatch>>() {
                @Override
                public void success(List<RecentMatch> matches, Response response) {
                    consumeApiData(matches);
                }

                @Override
                public void failure(RetrofitError error) {
                    consumeApiData(null);
                }
            });
        }
    }

    private void consumeApiData(List<RecentMatch> apiMatches) {
        // Null, passed after a failed request, and an empty list both show the empty text.
        if (apiMatches == null || apiMatches.size() == 0)
            emptyText.setVisibility(View.VISIBLE);
        else {
            for (RecentMatch match : apiMatches) {
                if(heroes.containsKey(match.getHero_id())) {
                    match.setHero_name(heroes.get(match.getHero_id()).getLocalized_name());
                    match.setHero_url(String.format("http://cdn.dota2.com/apps/dota2/images/heroes/%s_lg.png",
                            heroes.get(match.getHero_id()).getName()));
                    // Only the first pass adds. The second pass iterates recentMatchList itself,
                    // so adding there would duplicate rows and change the list mid-loop.
                    if (!hasRequestedHeroes)
                        recentMatchList.add(match);
                } else if(!hasRequestedHeroes) {
                    // Unknown hero: fetch the hero list once, then process the matches again
                    hasRequestedHeroes = true;
                    recentMatchList.clear();
                    recentMatchList.addAll(apiMatches);
                    downloadHeroes();
                    return;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // app icon in action bar clicked
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged() {

    }


}
