// Stand-in for MPAndroidChart: base chart view holding the data, the legend, the picked value and tap picking.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final float dp = getResources().getDisplayMetrics().density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Legend legend = new Legend();
    protected T mData;
    protected Highlight highlight;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;
    private float downX, downY;

    /**
     * This stub has only the layout constructor, while the library's charts can also be built in
     * code from just a Context.
     */
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return legend;
    }

    /** This stand-in draws no description text, so there is nothing to keep. */
    public void setDescription(Description description) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void highlightValue(Highlight h) {
        highlight = h;
        invalidate();
    }

    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntry(Highlight h);

    /** A tap picks the value under it (a second tap on it clears the pick) and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event returns true and only a short tap acts, so moves give none of the library's
        // dragging, scaling or rotating.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && highlightPerTap && mData != null
                && Math.hypot(e.getX() - downX, e.getY() - downY) < 8 * dp) {
            Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
            if (h != null && h.equalTo(highlight)) h = null;
            highlightValue(h);
            if (listener != null && h == null) listener.onNothingSelected();
            else if (listener != null) listener.onValueSelected(getEntry(h), h);
        }
        return true;
    }

    protected float legendHeight() {
        return legend.enabled ? legend.textSize * dp * 2 : 0;
    }

    protected void drawLegend(Canvas c, List<Integer> colors, List<String> labels) {
        if (!legend.enabled) return;
        float size = legend.textSize * dp, x = size, y = getHeight() - size * 0.6f;
        paint.setTextSize(size);
        for (int i = 0; i < labels.size(); i++) {
            if (legend.form != Legend.LegendForm.NONE) {
                paint.setColor(colors.get(i));
                c.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
                x += size * 1.3f;
            }
            paint.setColor(legend.textColor);
            c.drawText(labels.get(i), x, y, paint);
            x += paint.measureText(labels.get(i)) + size;
        }
    }
}
