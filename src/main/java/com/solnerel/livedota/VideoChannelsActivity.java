/*
 * Shows the video channels list with pull-to-refresh. Each onStart and each swipe call
 * downloadData, which empties the shared videoChannelData list and fetches it anew. The callback,
 * on success or failure, refills the list or shows the empty text, then hides both spinners and
 * clears the in-progress flag. While scrolling, the action bar hides as the list moves down and
 * returns as it moves up, and swipe-to-refresh is allowed only at the very top. The first fully
 * visible row is remembered on pause and scrolled back to on resume.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solnerel.livedota.adapters.VideoChannelAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.VideoChannel;
import com.solnerel.livedota.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoChannelsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private VideoChannelAdapter mAdapter;

    private ProgressBar mProgressBar;
    private TextView emptyText;

    private FirebaseAnalytics mFirebaseAnalytics;

    private int lastFirstVisiblePosition;

    private SwipeRefreshLayout mSwipeLayout;

    private List<VideoChannel> videoChannelData = new ArrayList<VideoChannel>();

    /**
     * Set while a request is pending, so a swipe during the onStart download does not start a
     * second request or clear the list mid-fetch.
     */
    private boolean mIsDownloadInProgress = false;

    /**
     * On success the channels are appended to the list emptied in downloadData. Null comes from
     * failure and, like an empty list, shows the empty text.
     */
    private void consumeApiData(List<VideoChannel> channels) {
        if ((channels != null) && (!channels.isEmpty())){
            videoChannelData.addAll(channels);
            mAdapter.notifyDataSetChanged();
        }
        else {
            emptyText.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
        mSwipeLayout.setRefreshing(false);
    }

    public void downloadData() {
        if(!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;

            videoChannelData.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

            ApiClient.getApiClient().getVideoChannels(
                new Callback<List<VideoChannel>>() {
                    @Override
                    public void success(List<VideoChannel> channels, Response response) {
                        consumeApiData(channels);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        consumeApiData(null);
                    }
                }
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_channels);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The adapter is built over the field's list before any download, so later clear and
        // addAll calls reach it through notifyDataSetChanged.
        mAdapter = new VideoChannelAdapter(this, videoChannelData, mFirebaseAnalytics);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        emptyText = (TextView) findViewById(android.R.id.empty);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.video_channel_swipe_container);
        // actionBarHeightPx comes from the parent class; the refresh spinner is placed 1.5 action
        // bar heights down, for example 168 px for a 112 px bar.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (actionBarHeightPx * 1.5));
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);
        mSwipeLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    downloadData();
                }
            }
        );

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstVisibleItemPosition returns -1 when no row is shown, which is clamped
                // to 0.
                final int currentFirstVisibleItem = Math.max(
                        mLayoutManager.findFirstVisibleItemPosition(), 0
                );

                // A growing first index means the list is moving toward its end, so the bar hides.
                // A shrinking index shows it, and an unchanged one leaves it as it is.
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    actionBar.hide();
                }
                else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    actionBar.show();
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;

                // The first child's top is negative once it has scrolled partly out, for example
                // -40, which disables the swipe so a downward pull scrolls the list instead. An
                // empty list counts as being at the top.
                int topRowVerticalPosition = (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ? 0 : mRecyclerView.getChildAt(0).getTop();
                mSwipeLayout.setEnabled(topRowVerticalPosition >= 0);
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

        mProgressBar.setVisibility(View.VISIBLE);

        downloadData();
    }

    @Override
    public void onScrollChanged() {

    }
}
