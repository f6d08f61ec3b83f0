/*
 * One player's live match state: hero identity, kills, deaths, assists, gold and experience rates,
 * map position, respawn and ultimate data, six item values each with an image URL, four backpack
 * image URLs, an array of ability upgrades and an array of additional units. Every count and
 * coordinate is a string, so arithmetic or numeric sorting needs parsing first. Each accessor
 * exposes one field with no checks. Arrays are returned by reference, so edits to a returned array
 * change this object.
 */
package com.solnerel.livedota.models;

public class Players {
    /**
     * Stays null until set. Its getter and setter sit near the end of the class, after the string
     * accessors.
     */
    private AbilityUpgrade[] ability_upgrades;
    private String account_id;
    private String assists;
    /**
     * Backpack slots hold only an image URL. Item slots, item0 to item5, each hold both a plain
     * value and a separate URL, so a slot's two fields are set independently and can disagree.
     */
    private String backpack0_url;
    private String backpack1_url;
    private String backpack2_url;
    private String backpack3_url;
    /**
     * Named in the singular, unlike kills and assists. Its accessors follow suit as getDeath and
     * setDeath.
     */
    private String death;
    private String denies;
    private String gold;
    private String gold_per_min;
    private String hero_id;
    private String hero_name;
    private String hero_name_localized;
    private String hero_url;
    private String item0;
    private String item0_url;
    private String item1;
    private String item1_url;
    private String item2;
    private String item2_url;
    private String item3;
    private String item3_url;
    private String item4;
    private String item4_url;
    private String item5;
    private String item5_url;
    private String kills;
    private String last_hits;
    private String level;
    private String name;
    /**
     * Stored as a string like every other scalar here. Any grouping of players by slot must parse
     * it first.
     */
    private String player_slot;
    /**
     * Coordinates are text, so ordering them as strings misleads. For example, "100" sorts before
     * "20".
     */
    private String position_x;
    private String position_y;
    private String respawn_timer;
    /**
     * Cooldown and state are two separate strings with nothing tying them together, so the object
     * can hold any combination of the two.
     */
    private String ultimate_cooldown;
    private String ultimate_state;
    private String xp_per_min;

    /**
     * This one field backs two accessor pairs, getAdditionalUnits/setAdditionalUnits and
     * getAdditional_units/setAdditional_units. A write through either pair is seen through both.
     */
    private AdditionalUnits[] additional_units;


    public String getAccount_id() {
        return account_id;
    }

    public String getAssists() {
        return assists;
    }

    public String getBackpack0_url() {
        return backpack0_url;
    }

    public String getBackpack1_url() {
        return backpack1_url;
    }

    public String getBackpack2_url() {
        return backpack2_url;
    }

    public String getBackpack3_url() {
        return backpack3_url;
    }

    public String getDeath() {
        return death;
    }

    public String getDenies() {
        return denies;
    }

    public String getGold() {
        return gold;
    }

    public String getGold_per_min() {
        return gold_per_min;
    }

    public String getHero_id() {
        return hero_id;
    }

    public String getHero_name() {
        return hero_name;
    }

    public String getHero_name_localized() {
        return hero_name_localized;
    }

    public String getHero_url() {
        return hero_url;
    }

    public String getItem0() {
        return item0;
    }

    public String getItem0_url() {
        return item0_url;
    }

    public String getItem1() {
        return item1;
    }

    public String getItem1_url() {
        return item1_url;
    }

    public String getItem2() {
        return item2;
    }

    public String getItem2_url() {
        return item2_url;
    }

    public String getItem3() {
        return item3;
    }

    public String getItem3_url() {
        return item3_url;
    }

    public String getItem4() {
        return item4;
    }

    public String getItem4_url() {
        return item4_url;
    }

    public String getItem5() {
        return item5;
    }

    public String getItem5_url() {
        return item5_url;
    }

    public String getKills() {
        return kills;
    }

