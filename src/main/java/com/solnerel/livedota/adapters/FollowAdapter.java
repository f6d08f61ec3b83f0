package com.solnerel.livedota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.widget.IconTextView;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.models.Follow;

import java.util.List;

/**
 * Lists teams or leagues with logo and name, and a filled star for those stored under prefKey.
 * The first row is pushed below the overlaid action bar.
 */
public class FollowAdapter extends ArrayAdapter<Follow> {
    private Context context;
    private LayoutInflater mInflater;
    private float actionBarHeightPx;
    private String prefKey;

    public FollowAdapter(Context context, int resourceId, List<Follow> items, float actionBarHeightPx, String prefKey) {
        super(context, resourceId, items);
        this.context = context;
        this.actionBarHeightPx = actionBarHeightPx;
        this.prefKey = prefKey;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*private view holder class*/
    private static final class Holder
    {
        public ImageView logo;
        public TextView name;
        public IconTextView follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.followrow, parent, false);
            holder = new Holder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.follow = (IconTextView) convertView.findViewById(R.id.follow);
            convertView.setTag(holder);
        }

        Follow follow = getItem(position);

        // Rows are reused, so every row gets its top padding set again.
        convertView.setPadding(0, position == 0 ? (int) actionBarHeightPx : 0, 0, 0);

        holder.name.setText(follow.getName());
        Glide.with(context).load(follow.getLogo_url()).placeholder(R.drawable.holder_logo).into(holder.logo);
        // The stored list is read on every bind, so notifyDataSetChanged shows a new subscription.
        if (Utils.getSubscriptions(context, prefKey).contains(follow)) {
            holder.follow.setText("{fa-star}");
        } else {
            holder.follow.setText("{fa-star-o}");
        }

        return convertView;
    }
}
