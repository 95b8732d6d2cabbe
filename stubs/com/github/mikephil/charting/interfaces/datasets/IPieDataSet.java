/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet {

    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    /** The colour of the slice at index; the colours repeat when there are fewer of them. */
    int getColor(int index);

    float getSliceSpace();

    float getSelectionShift();

    PieDataSet.ValuePosition getYValuePosition();
}
