/*
 * Binds a list of recent matches to RecyclerView rows. onCreateViewHolder inflates one row layout
 * and wraps it in a PlayerMatchViewHolder that caches the row's five views. onBindViewHolder then
 * fills those views from the match at the position: hero name and image, kills/deaths/assists, a
 * won or lost label in green or red, and the duration as minutes:seconds. The adapter keeps the
 * list it was given rather than a copy, so the caller owns that list.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnerel.livedota.R;
import com.solnerel.livedota.models.opendota.RecentMatch;

import java.util.List;

/**
 * Lists a player's recent matches: hero image and name, kills/deaths/assists, won or lost and
 * the match duration.
 */
public class PlayerMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RecentMatch> matches;

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row only sets values.
     */
    public static class PlayerMatchViewHolder extends RecyclerView.ViewHolder {
        private ImageView hero;
        private TextView hero_name;
        private TextView kda;
        private TextView result;
        private TextView duration;

        public PlayerMatchViewHolder(View itemView) {
            super(itemView);
            hero = (ImageView)itemView.findViewById(R.id.hero);
            hero_name = (TextView)itemView.findViewById(R.id.hero_name);
            kda = (TextView)itemView.findViewById(R.id.kda);
            result = (TextView)itemView.findViewById(R.id.result);
            duration = (TextView)itemView.findViewById(R.id.duration);
        }
    }

    public PlayerMatchAdapter(Context context, List<RecentMatch> matches) {
        this.context = context;
        this.matches = matches;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecentMatch match = matches.get(position);
        // The cast holds because onCreateViewHolder only ever returns a PlayerMatchViewHolder.
        PlayerMatchViewHolder matchHolder = (PlayerMatchViewHolder)holder;

        matchHolder.hero_name.setText(match.getHero_name());
        Glide.with(context).load(match.getHero_url()).placeholder(R.drawable.holder_logo).into(matchHolder.hero);
        matchHolder.kda.setText(match.getKills() + "/" + match.getDeaths() + "/" + match.getAssists());
        // Both branches set text and colour, so a recycled row never keeps the other result's
        // colour.
        if (match.isWinner()) {
            matchHolder.result.setText(R.string.player_match_won);
            matchHolder.result.setTextColor(context.getResources().getColor(R.color.radiant_green));
        } else {
            matchHolder.result.setText(R.string.player_match_lost);
            matchHolder.result.setTextColor(context.getResources().getColor(R.color.dire_red));
        }
        // Duration is taken as seconds: 1234 gives sec = 34 and min = (1234 - 34) / 60 = 20, shown
        // as 20:34.
        int sec = match.getDuration() % 60;
        int min = (match.getDuration() - sec) / 60;
        String strSec = Integer.toString(sec);
        // Pads single-digit seconds, so 605 shows as 10:05 rather than 10:5.
        if (sec < 10) strSec = "0" + sec;
        matchHolder.duration.setText(min + ":" + strSec);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.playermatchrow, parent, false);
        return new PlayerMatchViewHolder(view);
    }
}
