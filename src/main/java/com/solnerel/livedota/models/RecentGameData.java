/*
 * Holds the details of one finished game of a series as plain fields, each with a getter and
 * setter, with no checks, parsing or derived values. Each side, radiant and dire, has a parallel
 * set of fields (name, logo URL, score, picks, bans, tower status and barracks status), so code
 * that reads one side usually mirrors the other. Setters store the given reference and getters
 * return it as is, so arrays are shared with the caller rather than copied. A field that is never
 * set stays null, false or 0.
 */
package com.solnerel.livedota.models;

public class RecentGameData {
    /**
     * Tower and barracks states are kept as strings exactly as set; nothing here turns them into
     * numbers or flags.
     */
    private String barracks_status_dire;
    private String barracks_status_radiant;
    private PickBan[] dire_bans;
    private String dire_logo_url;
    private String dire_name;
    private PickBan[] dire_picks;
    /**
     * Scores and duration are strings too, so comparing or adding them needs parsing by the
     * caller.
     */
    private String dire_score;
    private String duration;
    /**
     * game_number and series_length are independent ints, with no check that one fits inside the
     * other; both read 0 until set.
     */
    private int game_number;
    private String league_name;
    private String match_id;
    private Players[] players;
    private PickBan[] radiant_bans;
    private String radiant_logo_url;
    private String radiant_name;
    private PickBan[] radiant_picks;
    private String radiant_score;
    /**
     * radiant_win is false until set, which reads the same as a dire win.
     */
    private boolean radiant_win;
    private int series_length;
    private String tower_status_dire;
    private String tower_status_radiant;
    /**
     * One int per entry, in whatever order the array was set; the class enforces no length or
     * index rule for it.
     */
    private int[] xp_increase;

    public String getBarracks_status_dire() {
        return barracks_status_dire;
    }

    public String getBarracks_status_radiant() {
        return barracks_status_radiant;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object; it is null if
     * setDire_bans was never called, and the other array getters behave the same way.
     */
    public PickBan[] getDire_bans() {
        return dire_bans;
    }

    public String getDire_logo_url() {
        return dire_logo_url;
    }

    public String getDire_name() {
        return dire_name;
    }

    public PickBan[] getDire_picks() {
        return dire_picks;
    }

    public String getDire_score() {
        return dire_score;
    }

    public String getDuration() {
        return duration;
    }

    public int getGame_number() {
        return game_number;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getMatch_id() {
        return match_id;
    }

    public Players[] getPlayers() {
        return players;
    }

    public PickBan[] getRadiant_bans() {
        return radiant_bans;
    }

    public String getRadiant_logo_url() {
        return radiant_logo_url;
    }

    public String getRadiant_name() {
        return radiant_name;
    }

    public PickBan[] getRadiant_picks() {
        return radiant_picks;
    }

    public String getRadiant_score() {
        return radiant_score;
    }

    /**
     * Reads the same field as isRadiant_win below, so either name gives the same answer.
     */
    public boolean getRadiant_win() {
        return radiant_win;
    }

    public int getSeries_length() {
        return series_length;
    }

    public String getTower_status_dire() {
        return tower_status_dire;
    }

    public String getTower_status_radiant() {
        return tower_status_radiant;
    }

    public int[] getXp_increase() {
        return xp_increase;
    }

    public boolean isRadiant_win() {
        return radiant_win;
    }

    public void setBarracks_status_dire(String barracks_status_dire) {
        this.barracks_status_dire = barracks_status_dire;
    }

    public void setBarracks_status_radiant(String barracks_status_radiant) {
        this.barracks_status_radiant = barracks_status_radiant;
    }

    /**
     * Stores the caller's array without copying and accepts null; later changes to that array show
     * through this object.
     */
    public void setDire_bans(PickBan[] dire_bans) {
        this.dire_bans = dire_bans;
    }

    public void setDire_logo_url(String dire_logo_url) {
        this.dire_logo_url = dire_logo_url;
    }

    public void setDire_name(String dire_name) {
        this.dire_name = dire_name;
    }

    public void setDire_picks(PickBan[] dire_picks) {
        this.dire_picks = dire_picks;
    }

    public void setDire_score(String dire_score) {
        this.dire_score = dire_score;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGame_number(int game_number) {
        this.game_number = game_number;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setPlayers(Players[] players) {
        this.players = players;
    }

    public void setRadiant_bans(PickBan[] radiant_bans) {
        this.radiant_bans = radiant_bans;
    }

    public void setRadiant_logo_url(String radiant_logo_url) {
        this.radiant_logo_url = radiant_logo_url;
    }

    public void setRadiant_name(String radiant_name) {
        this.radiant_name = radiant_name;
    }

    public void setRadiant_picks(PickBan[] radiant_picks) {
        this.radiant_picks = radiant_picks;
    }

    public void setRadiant_score(String radiant_score) {
        this.radiant_score = radiant_score;
    }

    public void setRadiant_win(boolean radiant_win) {
        this.radiant_win = radiant_win;
    }

    public void setSeries_length(int series_length) {
        this.series_length = series_length;
    }

    public void setTower_status_dire(String tower_status_dire) {
        this.tower_status_dire = tower_status_dire;
    }

    public void setTower_status_radiant(String tower_status_radiant) {
        this.tower_status_radiant = tower_status_radiant;
    }

    public void setXp_increase(int[] xp_increase) {
        this.xp_increase = xp_increase;
    }
}
