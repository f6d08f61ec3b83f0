/*
 * Carries one boolean, set at construction and read through getLoaded, with no setter.
 */
package com.solnerel.livedota.events;

public class AudioPlayerEvent {

    private boolean loaded;

    public AudioPlayerEvent(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoaded() {
        return this.loaded;
    }
}
