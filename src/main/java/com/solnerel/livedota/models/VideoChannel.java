package com.solnerel.livedota.models;

/**
 * A video channel: title, when it last got a video, and its preview image.
 */
public class VideoChannel {
    private String id;
    private String title;
    private long last_updated;
    private String preview;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getLast_updated() {
        return last_updated;
    }

    public String getPreview() {
        return preview;
    }
}
