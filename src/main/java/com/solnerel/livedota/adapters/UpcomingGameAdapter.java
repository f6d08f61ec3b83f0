/*
 * Fills list rows with upcoming matches: two bullet-prefixed team names, two team logos with a
 * placeholder, a start time, and an alarm icon tinted red when the game's alarm is set. getView
 * inflates or reuses a row, then fills it from getItem(position). humanizeTime turns the game's
 * millisecond timestamp into a small gray countdown above a "M/d H:mm" date, or into a going-live
 * string once the start has passed. The holder field is shared across getView calls and points at
 * the row currently being filled.
 */
package com.solnerel.livedota.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.widget.IconTextView;
import com.solnerel.livedota.R;
import com.solnerel.livedota.models.UpcomingGame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpcomingGameAdapter extends ArrayAdapter<UpcomingGame> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the views of the row being filled; it is only meaningful within the current getView
     * call.
     */
    private Holder holder;

    public UpcomingGameAdapter(Context context, int resourceId, List<UpcomingGame> items) {
        super(context, resourceId, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*private view holder class*/
    private static final class Holder
    {
        public TextView opp1_team_name;
        public TextView game_time;
        public ImageView opp1_logo;
        public TextView opp2_team_name;
        public ImageView opp2_logo;
        public IconTextView upcoming_alarm;
    }

    /**
     * unixtime is a string of milliseconds since the epoch, and Long.parseLong throws
     * NumberFormatException if it is not numeric. The date is formatted in the device's default
     * time zone and locale, because SimpleDateFormat uses these when none are given.
     */
    private SpannableString humanizeTime(String unixtime) {
        long unixtime_long = Long.parseLong(unixtime);
        Date date = new Date(unixtime_long);
        SimpleDateFormat sdf = new SimpleDateFormat("M/d H:mm");
        String formattedDate = sdf.format(date);

        String humanizedTime = "";
        Resources res = getContext().getResources();

        // Seconds left until the start; zero or less means the game should be live.
        long time_diff = (unixtime_long - System.currentTimeMillis())/1000;

        if(time_diff > 0) {
            // Emits at most two units, largest first, subtracting each one from time_diff. For
            // example, 788400 s (9 days 3 hours) gives 1 week, leaving 183600, then 2 days. The
            // result is "(1" + week abbreviation + " 2" + day abbreviation + ")". Reaching the
            // seconds unit ends the loop at once.
            outerloop:
            for (int i = 0; i < 2; i++) {
                long wk_diff    = time_diff / (86400 * 7);
                long day_diff 	= time_diff / 86400;
                long hour_diff 	= time_diff / 3600;
                long minute_diff = time_diff / 60;
                if (wk_diff > 0)     { humanizedTime += (wk_diff) + res.getString(R.string.week_abbreviation); time_diff -= wk_diff*86400*7; }
                else if (day_diff > 0)     { humanizedTime += (day_diff) + res.getString(R.string.day_abbreviation); time_diff -= day_diff*86400; }
                else if (hour_diff  > 0)   { humanizedTime += (hour_diff) + res.getString(R.string.hour_abbreviation); time_diff -= hour_diff*3600; }
                else if (minute_diff  > 0) { humanizedTime += (minute_diff)+ res.getString(R.string.minute_abbreviation); time_diff -= minute_diff*60; }
                else { humanizedTime += time_diff + res.getString(R.string.second_abbreviation); i = 2; break outerloop; }
                // The space separates the first unit from the second; none is added after the
                // last.
                if (i == 0) {
                    humanizedTime += " ";
                }
            }
            humanizedTime = '(' + humanizedTime + ')';
            // The countdown goes on the first line and the absolute date on the second. The spans
            // below cover only the parenthesized countdown.
            SpannableString ss = new SpannableString(humanizedTime + '\n' + formattedDate);
            // resize the (9d) text to be smaller
            ss.setSpan(new RelativeSizeSpan(0.75f), 0, humanizedTime.length(), 0);
            // color the (9d) text gray
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.name_gray)), 0, humanizedTime.length(), 0);
            return ss;
        }
        else {
            // the start time has passed
            return new SpannableString(getContext().getResources().getString(R.string.upcoming_going_live));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it carries a Holder tag; otherwise the layout is
        // inflated and its views are looked up again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.upcominggamecell, parent, false);
            holder = new Holder();
            holder.opp1_team_name = (TextView) convertView.findViewById(R.id.opp1_team_name);
            holder.opp2_team_name = (TextView) convertView.findViewById(R.id.opp2_team_name);
            holder.opp1_logo = (ImageView) convertView.findViewById(R.id.opp1_logo);
            holder.opp2_logo = (ImageView) convertView.findViewById(R.id.opp2_logo);
            holder.game_time = (TextView) convertView.findViewById(R.id.game_time);
            holder.upcoming_alarm = (IconTextView) convertView.findViewById(R.id.upcoming_alarm);
        }

        UpcomingGame game = getItem(position);

        holder.opp1_team_name.setText("\u2022 " + game.getOpp1_long()); //•
        holder.opp2_team_name.setText("\u2022 " + game.getOpp2_long());
        // The placeholder logo shows until Glide finishes loading the team logo.
        Glide.with(context).load(game.getOpp1_logo()).placeholder(R.drawable.holder_logo).into(holder.opp1_logo);
        Glide.with(context).load(game.getOpp2_logo()).placeholder(R.drawable.holder_logo).into(holder.opp2_logo);
        holder.game_time.setText(humanizeTime(game.getTime()));
        if (game.isAlarm_set()) { // if the alarm is set, the alarm icon should be colored red
            holder.upcoming_alarm.setTextColor(context.getResources().getColor(R.color.tab_red));
        }

        return convertView;
    }
}
