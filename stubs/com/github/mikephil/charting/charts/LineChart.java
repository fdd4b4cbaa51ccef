// Stand-in for MPAndroidChart: a line chart with axes, x zoom and drag, tap picking and a marker at the picked value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Path path = new Path();
    private boolean dragEnabled = true;
    private float zoomX = 1, offset, lastX, left, top, right, bottom, xMin, xRange, yMin, yMax;
    protected MarkerView marker;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Pinch zoom is not offered by this stand-in, so there is nothing to switch off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Multiplies the x zoom (never below 1, so zoom(0, ..) resets it); y zoom and the pivot are not used. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomX = Math.max(1, zoomX * scaleX);
        offset = Math.min(offset, (right - left) * (zoomX - 1));
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    protected float px(float x) {
        return left + (x - xMin) / xRange * (right - left) * zoomX - offset;
    }

    protected float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragEnabled && e.getAction() == MotionEvent.ACTION_MOVE) {
            offset = Math.max(0, Math.min(offset + lastX - e.getX(), (right - left) * (zoomX - 1)));
            invalidate();
        }
        lastX = e.getX();
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDraw(Canvas c) {
        // With no data nothing is drawn here, while MPAndroidChart draws its no-data text in the
        // middle of the view.
        if (mData == null) return;
        List<LineDataSet> sets = mData.getDataSets();
        float xMax = -Float.MAX_VALUE;
        xMin = yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (LineDataSet s : sets)
            for (Entry e : s.entries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        if (!Float.isNaN(xAxis.axisMinimum)) xMin = xAxis.axisMinimum;
        if (!Float.isNaN(axisLeft.axisMinimum)) yMin = axisLeft.axisMinimum;
        xRange = Math.max(xMax - xMin, 1);
        // The y top is rounded up to a whole number of about five even steps; MPAndroidChart
        // instead pads the data range by 10 percent above and below by default.
        double raw = Math.max(yMax - yMin, 1) / 5, mag = Math.pow(10, Math.floor(Math.log10(raw)));
        float step = (float) (Math.ceil(raw / mag) * mag);
        yMax = yMin + step * Math.max(1, (float) Math.ceil((yMax - yMin) / step));
        float xs = xAxis.textSize * dp, ys = axisLeft.textSize * dp;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(ys);
        float lw = paint.measureText(axisLeft.valueFormatter.getFormattedValue(yMax)) + 8 * dp;
        left = axisLeft.enabled ? lw : 8 * dp;
        right = getWidth() - (axisRight.enabled ? lw : 8 * dp);
        top = 8 * dp;
        bottom = getHeight() - legendHeight() - (xAxis.enabled && xAxis.drawLabels ? xs * 2 : 8 * dp);
        for (YAxis a : new YAxis[]{axisLeft, axisRight}) {
            if (!a.enabled) continue;
            boolean l = a == axisLeft;
            float ax = l ? left : right;
            paint.setTextAlign(l ? Paint.Align.RIGHT : Paint.Align.LEFT);
            if (a.drawAxisLine) {
                paint.setColor(Color.GRAY);
                c.drawLine(ax, top, ax, bottom, paint);
            }
            for (float v = yMin; v <= yMax + step / 2; v += step) {
                if (a.drawGridLines) {
                    paint.setColor(Color.LTGRAY);
                    c.drawLine(left, py(v), right, py(v), paint);
                }
                if (a.drawLabels) {
                    paint.setColor(a.textColor);
                    c.drawText(a.valueFormatter.getFormattedValue(v), l ? ax - 4 * dp : ax + 4 * dp, py(v) + ys / 3, paint);
                }
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.enabled) {
            paint.setTextSize(xs);
            if (xAxis.drawAxisLine) {
                paint.setColor(Color.GRAY);
                c.drawLine(left, bottom, right, bottom, paint);
            }
            // A label and grid line go at every granularity step; MPAndroidChart aims for about
            // six labels and uses granularity only as the least gap between them.
            for (float x = xMin; x <= xMin + xRange; x += xAxis.granularity) {
                float p = px(x);
                if (p < left - 1 || p > right + 1) continue;
                if (xAxis.drawGridLines) {
                    paint.setColor(Color.LTGRAY);
                    c.drawLine(p, top, p, bottom, paint);
                }
                if (xAxis.drawLabels) {
                    paint.setColor(xAxis.textColor);
                    c.drawText(xAxis.valueFormatter.getFormattedValue(x), p, bottom + xs * 1.4f, paint);
                }
            }
        }
        c.save();
        c.clipRect(left, 0, right, bottom);
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (LineDataSet s : sets) {
            path.reset();
            for (Entry e : s.entries) {
                if (path.isEmpty()) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(s.lineWidth * dp);
            paint.setColor(s.getColor(0));
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            float r = s.circleSize * dp;
            for (Entry e : s.entries) {
                paint.setColor(s.circleColor);
                c.drawCircle(px(e.getX()), py(e.getY()), r, paint);
                if (s.drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    c.drawCircle(px(e.getX()), py(e.getY()), r / 2, paint);
                }
                if (s.drawValues) {
                    paint.setColor(s.valueTextColor);
                    paint.setTextSize(s.valueTextSize * dp);
                    c.drawText(new DecimalFormat("#.#").format(e.getY()), px(e.getX()), py(e.getY()) - r - 2 * dp, paint);
                }
            }
            colors.add(s.getColor(0));
            labels.add(s.label);
        }
        if (highlight != null && sets.get(highlight.getDataSetIndex()).highlightEnabled) {
            paint.setColor(sets.get(highlight.getDataSetIndex()).highLightColor);
            paint.setStrokeWidth(dp);
            // Only a vertical highlight line is drawn; MPAndroidChart line data sets draw a
            // horizontal one as well by default.
            c.drawLine(px(highlight.getX()), top, px(highlight.getX()), bottom, paint);
        }
        c.restore();
        paint.setTextAlign(Paint.Align.LEFT);
        drawMarkers(c);
        drawLegend(c, colors, labels);
    }

    /** Draws the marker above the picked value; a subclass may draw its own markers instead. */
    protected void drawMarkers(Canvas c) {
        if (marker == null || highlight == null) return;
        Entry e = getEntry(highlight);
        marker.refreshContent(e, highlight);
        marker.draw(c, px(e.getX()), py(e.getY()));
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight h = null;
        double best = Double.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++)
            for (Entry e : sets.get(i).entries) {
                double d = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (d < best) {
                    best = d;
                    h = new Highlight(e.getX(), e.getY(), i);
                }
            }
        return h;
    }

    @Override
    protected Entry getEntry(Highlight h) {
        for (Entry e : mData.getDataSets().get(h.getDataSetIndex()).entries)
            if (e.getX() == h.getX()) return e;
        return null;
    }
}
