/*
 * Static helpers shared across screens: pixel conversion, a stable league colour, parsing of HLS
 * master playlists into stream entries, relative time labels, and reading followed teams or
 * leagues stored as JSON in the default preferences. None of them keep state between calls.
 */
package com.solnerel.livedota;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnerel.livedota.models.Follow;
import com.solnerel.livedota.models.StreamData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final int[] LEAGUE_COLORS = {
            R.color.league_gold, R.color.league_blue, R.color.league_green, R.color.league_purple
    };

    private static final Pattern M3U8_NAME = Pattern.compile("NAME=\"([^\"]*)\"");

    public static float convertDpToPx(Context context, float dp) {
        // Density is pixels per dp, so 16 dp at a density of 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The same league name always gets the same colour.
     */
    public static int stringToLeagueColor(String name) {
        // Masking the sign bit keeps the index non-negative, which Math.abs would not do for
        // Integer.MIN_VALUE. A hash of -5 becomes 2147483643, and 2147483643 % 4 picks index 3,
        // league_purple. A null name throws.
        return LEAGUE_COLORS[(name.hashCode() & 0x7fffffff) % LEAGUE_COLORS.length];
    }

    /**
     * One entry per #EXT-X-MEDIA line of a master playlist: its NAME, and the URI line that follows.
     */
    public static List<StreamData> m3u8Parser(Reader reader) throws IOException {
        List<StreamData> streams = new ArrayList<StreamData>();
        BufferedReader in = new BufferedReader(reader);
        // Holds the entry whose URI line is still awaited; while it is null, lines are ignored
        // until the next #EXT-X-MEDIA.
        StreamData stream = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-MEDIA")) {
                // A second #EXT-X-MEDIA before any URI drops the earlier entry, and an entry
                // without a NAME attribute gets no name set.
                stream = new StreamData();
                Matcher matcher = M3U8_NAME.matcher(line);
                if (matcher.find()) {
                    stream.setName(matcher.group(1));
                }
            } else if (stream != null && line.length() > 0 && !line.startsWith("#")) {
                stream.setUri(line);
                streams.add(stream);
                // Reset so that later URI lines are not paired with the same entry.
                stream = null;
            }
        }
        // Closing the BufferedReader also closes the caller's reader.
        in.close();
        return streams;
    }

    /**
     * How long ago the time given in epoch milliseconds was, in its largest unit, e.g. "3h".
     */
    public static String humanizeTime(Context context, String millis) {
        Resources res = context.getResources();
        // The difference is divided to whole seconds, and a millis string that is not a number
        // throws NumberFormatException. Units are checked largest first, so 12000 s gives 0 weeks
        // and 0 days but 3 hours, and returns 3 with the hour abbreviation.
        long time_diff = (System.currentTimeMillis() - Long.parseLong(millis)) / 1000;

        long wk_diff = time_diff / (86400 * 7);
        long day_diff = time_diff / 86400;
        long hour_diff = time_diff / 3600;
        long minute_diff = time_diff / 60;
        if (wk_diff > 0) {
            return wk_diff + res.getString(R.string.week_abbreviation);
        } else if (day_diff > 0) {
            return day_diff + res.getString(R.string.day_abbreviation);
        } else if (hour_diff > 0) {
            return hour_diff + res.getString(R.string.hour_abbreviation);
        } else if (minute_diff > 0) {
            return minute_diff + res.getString(R.string.minute_abbreviation);
        }
        return time_diff + res.getString(R.string.second_abbreviation);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * The followed teams or leagues stored as JSON under key; empty when nothing is stored.
     */
    public static List<Follow> getSubscriptions(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Type followListType = new TypeToken<List<Follow>>() {}.getType();
        // A missing key falls back to the empty string, which Gson parses to null, so callers get
        // a new empty list instead.
        List<Follow> followList = (new Gson()).fromJson(sharedPreferences.getString(key, ""), followListType);
        if (followList == null) {
            followList = new ArrayList<Follow>();
        }
        return followList;
    }
}
