/*
 * Shows a list of live streams fetched from the API, with pull-to-refresh and an action bar that
 * hides while scrolling. onResume and a swipe both call downloadData, which clears the list and
 * starts one request at a time. Both the success and the failure callbacks go through
 * consumeApiData, which fills the list or shows the empty text and resets the loading state.
 * Tapping a row opens TwitchStreamActivity for that stream's channel.
 */
package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solnerel.livedota.adapters.LiveStreamAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.LiveStream;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LiveStreamActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Backs the adapter and is changed only in place (clear and addAll), so the adapter always
     * sees the current rows.
     */
    private List<LiveStream> liveStreamData = new ArrayList<>();
    private ArrayAdapter mAdapter;
    private TextView emptyText;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Set while a request is running. It makes downloadData ignore new calls until consumeApiData
     * clears it.
     */
    private boolean mIsDownloadInProgress = false;
    /**
     * Scroll offset from the previous onScroll call, used to tell scrolling up from scrolling
     * down.
     */
    float prevY = 0;

    private void consumeApiData(List<LiveStream> data) {
        // A null list (failure) and an empty list are handled alike. The list was already cleared,
        // so the screen shows only the empty text.
        if (data == null || data.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            liveStreamData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
        // Stops the swipe spinner whether or not the refresh came from a swipe.
        mSwipeLayout.setRefreshing(false);
    }

    public void autoHideActionBar(float curY) {
        // Hide while scrolling down past the action bar, show again near the top or on scrolling up
        if (curY >= actionBarHeight && prevY < curY && actionBar.isShowing()) {
            actionBar.hide();
        } else if ((curY <= actionBarHeight || prevY - 25 > curY) && !actionBar.isShowing()) {
            actionBar.show();
        }
        prevY = curY;
    }

    public void downloadData() {
        if (!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;
            // Cleared before the request so fresh results replace the old ones rather than adding
            // to them.
            liveStreamData.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            ApiClient.getApiClient().getLiveStreams(new Callback<List<LiveStream>>() {
                @Override
                public void success(List<LiveStream> liveStreams, Response response) {
                    consumeApiData(liveStreams);
                }

                @Override
                public void failure(RetrofitError error) {
                    consumeApiData(null);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);

        mAdapter = new LiveStreamAdapter(this, 0, liveStreamData, actionBarHeightPx);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        emptyText = (TextView) findViewById(android.R.id.empty);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.live_stream_swipe_container);
        // Moves the swipe spinner to 1.5 times the bar height so it appears below the action bar.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (actionBarHeightPx * 1.5));
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadData();
            }
        });
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes liveStreamData directly, which holds because the list has no header
        // rows.
        LiveStream ls = liveStreamData.get(position);
        Intent detailIntent = new Intent(getApplicationContext(), TwitchStreamActivity.class);
        detailIntent.putExtra("CHANNEL", ls.getDisplay_name());
        startActivity(detailIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mProgressBar.setVisibility(View.VISIBLE);
        // Reloads every time the activity comes to the foreground, including the first start after
        // onCreate.
        downloadData();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListView == null || mListView.getChildCount() == 0) {
            mSwipeLayout.setEnabled(true);
        } else {
            int topRowVerticalPosition = mListView.getChildAt(0).getTop();
            // Pull-to-refresh is enabled only when the first row's top is at or below the list's
            // top. A pull in the middle of the list then scrolls it instead of refreshing.
            mSwipeLayout.setEnabled(topRowVerticalPosition >= 0);
        }
        View c = mListView.getChildAt(0);
        if (c == null) return;
        // Estimates total scroll as rows above times row height plus the hidden part of the first
        // row, which assumes equal row heights. Example: position 3, height 200, top -50 gives
        // 650.
        float curY = -c.getTop() + mListView.getFirstVisiblePosition() * c.getHeight();
        autoHideActionBar(curY);
    }

    @Override
    public void onScrollChanged() {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
