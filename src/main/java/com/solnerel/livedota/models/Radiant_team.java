/*
 * Team identity for the radiant side, made of name, id, two logo fields and a completion flag, all
 * strings, that can be written to an Android Parcel and restored from one. writeToParcel and the
 * Parcel constructor use the same fixed field order, and CREATOR calls that constructor when
 * unpacking. The only constructor is protected and takes a Parcel.
 */
package com.solnerel.livedota.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Radiant_team implements Parcelable {
    private String complete;
    private String team_id;
    private String team_logo;
    private String team_logo_url;
    private String team_name;

    /**
     * The read order here is logo URL, complete, logo, name, id, and it must match writeToParcel
     * exactly. Because every field is a string, a mismatch gives no error, only swapped values.
     */
    protected Radiant_team(Parcel in) {
        team_logo_url = in.readString();
        complete = in.readString();
        team_logo = in.readString();
        team_name = in.readString();
        team_id = in.readString();
    }

    public String getComplete() {
        return complete;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public String getTeam_logo_url() {
        return team_logo_url;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public void setTeam_logo_url(String team_logo_url) {
        this.team_logo_url = team_logo_url;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this write order in step with the constructor's read order.
        dest.writeString(team_logo_url);
        dest.writeString(complete);
        dest.writeString(team_logo);
        dest.writeString(team_name);
        dest.writeString(team_id);
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract reads this public static CREATOR field by name to rebuild
     * single instances and typed arrays.
     */
    public static final Creator<Radiant_team> CREATOR = new Creator<Radiant_team>() {
        @Override
        public Radiant_team createFromParcel(Parcel in) {
            return new Radiant_team(in);
        }

        @Override
        public Radiant_team[] newArray(int size) {
            return new Radiant_team[size];
        }
    };
}
