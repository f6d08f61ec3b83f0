package com.solnerel.livedota;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.adapters.RecentGameAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.RecentGame;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A fragment showing a searchable, paged list of recent games.
 */
public class RecentGamesFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Backing list shared with mAdapter. Every change to it must be followed by
     * notifyDataSetChanged so the ListView stays in sync.
     */
    private List<RecentGame> recentGameData = new ArrayList<RecentGame>();
    private ArrayAdapter mAdapter;
    private ListView mListView;
    private TextView emptyText;
    private View view;
    private OnFragmentInteractionListener mListener;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeLayout;
    private boolean mIsDownloadInProgress = false;
    /**
     * Set when a search or refresh asks for a download while a page is loading. That page is then
     * dropped and the download made again for the new query and page.
     */
    private boolean mIsReloadPending = false;
    private View loadMoreView;
    private int currentPage = 0;
    private boolean footerAdded = false;
    private String searchQuery = "";

    /**
     * Appends downloaded games to the list; an empty or failed result removes the
     * "load more" footer, and a failed result also shows an error toast.
     */
    private void consumeApiData(List<RecentGame> data) {
        if (mIsReloadPending) {
            mIsReloadPending = false;
            mIsDownloadInProgress = false;
            downloadData();
            return;
        }
        // A non-empty page is appended to what is already shown. The footer is added only once,
        // tracked by footerAdded, so repeated pages never stack footers.
        if (data != null && data.size() != 0) {
            recentGameData.addAll(data);
            if (!footerAdded) {
                mListView.addFooterView(loadMoreView);
                footerAdded = true;
            }
        } else {
            // Null comes from the failure callback and gets an error toast. An empty list only
            // means there are no further pages, so it ends paging silently.
            if (data == null) {
                Toast.makeText(getActivity(), getString(R.string.error_api), Toast.LENGTH_LONG).show();
            }
            // Without the footer, the list shows no "load more" row once results run out or a
            // request fails.
            mListView.removeFooterView(loadMoreView);
            footerAdded = false;
        }
        mAdapter.notifyDataSetChanged();
        mProgressBar.setVisibility(View.GONE);
        // The in-progress flag is cleared only here, so every request path must end in
        // consumeApiData for further downloads to happen.
        mIsDownloadInProgress = false;
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RecentGamesFragment.
     */
    public static RecentGamesFragment newInstance() {
        RecentGamesFragment fragment = new RecentGamesFragment();
        return fragment;
    }

    public void downloadData() {
        // Scrolling, refresh and search all call this. The flag holds back calls made while a
        // request is pending, so pages are not fetched twice or out of order; the pending answer is
        // then dropped and the call made when it arrives.
        if (!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;
            emptyText.setVisibility(View.GONE);

            ApiClient.getApiClient().getRecentGames(currentPage, searchQuery, new Callback<List<RecentGame>>() {
                @Override
                public void failure(RetrofitError error) {
                    // consumeApiData calls getString and shows a toast, both of which need an
                    // attached activity, so this is skipped once the fragment is detached.
                    if (getActivity() != null) {
                    consumeApiData(null);
                        }
                }

                @Override
                public void success(List<RecentGame> data, Response response) {
                    consumeApiData(data);
                }

            });
        } else {
            mIsReloadPending = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new RecentGameAdapter(getActivity(), 0, recentGameData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recentgames_list, container, false);
        View headerView = inflater.inflate(R.layout.searchrow, null);
        EditText searchEditText = (EditText) headerView.findViewById(R.id.searchEditText);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(getActivity(), FontAwesomeIcons.fa_search)
                .colorRes(R.color.name_gray)
                .sizeDp(14), null, null, null);


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                    // A new search restarts paging at page 0 and clears old results before the
                    // request, so old and new results are never mixed.
                    currentPage = 0;
                    searchQuery = v.getText().toString();
                    recentGameData.clear();
                    mAdapter.notifyDataSetChanged();
                    downloadData();
                    return true;
                }
                return false;
            }
        });
        loadMoreView = inflater.inflate(R.layout.loadmorerow, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // The footer is added before setAdapter so the ListView wraps the adapter with
        // header/footer support. consumeApiData can then add it later. It is removed until the
        // first page arrives.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(loadMoreView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(loadMoreView);
        mListView.setOnItemClickListener(this);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_swipe_container);
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);

        // Data lives in fragment fields, so a recreated view reuses what was loaded and only an
        // empty list triggers a download.
        if (recentGameData.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            downloadData();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The bound check also ignores taps on the load-more footer, which sits one position past
        // the last game.
        int maxPos = recentGameData.size() - 1;
        // Position 0 is the search header, so list items start at position 1
        if (null != mListener && position >= 1 && position - 1 <= maxPos) {
            mListener.onFragmentInteraction(recentGameData.get(position - 1));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                recentGameData.clear();
                mAdapter.notifyDataSetChanged();
                downloadData();
            }
        });
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is allowed only when the list's first row is shown with its top at or
        // below the list top, so scrolling up inside the list does not start a refresh.
        if (mListView != null && mListView.getChildCount() > 1) {
            boolean enable = firstVisibleItem == 0 && mListView.getChildAt(0).getTop() >= 0;
            mSwipeLayout.setEnabled(enable);
        } else {
            mSwipeLayout.setEnabled(true);
        }

        // The total counts the header and footer rows. With 31 rows and 10 visible, the next page
        // is requested once the first visible row passes 11. Pages are asked for only while the
        // load-more footer is shown, so an empty or failed page ends paging.
        if (totalItemCount > 1 && footerAdded && !mIsDownloadInProgress
                && firstVisibleItem > totalItemCount - visibleItemCount * 2) {
            currentPage++;
            downloadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    public void setEmptyText(CharSequence emptyText) {
        // The text is set only if the list's empty view is a TextView; otherwise the call does
        // nothing.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(RecentGame recentgame);
    }
}
