package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.solnerel.livedota.adapters.FollowAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.events.SubscribeEvent;
import com.solnerel.livedota.models.Follow;
import com.solnerel.livedota.services.SubscriberService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists teams to follow. Tapping a row subscribes or unsubscribes through SubscriberService.
 * Further taps are ignored until a SubscribeEvent arrives.
 */
public class FollowTeamsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private List<Follow> followList = new ArrayList<Follow>();
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView emptyText;
    private ArrayAdapter mAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    private List<Follow> team_subscriptions;
    private MaterialDialog mProgressDialog;
    /**
     * Set while a search request is in flight. Calls to downloadData made meanwhile only keep their
     * query in mSearchQuery, and the last of them is searched when the request ends.
     */
    private boolean mIsDownloadInProgress = false;
    private String mSearchQuery = "";

    /**
     * Handles both success and failure. Null or empty data shows only the empty text, without the
     * subscriptions. The progress bar and the in-flight flag are reset on every path, so a later
     * search can run. An answer to an older query is dropped, and the current one searched.
     */
    private void consumeApiData(List<Follow> data, String query)
    {
        // The text changed while this search ran: its answer is dropped and the text searched.
        if (!query.equals(mSearchQuery)) {
            mIsDownloadInProgress = false;
            downloadData(mSearchQuery);
            return;
        }
        if ((data == null) || (data.size() == 0)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // Remove subbed teams from the full list
            if (query.equals("")) {
                for(Follow team : team_subscriptions) {
                    data.remove(team);
                }

                followList.addAll(team_subscriptions);
            }

            followList.addAll(data);

            mAdapter.notifyDataSetChanged();
        }

        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
    }

    public void downloadData(final String query)
    {
        mSearchQuery = query;
        if (!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;

            // The old rows are cleared and redrawn before the request, so they are not shown while
            // loading.
            followList.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

            ApiClient.getApiClient().searchTeams(query, new Callback<List<Follow>>() {
                @Override
                public void success(List<Follow> followList, Response response) {
                    consumeApiData(followList, query);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    consumeApiData(null, query);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_teams);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        team_subscriptions = Utils.getSubscriptions(this.getApplicationContext(), "TEAM_TOPICS");

        mAdapter = new FollowAdapter(this, 0, followList, actionBarHeightPx, "TEAM_TOPICS");
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Initialize the ListView and set our listener
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        emptyText = ((TextView)findViewById(android.R.id.empty));

        mListView.setOnScrollListener(this);

        // Runs last because consumeApiData uses team_subscriptions, the adapter, the progress bar
        // and emptyText, all set above.
        downloadData("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.follow_teams, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is left to SearchView, since each text change already starts a search.
                // Clearing the box reloads the full list with subscriptions on top.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                downloadData(s);
                return true;
            }
        });

        // Triggers the search item's action as soon as the menu is built.
        menu.performIdentifierAction(R.id.search, 0);
        return super.onCreateOptionsMenu(menu);
    }

    public void onEventMainThread(SubscribeEvent event) {
        // We have a subscription list update
        // Update subscriptions and refresh the adapter
        mProgressDialog.dismiss();
        // On failure the subscription list and the rows are left as they were.
        if (event.success) {
            team_subscriptions = Utils.getSubscriptions(getApplicationContext(), "TEAM_TOPICS");
            mAdapter.notifyDataSetChanged();
            // The full list is reloaded only when no subscriptions remain; otherwise the rows keep
            // their current order.
            if (team_subscriptions.size() == 0) {
                downloadData("");
            }
        }

        Toast.makeText(getApplicationContext(), event.message, Toast.LENGTH_LONG).show();

        // Restores the listener removed in onItemClick, whether or not the request succeeded.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blocks taps until onEventMainThread runs, so only one subscription request is pending at
        // a time.
        mListView.setOnItemClickListener(null);

        Intent intent = new Intent(this, SubscriberService.class);
        intent.putExtra("FOLLOW_JSON", new Gson().toJson(followList.get(position)));
        intent.putExtra("TEAM", true);

        // See if the currently follow item is in the subscriptions list
        for (int i = 0; i < team_subscriptions.size(); i++) {
            // Matched by id rather than by object. The first match unsubscribes and returns.
            if (team_subscriptions.get(i).getId() == followList.get(position).getId()) {
                // It is, so unsubscribe
                mProgressDialog =
                        new MaterialDialog.Builder(this)
                                .content(String.format(this.getString(R.string.follow_unsubscribing), followList.get(position).getName()))
                                .progress(true, 0)
                                .show();

                Bundle bundle = new Bundle();
                bundle.putString("content_type", "unsubscribe");
                bundle.putString("value", followList.get(position).getName());
                mFirebaseAnalytics.logEvent("follow_team", bundle);
                intent.putExtra("SUBSCRIBE", false);
                startService(intent);
                return;
            }
        }

        // Not found, so subscribe

        mProgressDialog =
                new MaterialDialog.Builder(this)
                        .content(String.format(this.getString(R.string.follow_subscribing), followList.get(position).getName()))
                        .progress(true, 0)
                        .show();

        Bundle bundle = new Bundle();
        bundle.putString("content_type", "subscribe");
        bundle.putString("value", followList.get(position).getName());
        mFirebaseAnalytics.logEvent("follow_team", bundle);
        intent.putExtra("SUBSCRIBE", true);
        startService(intent);
    }

    // Code for hiding the action bar on scroll
    float prevY = 0;


    @Override
    public void onStart() {
        super.onStart();
        // Registered until onDestroy, so an answer that comes while the screen is stopped still
        // ends the wait.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void autoHideActionBar(float newY) {
        // With actionBarHeight 100 and prevY 300, newY 320 takes the first branch. newY 270 takes
        // the second, since 300 - 25 = 275 > 270. newY 280 takes neither.
        if (newY >= actionBarHeight && prevY < newY && actionBar.isShowing()) {
            actionBar.hide();
        } else if ((newY <= actionBarHeight || prevY - 25 > newY) && !actionBar.isShowing()) {
            actionBar.show();
        }

        prevY = newY;
    }

    @Override
    public void onScrollChanged() { }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Get the y-offset of the list view
        View v = mListView.getChildAt(0);
        if (v != null) {
            // The offset assumes every row is as tall as the first visible one. Position 3, height
            // 100 and top -40 give 40 + 300 = 340.
            autoHideActionBar(-v.getTop() + mListView.getFirstVisiblePosition() * v.getHeight());
        }
    }


}
