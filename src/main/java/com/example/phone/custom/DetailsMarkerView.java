/*
 * Builds the marker text for a picked point of a LineChart from the chart's own axis formatters
 * and data sets.
 */
package com.example.phone.custom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.phone.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 详情标记: at the picked x it shows the x label, then each line's value there in that line's color.
 */
public class DetailsMarkerView extends MarkerView {
    private final TextView tx_msg;

    public DetailsMarkerView(Context context) {
        super(context, R.layout.details_marker_view);
        tx_msg = findViewById(R.id.tx_msg);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The marker must be attached to a LineChart; any other chart makes this cast throw
        // ClassCastException.
        LineChart chart = (LineChart) getChartView();
        SpannableStringBuilder text = new SpannableStringBuilder(chart.getXAxis().valueFormatter.getFormattedValue(e.getX()));
        for (LineDataSet set : chart.getData().getDataSets()) {
            for (Entry entry : set.entries) {
                // Exact float match on x, so a line without a point at that x adds no row; red and
                // blue lines with points at x 3 give the label, then the red value, then the blue
                // value.
                if (entry.getX() == e.getX()) {
                    // Taken before the append so the colour span covers the newline and the value.
                    int start = text.length();
                    text.append("\n").append(chart.getAxisLeft().valueFormatter.getFormattedValue(entry.getY()));
                    text.setSpan(new ForegroundColorSpan(set.getColor(0)), start, text.length(), 0);
                }
            }
        }
        tx_msg.setText(text);
        super.refreshContent(e, highlight);
    }
}
