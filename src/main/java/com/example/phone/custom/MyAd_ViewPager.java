/*
 * Reports the start and end of a touch to one optional listener before the ViewPager handles the
 * event.
 */
package com.example.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播ViewPager: tells its listener when a finger goes down (true) and when it leaves (false),
 * so the auto-scroll can pause.
 */
public class MyAd_ViewPager extends ViewPager {
    private OnViewPagerTouchListener listener;

    public MyAd_ViewPager(Context context) {
        super(context);
    }

    public MyAd_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.listener = listener;
    }

    /**
     * dispatchTouchEvent sees every event sent to the pager, even those a page consumes or the
     * pager intercepts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Masked, so a second finger's ACTION_POINTER_DOWN does not report true again; CANCEL
            // also reports false, so a gesture taken over by a parent does not leave the listener
            // paused.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onPagerTouch(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onPagerTouch(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnViewPagerTouchListener {
        void onPagerTouch(boolean istouch);
    }
}
