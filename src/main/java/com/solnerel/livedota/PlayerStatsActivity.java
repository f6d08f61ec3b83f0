/*
 * Searches players through the OpenDota client and lists the results. Submitting the menu's
 * SearchView calls downloadData, which clears the list and shows progress. The callback passes the
 * results, or null after an error toast, to consumeApiData, which appends them or shows the empty
 * text. One in-progress flag drops any query submitted while a search is pending. Scrolling hides
 * or shows the action bar, and the first fully visible row is kept across pause and resume.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnerel.livedota.adapters.PlayerSearchAdapter;
import com.solnerel.livedota.api.OpenDotaApiClient;
import com.solnerel.livedota.models.opendota.Search;
import com.solnerel.livedota.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayerStatsActivity extends BaseActivity {

    /**
     * Member variables
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    private TextView emptyText;
    private PlayerSearchAdapter mAdapter;
    private List<Search> searchList = new ArrayList<>();
    private boolean mIsDownloadInProgress = false;
    /**
     * Written in onPause and read in onResume; it is 0 until the first pause, so the list first
     * resumes at the top.
     */
    private int lastFirstVisiblePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_stats);
        mAdapter = new PlayerSearchAdapter(this, searchList);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        emptyText = (TextView) findViewById(android.R.id.empty);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The first visible position seen at the previous scroll event, so each event compares
            // against it.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hide the action bar when scrolling down, show it when scrolling up
                final int currentFirstVisibleItem = Math.max(mLayoutManager.findFirstVisibleItemPosition(), 0);
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    actionBar.hide();
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    actionBar.show();
                }
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }
        });
    }

    public void downloadData(final String query) {
        // Queries submitted while a search is pending are dropped, not queued.
        if (!mIsDownloadInProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mIsDownloadInProgress = true;
            searchList.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            OpenDotaApiClient.getOpenDotaApiClient().search(query, new Callback<List<Search>>() {
                @Override
                public void success(List<Search> players, Response response) {
                    consumeApiData(players, query);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_api), Toast.LENGTH_LONG).show();
                    consumeApiData(null, query);
                }
            });
        }
    }

    private void consumeApiData(List<Search> players, String query) {
        // Results are appended to the list cleared in downloadData, so only one search's players
        // show at a time.
        if (players != null && players.size() != 0) {
            for (Search player : players)
                player.setLast_match_time(player.getLast_match_time());
            searchList.addAll(players);
            mAdapter.notifyDataSetChanged();
        } else
            emptyText.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_stats, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                              // Returning false leaves typing to SearchView's
                                              // default handling; nothing is fetched until submit.
                                              public boolean onQueryTextChange(String newText) {
                                                  return false;
                                              }

                                              public boolean onQueryTextSubmit(String query) {
                                                  // Returning true marks the submit as handled, so
                                                  // SearchView does not run its own search action.
                                                  downloadData(query);
                                                  return true;
                                              }

                                          }
        );
        // Runs the search item as if it had been selected, as soon as the menu is built.
        menu.performIdentifierAction(R.id.search, 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        LinearLayoutManager recyclerLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        lastFirstVisiblePosition = recyclerLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.getLayoutManager().scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onScrollChanged() {
    }

}
