/*
 * Mutable holder for one extra unit: its name plus image URLs for six item slots and four backpack
 * slots, all kept as strings. Every field starts null. Each getter and setter reads or writes one
 * field directly with no checks, so a null or empty URL passes through unchanged. Players holds an
 * array of these.
 */
package com.solnerel.livedota.models;

public class AdditionalUnits {

    /**
     * Backpack slots run 0 to 3 and item slots run 0 to 5. The slot number exists only in the
     * field name, so code that walks the slots must call each getter by name, because there is no
     * indexed access.
     */
    private String backpack0_url;
    private String backpack1_url;
    private String backpack2_url;
    private String backpack3_url;
    private String item0_url;
    private String item1_url;
    private String item2_url;
    private String item3_url;
    private String item4_url;
    private String item5_url;
    /**
     * The class has no equals or hashCode. Two instances with the same unitname are therefore
     * still unequal in sets and maps.
     */
    private String unitname;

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

    public String getItem0_url() {
        return item0_url;
    }

    public String getItem1_url() {
        return item1_url;
    }

    public String getItem2_url() {
        return item2_url;
    }

    public String getItem3_url() {
        return item3_url;
    }

    public String getItem4_url() {
        return item4_url;
    }

    public String getItem5_url() {
        return item5_url;
    }

    public String getUnitname() {
        return unitname;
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

    public void setItem0_url(String item0_url) {
        this.item0_url = item0_url;
    }

    public void setItem1_url(String item1_url) {
        this.item1_url = item1_url;
    }

    public void setItem2_url(String item2_url) {
        this.item2_url = item2_url;
    }

    public void setItem3_url(String item3_url) {
        this.item3_url = item3_url;
    }

    public void setItem4_url(String item4_url) {
        this.item4_url = item4_url;
    }

    public void setItem5_url(String item5_url) {
        this.item5_url = item5_url;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
