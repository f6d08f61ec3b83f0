/*
 * Binds player search results to RecyclerView rows and turns a tap on a row into the start of
 * PlayerMatchesActivity for that player. onCreateViewHolder inflates the row and caches its
 * avatar, name and last-match views. onBindViewHolder fills them from the result at the position
 * and installs the click listener. The list is kept by reference, not copied.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solnerel.livedota.PlayerMatchesActivity;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.models.opendota.Search;

import java.util.List;

/**
 * Lists found players with avatar, name and how long ago their last match was. Tapping a row
 * opens that player's recent matches.
 */
public class PlayerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Search> players;

    public static class PlayerSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView last_match_time;

        public PlayerSearchViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.avatar);
            name = (TextView)itemView.findViewById(R.id.name);
            last_match_time = (TextView)itemView.findViewById(R.id.last_match_time);
        }
    }

    public PlayerSearchAdapter(Context context, List<Search> players) {
        this.context = context;
        this.players = players;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can capture this row's player.
        final Search player = players.get(position);
        PlayerSearchViewHolder playerHolder = (PlayerSearchViewHolder)holder;

        playerHolder.name.setText(player.getPersonaname());
        // last_match_time is epoch milliseconds as text, or null when the player has no known match.
        if (player.getLast_match_time() != null)
            playerHolder.last_match_time.setText(Utils.humanizeTime(context, player.getLast_match_time()));
        else
            playerHolder.last_match_time.setText("");
        Glide.with(context).load(player.getAvatarfull()).placeholder(R.drawable.holder_logo).into(playerHolder.avatar);

        // A new listener is set on every bind, replacing the one left by the row's previous
        // player, so a recycled row always opens the player it now shows.
        playerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerMatchesActivity.class);
                // Only the account id is put in the intent, under PlayerMatchesActivity's key.
                intent.putExtra(PlayerMatchesActivity.ACCOUNT_ID_EXTRA, player.getAccount_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.playersearchrow, parent, false);
        return new PlayerSearchViewHolder(view);
    }
}
