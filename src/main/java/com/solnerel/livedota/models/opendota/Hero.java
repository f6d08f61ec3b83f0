/*
 * Mutable holder for an OpenDota hero, with a getter and a setter for each of its three fields:
 * numeric id, internal name and display name (localized_name).
 */
package com.solnerel.livedota.models.opendota;

/**
 * An OpenDota hero: id, internal name and display name.
 */
public class Hero {
    private int id;
    private String name;
    private String localized_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalized_name() {
        return localized_name;
    }

    public void setLocalized_name(String localized_name) {
        this.localized_name = localized_name;
    }
}
