/*
 * Immutable pair of a message string and a success flag, both fixed at construction.
 */
package com.solnerel.livedota.events;

public class SubscribeEvent {
    public final String message;
    public final boolean success;

    public SubscribeEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
