// Stand-in for MPAndroidChart: one line of a line chart with its line, point and highlight style.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public int circleColor = 0xFF8CEAFF, highLightColor = 0xFFFFBB73;
    /**
     * Points default to a radius of 4 here; MPAndroidChart's LineDataSet defaults to 8, with a
     * hole of 4.
     */
    public float lineWidth = 2.5f, circleSize = 4;
    public boolean drawCircleHole = true, highlightEnabled = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setColor(int color) {
        colors.set(0, color);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawCircleHole(boolean draw) {
        drawCircleHole = draw;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
