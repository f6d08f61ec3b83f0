/*
 * Feeds a RecyclerView with Reddit posts plus one banner ad row placed at adapter index
 * AD_POSITION. getItemCount adds the extra row only when there are more posts than AD_POSITION,
 * and getItemViewType marks that index as the ad. onBindViewHolder shifts later indexes back by
 * one to find the right post. Post rows get a styled title, score, comment count, author, relative
 * age and a thumbnail, and open WebViewActivity when tapped. Ad rows load their ad when their
 * holder is created and are skipped on bind.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;
import com.solnerel.livedota.WebViewActivity;
import com.solnerel.livedota.models.RedditPost;

import java.util.List;

public class RedditPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RedditPost> posts;

    // AdMob setup
    private static final int REDDIT_POST = 0;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int AD_VIEW = 1;
    /**
     * Adapter index of the ad row, counted among all rows with the ad included.
     */
    private static final int AD_POSITION = 3;

    /**
     * Caches the post row's child views once, so binding a recycled row does no view lookups.
     */
    public static class RedditPostViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout reddit_link;
        private TextView title;
        private TextView points;
        private TextView num_comments;
        private TextView author;
        private TextView time_ago;
        private ImageButton thumbnail;

        public RedditPostViewHolder(View itemView) {
            super(itemView);
            reddit_link = (RelativeLayout)itemView.findViewById(R.id.reddit_link);
            title = (TextView)itemView.findViewById(R.id.title);
            points = (TextView)itemView.findViewById(R.id.points);
            num_comments = (TextView)itemView.findViewById(R.id.num_comments);
            author = (TextView)itemView.findViewById(R.id.author);
            time_ago = (TextView)itemView.findViewById(R.id.time_ago);
            thumbnail = (ImageButton) itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * The ad request is built and sent in the constructor, so each created ad holder loads one ad.
     * Because onBindViewHolder skips ad rows, a recycled ad holder keeps the ad it already loaded.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            mAdView = (AdView) itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    public RedditPostAdapter(Context context, List<RedditPost> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        // if there are no more posts than AD_POSITION don't show the ad row at all
        int count = posts.size();
        // With 10 posts this gives 11 rows, with the ad at index 3. With 3 posts it gives 3 rows,
        // indexes 0 to 2, so getItemViewType never reaches AD_POSITION.
        if (count > AD_POSITION)
            return count + 1;
        else
            return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != AD_VIEW) {
            // Rows after the ad sit one past their post. With the ad at 3, row 4 shows posts[3]
            // and row 10 shows posts[9], while rows 0 to 2 map straight through.
            int post_pos = position > AD_POSITION ? position - 1 : position;
            final RedditPost post = posts.get(post_pos);
            RedditPostViewHolder postHolder = (RedditPostViewHolder)holder;

            SpannableStringBuilder title_content = new SpannableStringBuilder();
            // A non-empty flair goes first, with a gray background and the meta style spanning
            // exactly its characters. The title follows after a space.
            if(post.getLink_flair_text() != null && !post.getLink_flair_text().equals("")) {
                title_content.append(post.getLink_flair_text());
                title_content.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.tab_alt_gray)), 0, post.getLink_flair_text().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title_content.setSpan(new TextAppearanceSpan(context, R.style.RedditMeta), 0, post.getLink_flair_text().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title_content.append(" " + post.getTitle() + " ");
            }
            else {
                title_content.append(post.getTitle() + " ");
            }
            // domain_start records where the "(domain)" suffix begins, so only that suffix gets
            // the meta style.
            int domain_start = title_content.length();
            title_content.append("("+ post.getDomain() + ")");
            title_content.setSpan(new TextAppearanceSpan(context, R.style.RedditMeta), domain_start, title_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            postHolder.title.setText(title_content);
            postHolder.points.setText(post.getScore() + "");
            postHolder.num_comments.setText(post.getNum_comments() + "");
            postHolder.author.setText(post.getAuthor());
            // created_utc is in seconds. Multiplying by 1000L as a long gives milliseconds, which
            // are passed to Utils.humanizeTime as a string.
            postHolder.time_ago.setText(Utils.humanizeTime(context, (post.getCreated_utc()*1000L) + ""));
            // If the thumbnail fails to load, a gray 30dp chevron icon is shown in its place.
            Glide.with(context).load(post.getThumbnail()).error(new IconDrawable(context, FontAwesomeIcons.fa_chevron_right).color(context.getResources().getColor(R.color.icon_gray)).sizeDp(30)).into(postHolder.thumbnail);

            // Listeners are set again on every bind, replacing the ones for the post a recycled
            // holder showed before. Tapping the row body opens the post's permalink, while tapping
            // the thumbnail opens its url. Both launch with NO_HISTORY, so the web view is not
            // kept on the back stack after the user leaves it.
            postHolder.reddit_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("TITLE", post.getTitle());
                    intent.putExtra("HREF", post.getPermalink());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                }
            });

            postHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("TITLE", post.getTitle());
                    intent.putExtra("HREF", post.getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewHolder stays null for any viewType other than the two constants, but getItemViewType
        // only ever returns those two.
        View view; RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(viewType) {
            case REDDIT_POST:
                view = inflater.inflate(R.layout.redditpostrow, parent, false);
                viewHolder = new RedditPostViewHolder(view);
                break;
            case AD_VIEW:
                view = inflater.inflate(R.layout.banneradrow, parent, false);
                viewHolder = new AdViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the single index AD_POSITION is an ad row. getItemCount makes that index exist only
        // when there are more posts than AD_POSITION.
        switch (position) {
            case AD_POSITION: return AD_VIEW;
            default: return REDDIT_POST;
        }
    }
}
