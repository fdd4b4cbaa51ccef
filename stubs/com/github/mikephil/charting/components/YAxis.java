// Stand-in for MPAndroidChart: a y axis (left or right of the chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {OUTSIDE_CHART}

    /** Labels are always drawn outside the chart here, the one position callers ask for. */
    public void setPosition(YAxisLabelPosition pos) {
    }
}
