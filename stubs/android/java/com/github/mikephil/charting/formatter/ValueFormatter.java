// Stand-in for the charting library's value formatter (see charts/LineChart).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
