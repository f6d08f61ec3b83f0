/*
 * Holds a live scoreboard, with one value per side plus the game clock and the Roshan respawn
 * timer, and lets Android pass it between components through a Parcel. writeToParcel writes the
 * four fields, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.solnerel.livedota.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Scoreboard implements Parcelable {

    private Radiant radiant;
    private String duration;
    private String roshan_respawn_timer;
    private Dire dire;
    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<Scoreboard> CREATOR = new Parcelable.Creator<Scoreboard>() {
        @Override
        public Scoreboard createFromParcel(Parcel source) {
            return new Scoreboard(source);
        }

        @Override
        public Scoreboard[] newArray(int size) {
            return new Scoreboard[size];
        }
    };

    protected Scoreboard(Parcel in) {
        // Reads must follow writeToParcel's order: radiant, duration, timer, dire. Swapping any
        // two would make the casts fail or fill the wrong field.
        this.radiant = (Radiant) in.readValue(Radiant.class.getClassLoader());
        this.duration = in.readString();
        this.roshan_respawn_timer = in.readString();
        this.dire = (Dire) in.readValue(Dire.class.getClassLoader());
    }

    public Dire getDire() {
        return this.dire;
    }

    public String getDuration() {
        return duration;
    }

    public Radiant getRadiant() {
        return radiant;
    }

    public String getRoshan_respawn_timer() {
        return roshan_respawn_timer;
    }

    public void setDire(Dire dire) {
        this.dire = dire;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRadiant(Radiant radiant) {
        this.radiant = radiant;
    }

    public void setRoshan_respawn_timer(String roshan_respawn_timer) {
        this.roshan_respawn_timer = roshan_respawn_timer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts only types Parcel knows how to write, so the Radiant and Dire values
        // must be such a type or this call throws.
        dest.writeValue(this.radiant);
        dest.writeString(this.duration);
        dest.writeString(this.roshan_respawn_timer);
        dest.writeValue(this.dire);
    }
}
