/*
 * Holds one scheduled match between two sides, each with a short name, a long name and a logo,
 * plus an id, a time and a local alarm flag. Every field is set and read through plain accessors
 * with no validation. The time is kept as a string and is not parsed here.
 */
package com.solnerel.livedota.models;

public class UpcomingGame {
    private String id;
    private String opp1;
    private String opp1_logo;
    private String opp1_long;
    private String opp2;
    private String opp2_logo;
    private String opp2_long;
    private String time;
    /**
     * alarm_set starts false, so a new game reports no alarm until setAlarm_set(true) is called;
     * nothing in this class ties the flag to a real alarm.
     */
    private boolean alarm_set = false;

    public String getId() {
        return id;
    }

    public String getOpp1() {
        return opp1;
    }

    public String getOpp1_logo() {
        return opp1_logo;
    }

    public String getOpp1_long() {
        return opp1_long;
    }

    public String getOpp2() {
        return opp2;
    }

    public String getOpp2_logo() {
        return opp2_logo;
    }

    public String getOpp2_long() {
        return opp2_long;
    }

    public String getTime() {
        return time;
    }

    public boolean isAlarm_set() {
        return alarm_set;
    }

    public void setAlarm_set(boolean alarm_set) {
        this.alarm_set = alarm_set;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpp1(String opp1) {
        this.opp1 = opp1;
    }

    public void setOpp1_logo(String opp1_logo) {
        this.opp1_logo = opp1_logo;
    }

    public void setOpp1_long(String opp1_long) {
        this.opp1_long = opp1_long;
    }

    public void setOpp2(String opp2) {
        this.opp2 = opp2;
    }

    public void setOpp2_logo(String opp2_logo) {
        this.opp2_logo = opp2_logo;
    }

    public void setOpp2_long(String opp2_long) {
        this.opp2_long = opp2_long;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
