// Stand-in for MPAndroidChart: the x axis, its labels drawn below the chart one per granularity step.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    public float granularity = 1;

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    /** Labels are always drawn at the bottom here, the one position callers ask for. */
    public void setPosition(XAxisPosition pos) {
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }
}
