package com.solnerel.livedota.adapters;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.solnerel.livedota.LiveGamesWidget;
import com.solnerel.livedota.R;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.LiveGame;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Rows of the live games widget: both teams and the score of each live game.
 */
public class LiveGameWidgetAdapter implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private List<LiveGame> liveGameData = new ArrayList<LiveGame>();

    public LiveGameWidgetAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Runs on a binder thread, so the blocking request is allowed here.
     */
    @Override
    public void onDataSetChanged() {
        try {
            liveGameData = ApiClient.getApiClient().getLiveGamesSync();
        } catch (RetrofitError e) {
            liveGameData = new ArrayList<LiveGame>();
        }
        LiveGamesWidget.endRefresh(context);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return liveGameData.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        LiveGame game = liveGameData.get(position);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.live_game_widget_row);

        // Team names only where there are teams; the score as in the app's own list.
        if (game.getRadiant_team() != null && game.getDire_team() != null) {
            rv.setTextViewText(R.id.radiant_name, game.getRadiant_team().getTeam_name());
            rv.setTextViewText(R.id.dire_name, game.getDire_team().getTeam_name());
        }
        rv.setTextViewText(R.id.score, game.getScoreboard().getRadiant().getScore()
                + " - " + game.getScoreboard().getDire().getScore());

        // Filled into the list's template intent, which opens LiveGameActivity.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("MATCH_ID", game.getMatch_id());
        rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
