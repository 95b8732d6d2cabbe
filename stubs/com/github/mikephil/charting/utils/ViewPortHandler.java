/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area the chart draws in. */
public class ViewPortHandler {

    final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
