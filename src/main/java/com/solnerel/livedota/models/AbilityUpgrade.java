package com.solnerel.livedota.models;

/**
 * A hero's level-up: its level, when it happened and, once marked, the hero's team.
 */
public class AbilityUpgrade {
    private int level;
    private int time;
    private boolean is_radiant;

    public int getLevel() {
        return level;
    }

    public int getTime() {
        return time;
    }

    public boolean getIs_radiant() {
        return is_radiant;
    }

    public void setIs_radiant(boolean is_radiant) {
        this.is_radiant = is_radiant;
    }
}
