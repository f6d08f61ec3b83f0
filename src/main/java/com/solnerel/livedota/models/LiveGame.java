/*
 * Snapshot of one live match: ids, league details, each side's series wins, spectator count and
 * stream delay as strings, plus nested objects for each team and the scoreboard. Each getter and
 * setter reads or writes one field with no parsing or checks, so numeric-looking values stay text
 * until a caller parses them. The nested objects are held by reference, so changing a returned
 * Dire_team changes this game's copy as well.
 */
package com.solnerel.livedota.models;

public class LiveGame {
    /**
     * Kept as text, so comparing values as strings gives wrong numeric order. For example, "10"
     * sorts before "9".
     */
    private String dire_series_wins;
    private Dire_team dire_team;
    private String league_id;
    private String league_name;
    private String league_tier;
    private String lobby_id;
    private String match_id;
    private String radiant_series_wins;
    /**
     * Radiant_team and Dire_team have matching fields but share no supertype other than
     * Parcelable. Code that works on both sides must handle each type separately.
     */
    private Radiant_team radiant_team;
    private Scoreboard scoreboard;
    private String series_type;
    private String spectators;
    private String stream_delay_s;

    public String getDire_series_wins() {
        return dire_series_wins;
    }

    public Dire_team getDire_team() {
        return dire_team;
    }

    public String getLeague_id() {
        return league_id;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getLeague_tier() {
        return league_tier;
    }

    public String getLobby_id() {
        return lobby_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getRadiant_series_wins() {
        return radiant_series_wins;
    }

    public Radiant_team getRadiant_team() {
        return radiant_team;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getSeries_type() {
        return series_type;
    }

    public String getSpectators() {
        return spectators;
    }

    public String getStream_delay_s() {
        return stream_delay_s;
    }

    public void setDire_series_wins(String dire_series_wins) {
        this.dire_series_wins = dire_series_wins;
    }

    public void setDire_team(Dire_team dire_team) {
        this.dire_team = dire_team;
    }

    public void setLeague_id(String league_id) {
        this.league_id = league_id;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public void setLeague_tier(String league_tier) {
        this.league_tier = league_tier;
    }

    public void setLobby_id(String lobby_id) {
        this.lobby_id = lobby_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setRadiant_series_wins(String radiant_series_wins) {
        this.radiant_series_wins = radiant_series_wins;
    }

    public void setRadiant_team(Radiant_team radiant_team) {
        this.radiant_team = radiant_team;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public void setSeries_type(String series_type) {
        this.series_type = series_type;
    }

    public void setSpectators(String spectators) {
        this.spectators = spectators;
    }

    public void setStream_delay_s(String stream_delay_s) {
        this.stream_delay_s = stream_delay_s;
    }
}
