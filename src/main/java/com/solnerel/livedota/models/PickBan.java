/*
 * Holds a single hero image URL for one pick or ban entry, read and set directly.
 */
package com.solnerel.livedota.models;

public class PickBan {
    private String hero_url;

    public String getHero_url() {
        return hero_url;
    }

    public void setHero_url(String hero_url) {
        this.hero_url = hero_url;
    }
}