    public String getLast_hits() {
        return last_hits;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPlayer_slot() {
        return player_slot;
    }

    public String getPosition_x() {
        return position_x;
    }

    public String getPosition_y() {
        return position_y;
    }

    public String getRespawn_timer() {
        return respawn_timer;
    }

    public String getUltimate_cooldown() {
        return ultimate_cooldown;
    }

    public String getUltimate_state() {
        return ultimate_state;
    }

    public String getXp_per_min() {
        return xp_per_min;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAssists(String assists) {
        this.assists = assists;
    }

    public void setBackpack0_url(String backpack0_url) {
        this.backpack0_url = backpack0_url;
    }

    public void setBackpack1_url(String backpack1_url) {
        this.backpack1_url = backpack1_url;
    }

    public void setBackpack2_url(String backpack2_url) {
        this.backpack2_url = backpack2_url;
    }

    public void setBackpack3_url(String backpack3_url) {
        this.backpack3_url = backpack3_url;
    }

    public void setDeath(String death) {
        this.death = death;
    }

    public void setDenies(String denies) {
        this.denies = denies;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setGold_per_min(String gold_per_min) {
        this.gold_per_min = gold_per_min;
    }

    public void setHero_id(String hero_id) {
        this.hero_id = hero_id;
    }

    public void setHero_name(String hero_name) {
        this.hero_name = hero_name;
    }

    public void setHero_name_localized(String hero_name_localized) {
        this.hero_name_localized = hero_name_localized;
    }

    public void setHero_url(String hero_url) {
        this.hero_url = hero_url;
    }

    public void setItem0(String item0) {
        this.item0 = item0;
    }

    public void setItem0_url(String item0_url) {
        this.item0_url = item0_url;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public void setItem1_url(String item1_url) {
        this.item1_url = item1_url;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public void setItem2_url(String item2_url) {
        this.item2_url = item2_url;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public void setItem3_url(String item3_url) {
        this.item3_url = item3_url;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public void setItem4_url(String item4_url) {
        this.item4_url = item4_url;
    }

    public void setItem5(String item5) {
        this.item5 = item5;
    }

    public void setItem5_url(String item5_url) {
        this.item5_url = item5_url;
    }

    public void setKills(String kills) {
        this.kills = kills;
    }

    public void setLast_hits(String last_hits) {
        this.last_hits = last_hits;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayer_slot(String player_slot) {
        this.player_slot = player_slot;
    }

    public void setPosition_x(String position_x) {
        this.position_x = position_x;
    }

    public void setPosition_y(String position_y) {
        this.position_y = position_y;
    }

    public void setRespawn_timer(String respawn_timer) {
        this.respawn_timer = respawn_timer;
    }

    public void setUltimate_cooldown(String ultimate_cooldown) {
        this.ultimate_cooldown = ultimate_cooldown;
    }

    public void setUltimate_state(String ultimate_state) {
        this.ultimate_state = ultimate_state;
    }

    public void setXp_per_min(String xp_per_min) {
        this.xp_per_min = xp_per_min;
    }

    /**
     * Returns the stored array itself, or null if it was never set.
     */
    public AbilityUpgrade[] getAbility_upgrades() {
        return ability_upgrades;
    }

    public void setAbility_upgrades(AbilityUpgrade[] ability_upgrades) {
        this.ability_upgrades = ability_upgrades;
    }
    /**
     * Returns the same array reference as getAdditional_units.
     */
    public AdditionalUnits[] getAdditionalUnits() {
        return additional_units;
    }

    /**
     * The last setter called wins across both pairs. For example, setAdditional_units(a) followed
     * by setAdditionalUnits(b) leaves getAdditional_units() returning b.
     */
    public void setAdditionalUnits(AdditionalUnits[] additionalUnits) {
        this.additional_units = additionalUnits;
    }
    /**
     * Shares the additional_units field with getAdditionalUnits, so the two always return the same
     * value.
     */
    public AdditionalUnits[] getAdditional_units() {
        return additional_units;
    }

    /**
     * Replaces the array seen by both accessor pairs. It does not merge with an array set earlier.
     */
    public void setAdditional_units(AdditionalUnits[] additional_units) {
        this.additional_units = additional_units;
    }
}
