package com.solnerel.livedota;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solnerel.livedota.adapters.LiveGameAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.LiveGame;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A fragment representing a list of livegames.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class LiveGamesListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Backs mAdapter and is cleared and refilled in place, so the adapter keeps the same list.
     */
    private List<LiveGame> liveGameData = new ArrayList<LiveGame>();
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView emptyText;
    private ArrayAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    private View view;
    /**
     * Guards against overlapping requests from onResume and pull to refresh. A refresh started
     * during a load is ignored.
     */
    private boolean mIsDownloadInProgress = false;

    public static LiveGamesListFragment newInstance() {
        LiveGamesListFragment fragment = new LiveGamesListFragment();
        return fragment;
    }

    /**
     * Called on success and failure. The progress bar, the in-flight flag and the swipe spinner
     * are reset on every path, so another download can start.
     */
    private void consumeApiData(List<LiveGame> data)
    {
        if ((data == null) || (data.size() == 0)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            liveGameData.addAll(data);

            mAdapter.notifyDataSetChanged();
        }

        mProgressBar.setVisibility(View.GONE);
        mIsDownloadInProgress = false;
        mSwipeLayout.setRefreshing(false);
    }

    public void downloadData()
    {
        if (!mIsDownloadInProgress) {
            mIsDownloadInProgress = true;

            liveGameData.clear();
            emptyText.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

            ApiClient.getApiClient().getLiveGames(new Callback<List<LiveGame>>() {
                @Override
                public void success(List<LiveGame> liveGamesList, Response response) {
                    consumeApiData(liveGamesList);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    consumeApiData(null);
                }
            });
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LiveGamesListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails on attach when the host activity does not implement the interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, which sets it on the list. It wraps liveGameData
        // directly.
        mAdapter = new LiveGameAdapter(getActivity(), 0, liveGameData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_livegameslist, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        // Set the adapter
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        emptyText = ((TextView)view.findViewById(android.R.id.empty));


        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.live_swipe_container);
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach are skipped by the null check in onItemClick.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(liveGameData.get(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mProgressBar.setVisibility(View.VISIBLE);

        // Reloads on every resume. It relies on the views from onCreateView, which has run before
        // onResume.
        downloadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                downloadData();
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, pull to refresh stays enabled.
                if ((mListView == null) || (mListView.getChildCount() == 0)) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    int top = mListView.getChildAt(0).getTop();
                    // Enabled only while the list's first row is shown with its top at or below the
                    // list's top edge. Otherwise the pull gesture scrolls the list.
                    mSwipeLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                }
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(LiveGame match);
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    private OnFragmentInteractionListener mListener;

}
