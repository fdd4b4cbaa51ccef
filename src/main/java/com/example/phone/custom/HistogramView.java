/*
 * Draws a horizontally scrollable grouped bar chart: each group is a run of bars with its name
 * under the horizontal axis, and each bar has its value printed above it. setDataList walks the
 * data once to total the content width and to find, for every bar position within a group, the
 * largest value at that position across all groups. onMeasure turns the view height into the
 * tallest bar height, and onDraw scales each bar against its position's maximum. Touch events drag
 * the content with scrollBy, and on release a Scroller fling moves it on through computeScroll.
 * Bars appear only after setDataList, and colours only after setHistogramColor.
 */
package com.example.phone.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.bean.HistogramItemBean;
import com.example.phone.bean.HistogramListBean;
import com.example.phone.tools.DisplayUtil;
import com.example.phone.tools.TUtils;

import java.util.List;

public class HistogramView extends View {
    private Paint coordinateAxisPaint;//坐标轴画笔
    //坐标轴大小
    private int coordinateAxisWidth;

    //分组名字的画笔
    private Paint groupNamePaint;
    private int groupNameTextSize;//分组名字的字体大小
    int groupNameTextColor;//分组名字的字体颜色
    private Paint.FontMetrics groupNameFontMetrics;//分组字体的FontMetrics信息

    int coordinateAxisColor;//坐标轴颜色

    /**
     * Set in onMeasure; while either is still 0, onDraw draws nothing.
     */
    private int width, height;//这个是画布的宽和高

    /**
     * Width of all bars, bar gaps and group gaps, without histogramPaddingStart and
     * histogramPaddingEnd; rebuilt by each setDataList call.
     */
    private int histogramContentWidth;//采样值柱形图画的总大小

    private int distanceFromGroupNameToAxis;//分组文本距离底部坐标轴的距离

    private Paint histogramPaint;
    /**
     * Keyed by bar position within a group, so array i colours the i-th bar of every group.
     */
    private SparseArray<int[]> histogramShaderColorArray;//柱状图的渐变色
    private Paint.FontMetrics histogramValueFontMetrics;
    private Paint histogramValuePaint;

    private List<HistogramListBean> dataList;

    private int distanceFromValueToHistogram;//文本距离柱状图的距离
    private int histogramWidth;//每个柱状图的宽度

    /**
     * Full-scale bar height in pixels; a bar whose value equals its position's maximum is drawn
     * this tall.
     */
    private int maxHistogramHeight;//最大柱状图的高度

    int histogramValueTextColor;//采样值字体颜色
    private int histogramValueTextSize;//采样值字体大小

    private int histogramInterval;//采样值之间的间距

    private int groupInterval;//分组的间隔
    private Scroller scroller;//惯性滑动用


    /**
     * Keyed by bar position within a group, not by group: entry j is the largest value among the
     * j-th bars of all groups.
     */
    private SparseArray<Float> childMaxValueArray;//每个子项的最大值


    private RectF histogramPaintRect;//柱状图的矩形

    private int chartPaddingTop;//整个chart的顶部padding
    private int histogramPaddingStart;//第一个histogram离开内容左边的距离
    private int histogramPaddingEnd;//最后一个histogram离开内容右边的距离

    /**
     * Updated on every ACTION_MOVE, so each move scrolls only by the distance since the previous
     * event.
     */
    private float lastX;//上次触摸的X坐标

    private VelocityTracker velocityTracker;
    private int minimumVelocity;
    private int maximumVelocity;

    public HistogramView(Context context) {
        this(context,null);
    }

