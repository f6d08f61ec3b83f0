// Stand-in for the charting library's line data set (see charts/LineChart): keeps its points and
// label; the styling setters draw nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds a chart line's points and label; its Mode offers only CUBIC_BEZIER, unlike the charting
 * library's linear, stepped and horizontal modes.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;

    public enum Mode { CUBIC_BEZIER }

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setDrawCircles(boolean draw) {
    }

    public void setDrawValues(boolean draw) {
    }

    public void setDrawCircleHole(boolean draw) {
    }

    public void setMode(Mode mode) {
    }
}
