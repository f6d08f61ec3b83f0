package com.solnerel.livedota.models;

/**
 * A video of a channel: title, when it was published, preview image and the page that plays it.
 */
public class ChannelVideo {
    private String title;
    private long published;
    private String preview;
    private String url;

    public String getTitle() {
        return title;
    }

    public long getPublished() {
        return published;
    }

    public String getPreview() {
        return preview;
    }

    public String getUrl() {
        return url;
    }
}
