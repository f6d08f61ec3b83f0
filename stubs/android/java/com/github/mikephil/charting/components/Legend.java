// Stand-in for the charting library's legend (see charts/LineChart).
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
