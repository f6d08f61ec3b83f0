/*
 * Fills each list row from a LiveStream for an ArrayAdapter that owns the item list. getView
 * reuses an offered row only when it carries a Holder; otherwise it inflates a livestreamrow and
 * caches its views in a new Holder. It then sets the top padding, the texts and the preview image
 * for the stream at that position.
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
import com.solnerel.livedota.models.LiveStream;

import java.util.List;

/**
 * Lists live streams with preview, status, display name and viewer count.
 */
public class LiveStreamAdapter extends ArrayAdapter<LiveStream> {
    private Context context;
    private LayoutInflater mInflater;
    private float actionBarHeightPx;

    /**
     * actionBarHeightPx is in pixels and is used only as the first row's top padding.
     */
    public LiveStreamAdapter(Context context, int resourceId, List<LiveStream> items, float actionBarHeightPx) {
        super(context, resourceId, items);
        this.context = context;
        this.actionBarHeightPx = actionBarHeightPx;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*private view holder class*/
    private static final class Holder
    {
        public ImageView preview;
        public TextView status;
        public TextView display_name;
        public TextView viewers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row without a tag is inflated afresh instead of being cast.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.livestreamrow, parent, false);
            holder = new Holder();
            holder.preview = (ImageView) convertView.findViewById(R.id.preview);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.display_name = (TextView) convertView.findViewById(R.id.display_name);
            holder.viewers = (TextView) convertView.findViewById(R.id.viewers);
            convertView.setTag(holder);
        }

        // The action bar overlays the list, so the first row starts below it.
        convertView.setPadding(0, position == 0 ? (int) actionBarHeightPx : 0, 0, 0);

        LiveStream stream = getItem(position);
        holder.status.setText(stream.getStatus());
        holder.display_name.setText(stream.getDisplay_name());
        // The viewer count is passed as the format argument of the stream_viewers string.
        holder.viewers.setText(context.getResources().getString(R.string.stream_viewers, stream.getViewers()));
        // Glide loads the image in the background and places it into the view when it is ready.
        Glide.with(context).load(stream.getPreview()).into(holder.preview);

        return convertView;
    }
}
