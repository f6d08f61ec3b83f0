/*
 * Shows a pull-to-refresh list of Reddit posts loaded through the shared API client. onStart and
 * each swipe refresh call downloadData, which clears the list and starts an asynchronous request;
 * both callbacks pass their result to consumeApiData, which fills the list and resets the
 * progress, flag and spinner state. A scroll listener hides or shows the action bar by scroll
 * direction and allows refresh only when the list is at its top. onPause saves the scroll position
 * and onResume scrolls back to it.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c4.AdsInitializer;

import com.solnerel.livedota.adapters.RedditPostAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.RedditPost;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedditActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference, so changes here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<RedditPost> redditPostData = new ArrayList<RedditPost>();
    private RecyclerView mRecyclerView;
    private RedditPostAdapter mAdapter;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Calls to downloadData made while this is true are dropped, not queued.
     */
    private boolean mIsDownloadInProgress = false;
    private LinearLayoutManager mLayoutManager;
    private TextView emptyText;
    private int lastFirstVisiblePosition;

    /**
     * A null list means the request failed; null and empty both just show the empty text, with no
     * error message. Either way the flag is cleared so the next refresh can run.
     */
    private void consumeApiData(List<RedditPost> data) {

        if (data != null && data.size() != 0) {
            redditPostData.addAll(data);
            mAdapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
        mSwipeLayout.setRefreshing(false);

    }

    public void downloadData() {
        if (!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;
            // Old posts are cleared before the request, so the list stays blank until the answer
            // arrives.
            redditPostData.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            ApiClient.getApiClient().getReddit(new Callback<List<RedditPost>>() {
                @Override
                public void failure(RetrofitError error) {
                    consumeApiData(null);
                }

                @Override
                public void success(List<RedditPost> data, Response response) {
                    consumeApiData(data);
                }

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddit);
        AdsInitializer.initialize(this);

        mAdapter = new RedditPostAdapter(this, redditPostData);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        emptyText = (TextView) findViewById(android.R.id.empty);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.reddit_swipe_container);
        // Moves the refresh spinner below the action bar; with a 112 px bar it starts 168 px down.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (1.5 * actionBarHeightPx));
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The previous first visible position, compared with the new one to tell scroll
            // direction.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives -1 for an empty list, so it is clamped to 0.
                firstVisibleItem = Math.max(firstVisibleItem,0);
                // Moving from item 3 to 4 hides the bar and from 4 to 2 shows it; an unchanged
                // position leaves it as it is.
                if (firstVisibleItem > mLastFirstVisibleItem)
                    actionBar.hide();
                else if (firstVisibleItem < mLastFirstVisibleItem)
                    actionBar.show();
                mLastFirstVisibleItem = firstVisibleItem;

                boolean enable = true;
                // Refresh stays enabled when there are no rows; otherwise it needs the top row's
                // top edge at or below the list top.
                if (mRecyclerView != null && mRecyclerView.getChildCount() != 0) {
                    enable = mRecyclerView.getChildAt(0).getTop() >= 0;
                }
                /**
                 * Disable the swipe to refresh gesture if list is scrolled so that user can
                 * scroll through the list without triggering a refresh animation
                 */
                mSwipeLayout.setEnabled(enable);
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();

        lastFirstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.getLayoutManager().scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen loads the posts again.
        mProgressBar.setVisibility(View.VISIBLE);
        downloadData();
    }

    @Override
    public void onScrollChanged() {

    }
}