    public HistogramView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        TypedArray obtainedAttrs = getContext().obtainStyledAttributes(attrs,R.styleable.HistogramView);
        coordinateAxisWidth = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_coordinateAxisWidth, DisplayUtil.dp2px(1));
        coordinateAxisColor = obtainedAttrs.getColor(R.styleable.HistogramView_coordinateAxisColor,Color.parseColor("#C7C7C7"));
        groupNameTextSize = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_groupNameTextSize, DisplayUtil.dp2px(10));
        groupNameTextColor = obtainedAttrs.getColor(R.styleable.HistogramView_groupNameTextColor,Color.parseColor("#969696"));
        distanceFromGroupNameToAxis = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_distanceFromGroupNameToAxis, DisplayUtil.dp2px(10));
        groupInterval = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_groupInterval, DisplayUtil.dp2px(20));
        histogramInterval = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_histogramInterval, DisplayUtil.dp2px(10));
        histogramValueTextSize = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_histogramValueTextSize, DisplayUtil.dp2px(10));
        histogramValueTextColor = obtainedAttrs.getColor(R.styleable.HistogramView_histogramValueTextColor,Color.parseColor("#969696"));
        histogramValueDecimalCount = obtainedAttrs.getInt(R.styleable.HistogramView_histogramValueDecimalCount, 1);
        distanceFromValueToHistogram = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_distanceFromValueToHistogram, DisplayUtil.dp2px(5));
        histogramWidth = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_histogramWidth, DisplayUtil.dp2px(20));
        chartPaddingTop = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_chartPaddingTop, DisplayUtil.dp2px(10));
        histogramPaddingStart = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_histogramPaddingStart, DisplayUtil.dp2px(15));
        histogramPaddingEnd = obtainedAttrs.getDimensionPixelSize(R.styleable.HistogramView_histogramPaddingEnd, DisplayUtil.dp2px(15));
        // The TypedArray must be recycled once every attribute is read; later reads from it are
        // not allowed.
        obtainedAttrs.recycle();

        //初始化坐标轴画笔
        coordinateAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinateAxisPaint.setStyle(Paint.Style.FILL);
        coordinateAxisPaint.setStrokeWidth(coordinateAxisWidth);
        coordinateAxisPaint.setColor(coordinateAxisColor);

        //初始化分组名字的画笔
        groupNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groupNamePaint.setTextSize(groupNameTextSize);
        groupNamePaint.setColor(groupNameTextColor);
        // Read after setTextSize because the metrics depend on the text size; reading them first
        // would give the default size's metrics.
        groupNameFontMetrics = groupNamePaint.getFontMetrics();

        //history value画笔
        histogramValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        histogramValuePaint.setTextSize(histogramValueTextSize);
        histogramValuePaint.setColor(histogramValueTextColor);
        histogramValueFontMetrics = histogramValuePaint.getFontMetrics();

        histogramPaintRect = new RectF();
        histogramPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scroller = new Scroller(getContext(),new LinearInterpolator());

        //设置拖动的最小、最大滚动速度
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Example: height 300, group name text 30, name gap 30, axis 3, value gap 15, value text
        // 30 and top padding 30 leave 300-30-30-3-15-30-30 = 162 px for the tallest bar.
        height = getMeasuredHeight();
        //扣除分组名、坐标轴、数值文本和顶部padding后剩下的柱状图高度
        maxHistogramHeight = height - groupNameTextSize - distanceFromGroupNameToAxis - coordinateAxisWidth
                - distanceFromValueToHistogram - histogramValueTextSize - chartPaddingTop;
    }

    /**
     * 主动触发滑动的判断条件
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // The total scroll range is content width plus both paddings minus the view width. With
        // content 180, paddings 15 each and width 150 the range is 60, so at scrollX 60 scrolling
        // to the right is refused.
        return direction > 0 ? histogramContentWidth - getScrollX() - width + histogramPaddingStart + histogramPaddingEnd > 0 : getScrollX() > 0;
    }

    /**
     * 手动触摸移动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily on the first event after each release or cancel, and every
        // event is added so the velocity is known at ACTION_UP.
        initVelocityTracker();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                // Returning true on ACTION_DOWN claims the gesture so the view keeps getting the
                // MOVE and UP events.
                return true;

            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved right, which reveals earlier content and so
                // lowers scrollX.
                int dx = (int) (event.getX() - lastX);
                lastX = event.getX();
                // The step is capped by getMaxCanScrollX so a fast drag stops exactly at 0 or at
                // the end of the range instead of overshooting.
                if (dx >0 && canScrollHorizontally(-1)) {
                    scrollBy(-Math.min(getMaxCanScrollX(-1), dx), 0);
                } else if (dx < 0 && canScrollHorizontally(1)) {
                    scrollBy(Math.min(getMaxCanScrollX(1), -dx), 0);
                }

                break;
            case MotionEvent.ACTION_UP:
                // The velocity is computed in pixels per second (1000 ms) and capped at the system
                // maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                fling((int) velocityTracker.getXVelocity());
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }

        // MOVE, UP and CANCEL fall through to the base class after their own handling.
        return super.onTouchEvent(event);
    }

    /**
     * 初始化滑动速度追踪
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 释放掉滑动速度追踪
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 按手指离开时的速度开始惯性滚动
     */
    private void fling(int velocity) {
        //速度大于最小速度的时候才开始动画
        if (Math.abs(velocity) > minimumVelocity) {
            if (Math.abs(velocity) > maximumVelocity) {
                // Keeps the sign and sets the magnitude to the maximum, so a fling of -9000 with a
                // maximum of 8000 becomes -8000.
                velocity = maximumVelocity * velocity / Math.abs(velocity);
            }
            // The velocity is negated because a finger moving left (negative velocity) must raise
            // scrollX. The fling is held between 0 and content width plus start padding minus view
            // width.
            scroller.fling(getScrollX(), getScrollY(), -velocity, 0, 0, histogramContentWidth + histogramPaddingStart - width, 0, 0);
            // The next draw calls computeScroll, which runs the fling.
            invalidate();
        }
    }

    /**
     * 手动触摸的时候获取最大的可以滚动的距离
     * @param direction 大于0向右滚动
     */
    private int getMaxCanScrollX(int direction) {
        // Right: the remaining distance to the end of the range, never negative. Left: the current
        // scrollX, the distance back to 0. Zero direction: no movement.
        if (direction > 0) {
            int maxCanScrollX = histogramContentWidth - getScrollX() - width + histogramPaddingStart + histogramPaddingEnd;
            return maxCanScrollX > 0 ? maxCanScrollX : 0;
        } else if (direction < 0) {
            return getScrollX();
        } else {
            return 0;
        }
    }

    @Override
    public void computeScroll() {
        //手动触摸的时候需要
        if (scroller.computeScrollOffset()) {
            // scrollTo redraws the view when the offset changes, which calls computeScroll again,
            // so the fling advances frame by frame until the Scroller finishes.
            scrollTo(scroller.getCurrX(), 0);
        }
    }

    /**
     * Decimal places passed with each value to TUtils.NumericScaleByFloor to build the label above
     * a bar; the default is 1.
     */
    private int histogramValueDecimalCount;//数字小数点位数


    /**
     * 设置数据列表，并重新布局绘制
     */
    public void setDataList(List<HistogramListBean> list) {
        dataList = list;
        if (childMaxValueArray == null) {
            childMaxValueArray = new SparseArray<>();
        } else {
            // Maxima from a previous list are dropped so that earlier data cannot raise the scale.
            childMaxValueArray.clear();
        }
        histogramContentWidth = 0;
        List<HistogramItemBean> childList;
        HistogramItemBean childBean;
        Float maxValue;
        for (HistogramListBean bean : list) {
            childList = bean.getList();
            if (childList == null || childList.size() <= 0) {
                continue;
            }
            for (int i = 0; i < childList.size(); i++) {
                // Each bar adds its width plus one bar gap. After the group, the surplus gap is
                // swapped for a group gap, and after all groups the last group gap is removed. Two
                // groups of 3 bars, width 20, gap 10, group gap 20: 3*30 + 10 = 100 per group, 200
                // - 20 = 180.
                histogramContentWidth += histogramWidth + histogramInterval;
                childBean = childList.get(i);
                // Uses index i within the group, so the j-th bars of all groups share one scale.
                maxValue = childMaxValueArray.get(i);
                if (maxValue == null || maxValue < childBean.getValue()) {
                    childMaxValueArray.put(i, childBean.getValue());
                }
            }
            histogramContentWidth += groupInterval - histogramInterval;
        }
        histogramContentWidth += -groupInterval;
        // postInvalidate can be called from any thread; the new widths and maxima are used on the
        // next draw.
        postInvalidate();
    }

    /**
     * 设置柱状图颜色
     */
    public void setHistogramColor(int[]... arrays) {
        // A null or empty call leaves the current colours in place. Colours are only stored here
        // and are used on the next draw.
        if (arrays == null || arrays.length <= 0) {
            return;
        }
        if (histogramShaderColorArray == null) {
            histogramShaderColorArray = new SparseArray<>();
        } else {
            histogramShaderColorArray.clear();
        }
        for (int i = 0; i < arrays.length; i++) {
            histogramShaderColorArray.put(i, arrays[i]);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width == 0 || height == 0) {
            return;
        }

        //首先绘制坐标轴
        int scrollX = getScrollX();
        // Vertical centre of the horizontal axis, placed above the group name text and its gap.
        int y = height - groupNameTextSize - distanceFromGroupNameToAxis - coordinateAxisWidth / 2;
        //竖坐标
        canvas.drawLine(scrollX + coordinateAxisWidth / 2, 0, scrollX + coordinateAxisWidth / 2, y, coordinateAxisPaint);
        //横坐标
        canvas.drawLine(scrollX, y, scrollX + width, y, coordinateAxisPaint);
        int value;
        int left = histogramPaddingStart;
        HistogramItemBean childBean;
        String groupName;
        int childHistogramWidth;
        LinearGradient histogramShader;
        if (!(dataList == null || dataList.size() <= 0)){
            int itemWidth = 0;
            for (HistogramListBean groupBean : dataList) {
                List<HistogramItemBean> list = groupBean.getList();
                if (list == null || list.size() <= 0) {
                    continue;
                }
                itemWidth = 0;
                for (int j = 0;j < list.size(); j++) {
                    childBean = list.get(j);
                    histogramPaintRect.left = left;
                    histogramPaintRect.right = histogramPaintRect.left + histogramWidth;
                    // A non-positive value or maximum gives a zero-height bar, which also avoids
                    // dividing by a zero maximum.
                    if (childBean.getValue() <= 0 || childMaxValueArray.get(j) <= 0) {
                        value = 0;
                    } else {
                        // Example: the j-th values are 5 and 10, so the maximum is 10, and with
                        // maxHistogramHeight 162 the bars are 81 and 162 px tall.
                        value = (int) (childBean.getValue() / childMaxValueArray.get(j) * maxHistogramHeight);
                    }
                    // The bar bottom sits on the top edge of the axis, so the bar grows upward by
                    // value pixels.
                    histogramPaintRect.top = height - value - coordinateAxisWidth - distanceFromGroupNameToAxis - groupNameTextSize;
                    histogramPaintRect.bottom = histogramPaintRect.top + value;
                    int[] colors = histogramShaderColorArray == null ? null : histogramShaderColorArray.get(j);
                    if (colors == null || colors.length <= 0) {
                        histogramShader = null;
                    } else {
                        // The gradient starts at the top a full-height bar would have (top padding
                        // + value gap + value text size), not at this bar's top. A shorter bar
                        // therefore shows only the lower part of the colours, and CLAMP fills the
                        // rest.
                        histogramShader = getHistogramShader(histogramPaintRect.left, chartPaddingTop + distanceFromValueToHistogram + histogramValueTextSize,
                                histogramPaintRect.right, histogramPaintRect.bottom, colors);
                    }
                    histogramPaint.setShader(histogramShader);
                    // Corner radius is a fixed 40 px in both directions, not taken from any
                    // attribute.
                    canvas.drawRoundRect(histogramPaintRect, 40, 40, histogramPaint);
                    // The label is centred over the bar using its measured width.
                    String valueText = TUtils.NumericScaleByFloor(String.valueOf(childBean.getValue()), histogramValueDecimalCount);
                    canvas.drawText(valueText, left + (histogramWidth - histogramValuePaint.measureText(valueText)) / 2, histogramPaintRect.top - distanceFromGroupNameToAxis + histogramValueFontMetrics.bottom / 2, histogramValuePaint);

                    // Every bar but the last advances by width plus bar gap. The last advances by
                    // width plus group gap, which moves left to the next group's start. itemWidth
                    // leaves that gap out, so it ends as this group's width.
                    childHistogramWidth = j < list.size() - 1 ? histogramWidth + histogramInterval : histogramWidth;
                    itemWidth += childHistogramWidth;
                    if (list.size() - 1 == j) {
                        childHistogramWidth += groupInterval;
                    }
                    left += childHistogramWidth;
                }
                //绘制分组的名字
                groupName = groupBean.getGroupName();
                float v = groupNamePaint.measureText(groupName);
                // After the loop, left is this group's end plus groupInterval. Subtracting both
                // gives the group's start, and (itemWidth - v) / 2 centres the name under its
                // bars.
                canvas.drawText(groupName, left - itemWidth - groupInterval + (itemWidth - v) / 2, height - groupNameFontMetrics.bottom / 2, groupNamePaint);
            }
        }

    }

    private LinearGradient getHistogramShader(float startX, float startY, float endX, float endY, int[] colorArray) {
        // A two-point gradient from (startX, startY) to (endX, endY) with colours spaced evenly,
        // because the positions array is null.
        return new LinearGradient(startX, startY, endX, endY, colorArray, null, Shader.TileMode.CLAMP);
    }


}
