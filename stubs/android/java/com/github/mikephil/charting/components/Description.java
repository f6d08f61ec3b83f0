// Stand-in for the charting library's chart description (see charts/LineChart).
package com.github.mikephil.charting.components;

public class Description {
    public void setText(String text) {
    }
}
