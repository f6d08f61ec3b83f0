/*
 * Holds one player's record for a recent match: the hero, kills, deaths and assists, gold and
 * experience per minute, damage, lane data, lobby details and timing. Every field is a plain value
 * with a getter and setter. isWinner is the only method that derives anything, combining
 * radiant_win with player_slot to tell whether this player's side won. Numeric codes such as game
 * mode, lane, lobby type and skill are stored as given and not decoded here.
 */
package com.solnerel.livedota.models.opendota;

public class RecentMatch {
    private int assists;
    private int cluster;
    private int deaths;
    private int duration;
    private int gameMode;
    private int gold_per_min;
    private int hero_damage;
    private int hero_healing;
    private int hero_id;
    private String hero_name;
    private String hero_url;
    private boolean is_roaming;
    private int kills;
    private int lane;
    private int lane_role;
    private int last_hits;
    private int leaver_status;
    private int lobby_type;
    /**
     * match_id and start_time are longs, unlike the int counters, so values beyond the int range
     * fit without overflow.
     */
    private long match_id;
    private int party_size;
    /**
     * player_slot carries the side: isWinner treats values below 128 as radiant and values of 128
     * or more as dire.
     */
    private int player_slot;
    private boolean radiant_win;
    private int skill;
    private long start_time;
    private int tower_damage;
    private int version;
    private int xp_per_min;

    public int getAssists() {
        return assists;
    }

    public int getCluster() {
        return cluster;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getDuration() {
        return duration;
    }

    public int getGameMode() {
        return gameMode;
    }

    public int getGold_per_min() {
        return gold_per_min;
    }

    public int getHero_damage() {
        return hero_damage;
    }

    public int getHero_healing() {
        return hero_healing;
    }

    public int getHero_id() {
        return hero_id;
    }

    public String getHero_name() {
        return hero_name;
    }

    public String getHero_url() {
        return hero_url;
    }

    /**
     * Named getIs_roaming rather than isIs_roaming; it returns the roaming flag, which is false
     * until set.
     */
    public boolean getIs_roaming() {
        return is_roaming;
    }

    public int getKills() {
        return kills;
    }

    public int getLane() {
        return lane;
    }

    public int getLane_role() {
        return lane_role;
    }

    public int getLast_hits() {
        return last_hits;
    }

    public int getLeaver_status() {
        return leaver_status;
    }

    public int getLobby_type() {
        return lobby_type;
    }

    public long getMatch_id() {
        return match_id;
    }

    public int getParty_size() {
        return party_size;
    }

    public int getPlayer_slot() {
        return player_slot;
    }

    /**
     * Reports only whether radiant won, not whether this player did; isWinner below combines it
     * with the slot.
     */
    public boolean isRadiant_win() {
        return radiant_win;
    }

    /**
     * True when the player's side is the winning side. Worked examples: slot 2 with radiant_win
     * true gives true; slot 130 with radiant_win true gives false; slot 130 with radiant_win false
     * gives true. Both branches use the same 128 boundary, so every slot lands on exactly one
     * side. A record whose radiant_win was never set counts as a dire win.
     */
    public boolean isWinner() {
        return (radiant_win && player_slot < 128) || (!radiant_win && player_slot >= 128);
    }

    public int getSkill() {
        return skill;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getTower_damage() {
        return tower_damage;
    }

    public int getVersion() {
        return version;
    }

    public int getXp_per_min() {
        return xp_per_min;
    }

    public void setAssists(int assists) {
        this.assists = assists;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setGold_per_min(int gold_per_min) {
        this.gold_per_min = gold_per_min;
    }

    public void setHero_damage(int hero_damage) {
        this.hero_damage = hero_damage;
    }

    public void setHero_healing(int hero_healing) {
        this.hero_healing = hero_healing;
    }

    public void setHero_id(int hero_id) {
        this.hero_id = hero_id;
    }

    public void setHero_name(String hero_name) {
        this.hero_name = hero_name;
    }

    public void setHero_url(String hero_url) {
        this.hero_url = hero_url;
    }

    public void setIs_roaming(boolean is_roaming) {
        this.is_roaming = is_roaming;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public void setLane(int lane) {
        this.lane = lane;
    }

    public void setLane_role(int lane_role) {
        this.lane_role = lane_role;
    }

    public void setLast_hits(int last_hits) {
        this.last_hits = last_hits;
    }

    public void setLeaver_status(int leaver_status) {
        this.leaver_status = leaver_status;
    }

    public void setLobby_type(int lobby_type) {
        this.lobby_type = lobby_type;
    }

    public void setMatch_id(long match_id) {
        this.match_id = match_id;
    }

    public void setParty_size(int party_size) {
        this.party_size = party_size;
    }

    /**
     * Any int is accepted, and the value decides isWinner's result, so changing the slot can flip
     * the outcome.
     */
    public void setPlayer_slot(int player_slot) {
        this.player_slot = player_slot;
    }

    public void setRadiant_win(boolean radiant_win) {
        this.radiant_win = radiant_win;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTower_damage(int tower_damage) {
        this.tower_damage = tower_damage;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setXp_per_min(int xp_per_min) {
        this.xp_per_min = xp_per_min;
    }

}
