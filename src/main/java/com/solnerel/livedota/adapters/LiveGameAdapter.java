/*
 * Fills each list row from a LiveGame for an ArrayAdapter that owns the item list. getView
 * inflates a livegamecell only when no row is offered for reuse, and keeps its text views in a
 * Holder set as the row's tag. It then writes the league, team names, scores and a clock built
 * from the scoreboard's duration.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnerel.livedota.R;
import com.solnerel.livedota.models.LiveGame;

import java.util.List;

/**
 * Lists live games: league name, both team names, the scores and the game clock.
 */
public class LiveGameAdapter extends ArrayAdapter<LiveGame> {
    private LayoutInflater mInflater;

    public LiveGameAdapter(Context context, int resourceId, List<LiveGame> items) {
        super(context, resourceId, items);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*private view holder class*/
    private static final class Holder
    {
        public TextView league_name;
        public TextView radiant_team_name;
        public TextView dire_team_name;
        public TextView radiant_score;
        public TextView dire_score;
        public TextView game_clock;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A reused row was built in the branch below, so its tag is a Holder.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.livegamecell, parent, false);
            holder = new Holder();
            holder.league_name = (TextView) convertView.findViewById(R.id.league_name);
            holder.radiant_team_name = (TextView) convertView.findViewById(R.id.radiant_team_name);
            holder.dire_team_name = (TextView) convertView.findViewById(R.id.dire_team_name);
            holder.radiant_score = (TextView) convertView.findViewById(R.id.radiant_score);
            holder.dire_score = (TextView) convertView.findViewById(R.id.dire_score);
            holder.game_clock = (TextView) convertView.findViewById(R.id.game_clock);
            convertView.setTag(holder);
        }

        // getItem reads from the list passed to the constructor, so position indexes that list.
        LiveGame game = getItem(position);

        holder.league_name.setText(game.getLeague_name());
        // A game whose teams are gone is still listed; tapping it opens the finished match.
        holder.radiant_team_name.setText(game.getRadiant_team() != null ? game.getRadiant_team().getTeam_name() : "");
        holder.dire_team_name.setText(game.getDire_team() != null ? game.getDire_team().getTeam_name() : "");
        holder.radiant_score.setText(game.getScoreboard().getRadiant().getScore());
        holder.dire_score.setText(game.getScoreboard().getDire().getScore());

        // Whole seconds as m:ss, as on the game screen.
        int duration = Math.max(Math.round(Float.parseFloat(game.getScoreboard().getDuration())), 0);
        // The duration string is parsed as a float, so a non-number throws NumberFormatException.
        // Rounding and the floor at 0 turn "124.6" into 125, giving 2 minutes and 5 seconds.
        int seconds = duration % 60;
        // Seconds under 10 get a leading zero, so 125 shows as 2:05 rather than 2:5.
        holder.game_clock.setText((duration / 60) + ":" + (seconds < 10 ? "0" + seconds : seconds));

        return convertView;
    }
}
