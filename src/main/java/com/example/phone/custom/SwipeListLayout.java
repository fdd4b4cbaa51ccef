package com.example.phone.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 侧滑行: the first child holds the buttons (at the right, under the row), the second child is the
 * row itself. Dragging the row left opens it by the buttons' width; a fling or passing half way
 * decides on release. Each change of status is reported to the listener.
 */
public class SwipeListLayout extends FrameLayout {
    public enum Status {Open, Close}

    private View hiddenView, itemView;
    private final ViewDragHelper helper;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private float downX, downY;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                setStatus(xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2) ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (status == Status.Open) {
            itemView.offsetLeftAndRight(-hiddenView.getWidth());
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the row to the status (animated when smooth). The listener hears only real changes,
     * and always sees the new status already set.
     */
    public void setStatus(Status status, boolean smooth) {
        boolean changed = this.status != status;
        this.status = status;
        int left = status == Status.Open ? -hiddenView.getWidth() : 0;
        if (smooth && helper.smoothSlideViewTo(itemView, left, 0)) {
            if (changed && listener != null) {
                if (status == Status.Open) {
                    listener.onStartOpenAnimation();
                } else {
                    listener.onStartCloseAnimation();
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            helper.abort();
            itemView.offsetLeftAndRight(left - itemView.getLeft());
        }
        if (changed && listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void close(boolean smooth) {
        setStatus(Status.Close, smooth);
    }

    @Override
    public void computeScroll() {
        if (helper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return helper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A sideways drag keeps the list from taking the gesture over as a scroll.
        float dx = Math.abs(event.getX() - downX);
        if (event.getAction() == MotionEvent.ACTION_MOVE && dx > helper.getTouchSlop() && dx > Math.abs(event.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        helper.processTouchEvent(event);
        return true;
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartOpenAnimation();

        void onStartCloseAnimation();
    }
}
