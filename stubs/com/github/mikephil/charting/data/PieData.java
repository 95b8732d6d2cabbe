/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    private final IPieDataSet dataSet;

    public PieData(IPieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public IPieDataSet getDataSet() {
        return dataSet;
    }
}
