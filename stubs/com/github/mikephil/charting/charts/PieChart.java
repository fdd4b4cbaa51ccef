// Stand-in for MPAndroidChart: a pie (or ring) of slices with centre text; a tap lifts the slice under it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float holeRadius = 50, transparentCircleRadius = 55, centerTextSize = 12, phase = 1, cx, cy, radius;
    private int centerTextColor = Color.BLACK;
    private String centerText;
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slices are not turned by touch in this stand-in, so there is nothing to switch off. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Sweeps the slices open over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator a = ValueAnimator.ofFloat(0, 1).setDuration(Math.max(durationX, durationY));
        a.addUpdateListener(v -> {
            phase = (float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    private static float total(PieDataSet set) {
        float t = 0;
        for (PieEntry e : set.entries) t += e.getY();
        return t;
    }

    @Override
    protected void onDraw(Canvas c) {
        // As in the line chart, no data draws nothing here rather than the library's no-data text.
        if (mData == null) return;
        PieDataSet set = mData.getDataSets().get(0);
        float shift = 6 * dp, total = total(set), angle = 270;
        cx = getWidth() / 2f;
        cy = (getHeight() - legendHeight()) / 2f;
        radius = Math.min(cx, cy) - shift;
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.entries.size(); i++) {
            PieEntry e = set.entries.get(i);
            float sweep = total == 0 ? 0 : e.getY() / total * 360 * phase;
            float r = highlight != null && highlight.getX() == i ? radius + shift : radius;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(set.getColor(i));
            c.drawArc(oval, angle, sweep, true, paint);
            // Only values are written on the slices; MPAndroidChart also draws each entry's label
            // on its slice by default, which here appears only in the legend.
            if (set.drawValues && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float vr = radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.7f);
                paint.setColor(set.valueTextColor);
                paint.setTextSize(set.valueTextSize * dp);
                c.drawText(new DecimalFormat("#.#").format(e.getY()), cx + vr * (float) Math.cos(mid),
                        cy + vr * (float) Math.sin(mid), paint);
            }
            angle += sweep;
            colors.add(set.getColor(i));
            labels.add(e.label);
        }
        if (drawHole) {
            paint.setColor(0x64FFFFFF);
            c.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
            paint.setColor(Color.WHITE);
            c.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        if (centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * dp);
            String[] lines = centerText.split("\n");
            float lh = paint.getFontSpacing(), y = cy - lh * (lines.length - 1) / 2 - (paint.ascent() + paint.descent()) / 2;
            for (String l : lines) {
                c.drawText(l, cx, y, paint);
                y += lh;
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        drawLegend(c, colors, labels);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSets().get(0);
        double d = Math.hypot(x - cx, y - cy);
        if (d > radius || drawHole && d < radius * holeRadius / 100) return null;
        float a = (float) ((Math.toDegrees(Math.atan2(y - cy, x - cx)) + 90 + 360) % 360), total = total(set), acc = 0;
        for (int i = 0; i < set.entries.size(); i++) {
            acc += set.entries.get(i).getY() / total * 360;
            if (a < acc) return new Highlight(i, set.entries.get(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected Entry getEntry(Highlight h) {
        return mData.getDataSets().get(0).entries.get((int) h.getX());
    }
}
