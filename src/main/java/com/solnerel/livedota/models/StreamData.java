package com.solnerel.livedota.models;

/**
 * One variant of a master playlist: the NAME of its media line and the URI that plays it.
 */
public class StreamData {
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
