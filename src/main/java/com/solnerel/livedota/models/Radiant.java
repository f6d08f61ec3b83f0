/*
 * Mutable holder for one side's match state: pick and ban lists, the player list, and score, tower
 * state and barracks state as strings. Its fields and accessors match Dire exactly, but the two
 * share no supertype, so a method written for one does not accept the other.
 */
package com.solnerel.livedota.models;

public class Radiant {
    /**
     * The three arrays stay null until set, so readers must handle null as well as empty arrays.
     */
    private PickBan[] bans;
    private String barracks_state;
    private PickBan[] picks;
    private Players[] players;
    private String score;
    private String tower_state;

    public PickBan[] getBans() {
        return bans;
    }

    public String getBarracks_state() {
        return barracks_state;
    }

    public PickBan[] getPicks() {
        return picks;
    }

    public Players[] getPlayers() {
        return players;
    }

    public String getScore() {
        return score;
    }

    public String getTower_state() {
        return tower_state;
    }

    public void setBans(PickBan[] bans) {
        this.bans = bans;
    }

    public void setBarracks_state(String barracks_state) {
        this.barracks_state = barracks_state;
    }

    public void setPicks(PickBan[] picks) {
        this.picks = picks;
    }

    public void setPlayers(Players[] players) {
        this.players = players;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTower_state(String tower_state) {
        this.tower_state = tower_state;
    }
}
