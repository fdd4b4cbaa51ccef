package com.example.phone.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * 折线图 whose marker is a DetailsMarkerView, set once the first value is picked.
 */
public class MyLineChart extends LineChart {

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetailsMarkerView(DetailsMarkerView detailsMarkerView) {
        setMarker(detailsMarkerView);
    }

    public boolean isMarkerAllNull() {
        return getMarker() == null;
    }
}
