/*
 * Lists the videos of one channel, whose id and title arrive as the ID and TITLE intent extras.
 * downloadData clears the shared list and asks ApiClient for the channel's videos. Both the
 * success and failure callbacks end in consumeApiData, which fills the list or shows the empty
 * text, then resets the spinner, the refresh indicator and the busy flag. Downloads start on each
 * onStart and on swipe-to-refresh. Scrolling hides or shows the action bar and allows refresh only
 * while the top row is fully shown.
 */
package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solnerel.livedota.adapters.ChannelVideoAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.ChannelVideo;
import com.solnerel.livedota.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChannelVideosActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private ChannelVideoAdapter mAdapter;

    private ProgressBar mProgressBar;
    private TextView emptyText;

    private String channelId;

    private int lastFirstVisiblePosition;

    private SwipeRefreshLayout mSwipeLayout;

    private List<ChannelVideo> channelvideoData = new ArrayList<ChannelVideo>();

    private boolean mIsDownloadInProgress = false;

    /**
     * A successful reply with no videos and a failure, passed in as null, both end with the empty
     * text. Either way the busy flag is cleared, so a new download can start.
     */
    private void consumeApiData(List<ChannelVideo> videos) {
        if ((videos != null) && (!videos.isEmpty())){
            // The adapter holds this same list object, so filling it in place and then notifying
            // is what shows the rows.
            channelvideoData.addAll(videos);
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
        // A swipe or an onStart that comes while a request is pending is ignored, not queued.
        if(!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;

            // Old rows are cleared before the request, so the list stays blank while it loads.
            channelvideoData.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

            ApiClient.getApiClient().getChannelVideos(
                channelId, new Callback<List<ChannelVideo>>() {
                    @Override
                    public void success(List<ChannelVideo> videos, Response response) {
                        consumeApiData(videos);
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

        Intent intent = getIntent();

        channelId = intent.getStringExtra("ID");

        // actionBar comes from BaseActivity and is set only after super.onCreate has run, so this
        // call must stay below it.
        actionBar.setTitle(intent.getStringExtra("TITLE"));

        mAdapter = new ChannelVideoAdapter(this, channelvideoData);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        emptyText = (TextView) findViewById(android.R.id.empty);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.video_channel_swipe_container);
        // The spinner stops at 1.5 times the action bar height to clear the overlaid bar. With a
        // 112 px bar it stops at 168 px, and the cast drops any fraction.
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

                // The layout manager reports -1 when no item is visible, and the max turns that
                // into 0.
                final int currentFirstVisibleItem = Math.max(
                        mLayoutManager.findFirstVisibleItemPosition(), 0
                );

                // If the first visible item moves from 3 to 5, the bar hides. If it moves from 5
                // to 4, the bar shows. If it stays the same, the bar is left alone.
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    actionBar.hide();
                }
                else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    actionBar.show();
                }

                mLastFirstVisibleItem = currentFirstVisibleItem;

                // The first child's top goes negative once that child is partly scrolled off. This
                // turns off pull-to-refresh until the list is back at its top edge.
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

        // onStart also runs on each return from the stopped state, so the list reloads and the
        // spinner shows each time.
        mProgressBar.setVisibility(View.VISIBLE);

        downloadData();
    }

    @Override
    public void onScrollChanged() {

    }
}
