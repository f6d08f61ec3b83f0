/*
 * Followed entry with an int id, a name and a logo URL, alongside string constants for topic keys
 * and topic prefixes. Equality and hashing use the id alone, so two entries with the same id but
 * different names count as one in sets and as one key in maps.
 */
package com.solnerel.livedota.models;

/**
 * POJO for team/league that user follows
 */
public class Follow
{
    public static final String GCM_TEAM_TOPICS = "TEAM_TOPICS";
    public static final String GCM_LEAGUE_TOPICS = "LEAGUE_TOPICS";
    public static final String GCM_TEAM_TOPIC_PREFIX = "T";
    public static final String GCM_LEAGUE_TOPIC_PREFIX = "L";

    private int id;
    private String name;
    private String logo_url;

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Follow))
        {
            return false;
        }
        
        // Name and logo URL are ignored here. A copy with a changed name still equals the old
        // copy, for example id 5 named "A" equals id 5 named "B".
        return ((Follow)obj).id == id;
    }

    @Override
    public int hashCode() {
        // Equal follows share an id, so they hash alike.
        return id;
    }

    public int getId() {
        return id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
