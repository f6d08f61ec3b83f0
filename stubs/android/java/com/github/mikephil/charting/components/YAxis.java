// Stand-in for the charting library's y axis (see charts/LineChart).
package com.github.mikephil.charting.components;

public class YAxis {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }
}
