/*
 * Adapts the caller's list of channel videos, held by reference, to a RecyclerView.
 * onCreateViewHolder inflates a channelvideorow and caches its views in a ChannelVideoViewHolder,
 * and onBindViewHolder fills one from the video at that position and wires the tap. Changes to the
 * list show only after the caller notifies the adapter.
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
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.WebViewActivity;
import com.solnerel.livedota.models.ChannelVideo;

import java.util.List;

/**
 * Lists a channel's videos with title, time since publishing and preview image. Tapping a row
 * opens the video's page.
 */
public class ChannelVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ChannelVideo> videos;

    /**
     * Looks the three views up once per inflated row, so binding does not search the layout again.
     */
    public static class ChannelVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView published;
        private ImageView preview;

        public ChannelVideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            published = (TextView)itemView.findViewById(R.id.published);
            preview = (ImageView)itemView.findViewById(R.id.preview);
        }
    }

    public ChannelVideoAdapter(Context context, List<ChannelVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideo video = videos.get(position);
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        ChannelVideoViewHolder videoHolder = (ChannelVideoViewHolder)holder;

        videoHolder.title.setText(video.getTitle());
        // Appending an empty string turns the published value into text, since humanizeTime parses
        // it with Long.parseLong as epoch milliseconds.
        videoHolder.published.setText(Utils.humanizeTime(context, video.getPublished() + ""));
        Glide.with(context).load(video.getPreview()).into(videoHolder.preview);

        // A new listener on each bind makes a recycled row open the video now shown in it, not the
        // one it was first bound to.
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("TITLE", video.getTitle());
                    intent.putExtra("HREF", video.getUrl());
                    // With this flag the web activity is not kept in the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.channelvideorow, parent, false);
        ChannelVideoViewHolder viewHolder = new ChannelVideoViewHolder(view);

        return viewHolder;
    }
}
