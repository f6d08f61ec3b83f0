/*
 * Shows video channels in a RecyclerView, one row each with a title, relative last-updated time
 * and preview image. Tapping a row logs a "video_channel_click" Firebase Analytics event with the
 * channel title as "value". It then opens ChannelVideosActivity with the channel's ID and TITLE
 * extras. There is only one view type, so every holder is a VideoChannelViewHolder and
 * onBindViewHolder casts without checking.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solnerel.livedota.ChannelVideosActivity;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.models.VideoChannel;

import java.util.List;

public class VideoChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VideoChannel> channels;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static class VideoChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView last_updated;
        private ImageView preview;

        public VideoChannelViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            last_updated = (TextView)itemView.findViewById(R.id.last_updated);
            preview = (ImageView)itemView.findViewById(R.id.preview);
        }
    }

    public VideoChannelAdapter(Context context, List<VideoChannel> channels, FirebaseAnalytics mFirebaseAnalytics) {
        this.context = context;
        this.channels = channels;
        this.mFirebaseAnalytics = mFirebaseAnalytics;
    }

    @Override
    public int getItemCount() {
        // One row per channel, with no extra rows.
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoChannel channel = channels.get(position);
        VideoChannelViewHolder channelHolder = (VideoChannelViewHolder)holder;

        channelHolder.title.setText(channel.getTitle());
        // last_updated is turned into a string because Utils.humanizeTime takes its timestamp as
        // text.
        channelHolder.last_updated.setText(Utils.humanizeTime(context, channel.getLast_updated() + ""));
        Glide.with(context).load(channel.getPreview()).into(channelHolder.preview);

        // The listener captures this bind's channel and is replaced on each bind, so a recycled
        // row opens and logs the channel it currently shows.
        channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("value", channel.getTitle());
                    // The analytics event is logged before the activity starts, so it is recorded
                    // for every tap.
                    mFirebaseAnalytics.logEvent("video_channel_click", params);

                    Intent intent = new Intent(context, ChannelVideosActivity.class);
                    intent.putExtra("ID", channel.getId());
                    intent.putExtra("TITLE", channel.getTitle());
                    context.startActivity(intent);
                }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        view = inflater.inflate(R.layout.videochannelrow, parent, false);
        VideoChannelViewHolder viewHolder = new VideoChannelViewHolder(view);

        return viewHolder;
    }
}
