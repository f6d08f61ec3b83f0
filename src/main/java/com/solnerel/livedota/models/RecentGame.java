/*
 * Flat record of one game: an id, a creation time, a league name, each side's team name and logo
 * URL, and a game number and series length as ints. Each getter and setter reads or writes one
 * field directly, with no parsing of the time string and no checks on the numbers.
 */
package com.solnerel.livedota.models;

public class RecentGame {
    /**
     * Kept as a raw string. Sorting games by time works only after parsing, unless the text
     * happens to sort in time order.
     */
    private String createdAt;
    private String dire_logo_url;
    private String dire_team_name;
    /**
     * Both int fields are 0 when never set, so an unfilled record and a real zero cannot be told
     * apart.
     */
    private int game_number;
    /**
     * The class defines no equals or hashCode. Two records with the same id are therefore distinct
     * in sets and as map keys.
     */
    private String id;
    private String league_name;
    private String radiant_logo_url;
    private String radiant_team_name;
    private int series_length;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDire_logo_url() {
        return dire_logo_url;
    }

    public String getDire_team_name() {
        return dire_team_name;
    }

    public int getGame_number() {
        return game_number;
    }

    public String getId() {
        return id;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getRadiant_logo_url() {
        return radiant_logo_url;
    }

    public String getRadiant_team_name() {
        return radiant_team_name;
    }

    public int getSeries_length() {
        return series_length;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDire_logo_url(String dire_logo_url) {
        this.dire_logo_url = dire_logo_url;
    }

    public void setDire_team_name(String dire_team_name) {
        this.dire_team_name = dire_team_name;
    }

    public void setGame_number(int game_number) {
        this.game_number = game_number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public void setRadiant_logo_url(String radiant_logo_url) {
        this.radiant_logo_url = radiant_logo_url;
    }

    public void setRadiant_team_name(String radiant_team_name) {
        this.radiant_team_name = radiant_team_name;
    }

    public void setSeries_length(int series_length) {
        this.series_length = series_length;
    }
}
