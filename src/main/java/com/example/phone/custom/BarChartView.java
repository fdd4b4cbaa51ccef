/*
 * Draws a bar chart from parallel label and value lists. Each label gets an equal-width column,
 * with its text at the bottom and a rounded vertical line rising from a shared baseline, topped by
 * the value as an integer. Bars scale against the largest value plus 50, and the left edge shows 0
 * and that ceiling. Callers set the labels and then the values, which also computes the maximum,
 * and call notifyDataSetChanged to redraw.
 */
package com.example.phone.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.example.phone.R;

import java.util.List;

/**
 * 柱状图，拿过来当控件用
 * 注意每个序号大于12时，需要截断，超出显示范围
 */

public class BarChartView extends View {

    private List<String> mXAxisLabels;  //横轴坐标名称
    private List<Float> mXAxisValues;  //每个柱状条的数值

    private int mXAxisTextColor = convertColor("#9D9999");
    private int mXAxisLineColor = convertColor("#231d1d26");
    private int mBarColor = convertColor("#2762DD");

    /**
     * Field initializers run after View's constructor, so getResources inside dp2px is already
     * usable here.
     */
    private float mXAxisLineWidth = dp2px(0.5f);
    private float mXAxisTextSize = dp2px(9);
    private float mXAxisTextSize_new = dp2px(12);
    private float mXAxisLabelMarginTop = dp2px(8.844f);
    private float mBarWidth = dp2px(10);
    private float mChartPaddingTop = dp2px(5.896f);
    private float mChartPaddingLeft = dp2px(14.741f);

    private Paint mPaint = new Paint();
    /**
     * Largest value from setXAxisValues; it is never below 0 because the scan starts at 0, and 0
     * selects the stub-bar branch in onDraw.
     */
    private float mMaxValue;
    private Paint paintValue;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setAntiAlias(true);

        paintValue = new Paint();
        paintValue.setStyle(Paint.Style.FILL_AND_STROKE);
        paintValue.setDither(true);
        paintValue.setAntiAlias(true);
        paintValue.setTextAlign(Paint.Align.CENTER);
        paintValue.setTextSize(mXAxisTextSize_new);
        paintValue.setColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Baseline y for the bars: the view height less room for the larger label size, the axis
        // line, the label margin and the top padding.
        float height = getHeight() - mXAxisTextSize_new - mXAxisLineWidth - mXAxisLabelMarginTop - mChartPaddingTop;

        // 只有标签和对应值都设置且数量一致时才绘制柱状条
        if (mXAxisLabels != null && mXAxisValues != null && mXAxisValues.size() == mXAxisLabels.size()) {
            // Columns split the width between the two side paddings equally; for example, width
            // 300 with padding 15 and 6 labels gives 45 each.
            float labelWidth = (getWidth() - mChartPaddingLeft * 2) / mXAxisLabels.size();

            int size = mXAxisLabels.size();
            for (int i = 0; i < size; i++) {
                // 绘制X轴标签
                mPaint.setColor(mXAxisTextColor);
                mPaint.setTextSize(mXAxisTextSize);

                mPaint.setStyle(Paint.Style.FILL);

                float labelTextWidth = mPaint.measureText(mXAxisLabels.get(i));

                // With more than 12 labels, the first one is drawn flush at x 0 instead of being
                // centred in its column.
                if (i == 0 && size > 12) {
                    canvas.drawText(mXAxisLabels.get(i), 0, getHeight() - mXAxisTextSize / 2, mPaint);
                } else {
                    // Centres the label text under the middle of column i.
                    canvas.drawText(mXAxisLabels.get(i), i * labelWidth + labelWidth / 2 - labelTextWidth / 2 + mChartPaddingLeft, getHeight() - mXAxisTextSize / 2, mPaint);
                }

                if (mMaxValue > 0) {
                    // 绘制柱状条
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    mPaint.setColor(mBarColor);
                    // 画直线
                    mPaint.setStrokeWidth(mBarWidth);
                    float x = i * labelWidth + labelWidth / 2 + mChartPaddingLeft;
                    // Bar length is value / (max + 50) of the space between the baseline and the
                    // top padding. Example: max 100, value 50, baseline 200 and top padding 6 give
                    // 50/150 of 194, about 64.7, so the bar ends near y 135.3.
                    canvas.drawLine(x, height, x, height - (mXAxisValues.get(i) * 1f / (mMaxValue + 50) * 1f) * (height - mChartPaddingTop), mPaint);
                    // The value is printed 25 px above the bar's top, truncated to an int.
                    drawValue(canvas, paintValue, mXAxisValues.get(i).intValue(), x, height - (mXAxisValues.get(i) * 1f / (mMaxValue + 50) * 1f) * (height - mChartPaddingTop) - 25);
                } else {
                    // 绘制柱状条
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    mPaint.setColor(mBarColor);
                    // 画直线
                    mPaint.setStrokeWidth(mBarWidth);
                    float x = i * labelWidth + labelWidth / 2 + mChartPaddingLeft;
                    // With no positive maximum, every bar is a stub 0.5% of the usable height, and
                    // its printed value is 0.
                    canvas.drawLine(x, height, x, height - (height - mChartPaddingTop) * 0.005f, mPaint);
                    drawValue(canvas, paintValue, 0, x, height - (mXAxisValues.get(i) * 1f / (mMaxValue + 50) * 1f) * (height - mChartPaddingTop) - 30);
                }

            }
        }

        // 绘制底部灰色横线
        mPaint.setStrokeWidth(mXAxisLineWidth);
        mPaint.setColor(mXAxisLineColor);
        canvas.drawLine(0, getHeight() - mXAxisLabelMarginTop - mXAxisTextSize_new, getWidth(), getHeight() - mXAxisTextSize_new - mXAxisLabelMarginTop, mPaint);

        mPaint.setColor(mBarColor);
        mPaint.setTextSize(mXAxisTextSize_new);
        mPaint.setStyle(Paint.Style.FILL);
        // The 0 marker sits at the bar baseline.
        canvas.drawText("0", 0, height, mPaint);

        mPaint.setColor(mBarColor);
        // The top marker shows the integer part of the maximum plus 50, which is the ceiling the
        // bars scale against.
        canvas.drawText(String.valueOf((int) mMaxValue + 50), 0, mChartPaddingTop + mXAxisTextSize_new / 2, mPaint);

    }

    private void drawValue(Canvas canvas, Paint paint, int text, float x, float y) {
        canvas.drawText(String.valueOf(text), x, y, paint);
    }

    /**
     * Rotates the canvas around the text anchor, draws, then rotates back so later drawing is
     * unaffected; an angle of 0 skips both rotations.
     */
    public void drawText_line(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    /**
     * Does not redraw; its size must match the value list, or onDraw draws no bars or labels, only
     * the axis line and markers.
     */
    public void setXAxisLabels(List<String> axisLabels) {
        this.mXAxisLabels = axisLabels;
    }

    /**
     * Recomputes mMaxValue as the largest value, floored at 0; a null list leaves it 0. Does not
     * redraw until notifyDataSetChanged.
     */
    public void setXAxisValues(List<Float> axisValues) {
        this.mXAxisValues = axisValues;

        mMaxValue = 0;
        if (mXAxisValues != null) {
            for (float value : mXAxisValues) {
                if (value > mMaxValue) {
                    mMaxValue = value;
                }
            }
        }
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setBarColor(int color) {
        mBarColor = color;
    }

    private int convertColor(String color) {
        return Color.parseColor(color);
    }

    private float dp2px(float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }
}
