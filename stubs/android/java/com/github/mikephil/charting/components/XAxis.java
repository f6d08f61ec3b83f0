// Stand-in for the charting library's x axis (see charts/LineChart).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setTextColor(int color) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
