package com.example.phone.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 意向柱状图: the histogram with two bars per group, one color pair per bar position.
 */
public class HistogramView_Two extends HistogramView {

    public HistogramView_Two(Context context) {
        super(context);
    }

    public HistogramView_Two(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
