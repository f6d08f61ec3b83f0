/*
 * Shows upcoming games and lets a tap toggle a reminder for each. onCreate must run first, opening
 * the preferences and building the adapter over upcomingGameData. onCreateView then attaches that
 * adapter, and each onResume fetches the games; the callback refills the same list and marks every
 * game from the stored ids. A tap asks UpcomingGameReceiver to set or cancel the reminder, records
 * the change in the preferences and flips the game's flag so the row redraws.
 */
package com.solnerel.livedota;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solnerel.livedota.adapters.UpcomingGameAdapter;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.events.UpcomingGameReceiver;
import com.solnerel.livedota.models.UpcomingGame;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists upcoming games. A tap sets or cancels the game's reminder; the ids whose reminder is set
 * are kept in the "upcomingPrefs" preferences.
 */
public class UpcomingGamesFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<UpcomingGame> upcomingGameData = new ArrayList<UpcomingGame>();
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView emptyText;
    private ArrayAdapter mAdapter;
    private SharedPreferences prefs;

    private View view;

    /**
     * Runs from the network callback, so the views from onCreateView must already exist. The list
     * is cleared even when data is null or empty, so a failed reload leaves no stale games. Games
     * without a stored entry read false.
     */
    private void consumeApiData(List<UpcomingGame> data)
    {
        upcomingGameData.clear();
        if ((data == null) || (data.size() == 0)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            for (UpcomingGame game : data) {
                game.setAlarm_set(prefs.getBoolean(game.getId(), false));
            }
            upcomingGameData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();

        mProgressBar.setVisibility(View.GONE);
    }

    public void downloadData()
    {
        emptyText.setVisibility(View.GONE);

        ApiClient.getApiClient().getUpcomingGames(new Callback<List<UpcomingGame>>() {
            @Override
            public void success(List<UpcomingGame> upcomingGamesList, Response response) {
                consumeApiData(upcomingGamesList);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                consumeApiData(null);
            }
        });
    }

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public UpcomingGamesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getActivity().getSharedPreferences("upcomingPrefs", Context.MODE_PRIVATE);
        mAdapter = new UpcomingGameAdapter(getActivity(), 0, upcomingGameData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upcominggames, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        emptyText = (TextView) view.findViewById(android.R.id.empty);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UpcomingGame game = upcomingGameData.get(position);
        UpcomingGameReceiver receiver = new UpcomingGameReceiver();
        // The branch reads the old flag; it is flipped only after the preferences are written.
        SharedPreferences.Editor edit = prefs.edit();

        if (!game.isAlarm_set()) {
            receiver.setReminder(getActivity(), game);
            edit.putBoolean(game.getId(), true);
        } else {
            receiver.cancelReminder(getActivity(), game);
            // Removing the key, rather than storing false, reads the same in consumeApiData, where
            // a missing id defaults to false.
            edit.remove(game.getId());
        }
        edit.apply();
        game.setAlarm_set(!game.isAlarm_set());

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The spinner is hidden again in consumeApiData, which both success and failure reach.
        mProgressBar.setVisibility(View.VISIBLE);

        // Reloads on every resume, so a reminder that has fired meanwhile shows unmarked.
        downloadData();
    }
}
