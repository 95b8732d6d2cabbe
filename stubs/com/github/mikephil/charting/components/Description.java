/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; the app turns it off. */
public class Description extends ComponentBase {
}
