// Stand-in for the charting library's line data set type (see charts/LineChart).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();
}
