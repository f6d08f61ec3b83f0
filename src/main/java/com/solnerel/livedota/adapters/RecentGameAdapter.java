/*
 * Feeds a ListView from an ArrayAdapter of recent games, building or reusing a row for each
 * position. getView reuses a passed-in row when it carries a Holder tag; otherwise it inflates a
 * new row and tags it with a Holder of its seven views. It then fills in the league, the team
 * names, both logos via Glide, the game number within the series, and a relative time parsed from
 * the game's creation timestamp. When that timestamp can't be parsed, the raw text is shown
 * instead.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.models.RecentGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists recent games with the league, both teams' names and logos, the game's place in its series
 * and how long ago it was played.
 */
public class RecentGameAdapter extends ArrayAdapter<RecentGame> {
    private Context context;
    private LayoutInflater mInflater;

    public RecentGameAdapter(Context context, int resourceId, List<RecentGame> items) {
        super(context, resourceId, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the row's views in the row's tag, so recycled rows skip findViewById.
     */
    private static final class Holder
    {
        public TextView league_name;
        public TextView radiant_team_name;
        public ImageView radiant_logo;
        public TextView dire_team_name;
        public ImageView dire_logo;
        public TextView game_number;
        public TextView created_at;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row without a tag was not made here, so it is replaced by a fresh inflate rather than
        // cast.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.recentgamerow, parent, false);
            holder = new Holder();
            holder.league_name = (TextView) convertView.findViewById(R.id.league_name);
            holder.radiant_team_name = (TextView) convertView.findViewById(R.id.radiant_team_name);
            holder.radiant_logo = (ImageView) convertView.findViewById(R.id.radiant_logo);
            holder.dire_team_name = (TextView) convertView.findViewById(R.id.dire_team_name);
            holder.dire_logo = (ImageView) convertView.findViewById(R.id.dire_logo);
            holder.game_number = (TextView) convertView.findViewById(R.id.game_number);
            holder.created_at = (TextView) convertView.findViewById(R.id.created_at);
            // The tag is what the branch above checks on later calls for this row.
            convertView.setTag(holder);
        }

        RecentGame game = getItem(position);

        holder.league_name.setText(game.getLeague_name());
        holder.radiant_team_name.setText(game.getRadiant_team_name());
        holder.dire_team_name.setText(game.getDire_team_name());
        Glide.with(context).load(game.getRadiant_logo_url()).placeholder(R.drawable.holder_logo).into(holder.radiant_logo);
        Glide.with(context).load(game.getDire_logo_url()).placeholder(R.drawable.holder_logo).into(holder.dire_logo);
        // Fills the string resource's two placeholders with the game number and the series length,
        // in that order.
        holder.game_number.setText(String.format(context.getString(R.string.recent_game_number), game.getGame_number(), game.getSeries_length()));

        // createdAt comes as an ISO 8601 UTC time, e.g. "2025-06-20T20:00:00.000Z"; text in any
        // other form is shown as it came.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The pattern matches the trailing Z as a literal, not as a zone, so without UTC the time
        // would be read in the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The parsed milliseconds are passed as a decimal string, the same form humanizeTime
            // is given for search results.
            holder.created_at.setText(Utils.humanizeTime(context, Long.toString(sdf.parse(game.getCreatedAt()).getTime())));
        } catch (ParseException e) {
            holder.created_at.setText(game.getCreatedAt());
        }

        return convertView;
    }
}
