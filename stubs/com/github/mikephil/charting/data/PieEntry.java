/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.data;

/** One slice: its value, its label and data of the app's own. */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
