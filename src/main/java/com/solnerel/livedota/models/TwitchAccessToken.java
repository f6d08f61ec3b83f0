/*
 * Holds a Twitch access token as four plain fields (token, sig, p and mobile_restricted), each
 * with a getter and setter and no checks; mobile_restricted is false until set.
 */
package com.solnerel.livedota.models;

public class TwitchAccessToken {
    private boolean mobile_restricted;
    private String p;
    private String sig;
    private String token;

    public boolean isMobile_restricted() {
        return mobile_restricted;
    }

    public String getP() {
        return p;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }

    public void setMobile_restricted(boolean mobile_restricted) {
        this.mobile_restricted = mobile_restricted;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
