/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }
}
