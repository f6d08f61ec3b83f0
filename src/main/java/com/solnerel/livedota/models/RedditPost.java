/*
 * Holds the fields one reddit post needs in order to be listed: title, flair, domain, score,
 * comment count, author, creation time, thumbnail, permalink and link. Only getters exist; nothing
 * in the class sets the fields.
 */
package com.solnerel.livedota.models;

/**
 * A reddit post as the list shows it.
 */
public class RedditPost {
    private String title;
    private String link_flair_text;
    private String domain;
    private int score;
    private int num_comments;
    private String author;
    /**
     * Held as a long, unlike the int counts above; the class does no conversion of units.
     */
    private long created_utc;
    private String thumbnail;
    private String permalink;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getLink_flair_text() {
        return link_flair_text;
    }

    public String getDomain() {
        return domain;
    }

    public int getScore() {
        return score;
    }

    public int getNum_comments() {
        return num_comments;
    }

    public String getAuthor() {
        return author;
    }

    public long getCreated_utc() {
        return created_utc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getUrl() {
        return url;
    }
}
