/*
 * Holds one player search hit: account id, avatarfull string, display name, a similarity score and
 * the time of the last match. setLast_match_time is the only setter that transforms its input. It
 * turns a UTC timestamp with millisecond precision into epoch milliseconds kept as a decimal
 * string, or stores null when the input is missing or cannot be parsed.
 */
package com.solnerel.livedota.models.opendota;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Search {
    private long account_id;
    private String avatarfull;
    private String last_match_time;
    private String personaname;
    private float similarity;

    public long getAccount_id() {
        return this.account_id;
    }

    public String getAvatarfull() {
        return this.avatarfull;
    }

    public String getLast_match_time() {
        return this.last_match_time;
    }

    public String getPersonaname() {
        return this.personaname;
    }

    public float getSimilarity() {
        return this.similarity;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setAvatarfull(String avatarfull) {
        this.avatarfull = avatarfull;
    }

    /**
     * The getter therefore returns milliseconds as text, not the string that was passed in, so a
     * caller must read it as a number.
     */
    public void setLast_match_time(String time) {
        if (time == null) {
            this.last_match_time = null;
        }

        // 'Z' is matched as plain text, so the formatter is set to UTC. A new formatter per call
        // keeps SimpleDateFormat unshared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        long millis = 0L;
        try {
            Date date = simpleDateFormat.parse(time);
            millis = date.getTime();
        } catch (ParseException | NullPointerException ex) {
            // unparsable or missing time leaves millis at 0
        }

        // A zero result means no time was parsed, so null is stored in place of a "0" string.
        if (millis == 0L) {
            this.last_match_time = null;
        } else {
            // Stored as the decimal digits of millis.
            this.last_match_time = millis + "";
        }
    }

    public void setPersonaname(String personaname) {
        this.personaname = personaname;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }
}
