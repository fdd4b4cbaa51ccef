// Stand-in for the com.bm PhotoView picture viewer: an ImageView that, once enabled, zooms by pinch or double tap.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean zoomable;
    private final ScaleGestureDetector pinch = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    zoom(getScaleX() * d.getScaleFactor());
                    return true;
                }
            });
    private final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            zoom(getScaleX() > 1 ? 1 : 2);
            return true;
        }
    });

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        zoomable = true;
    }

    /**
     * Scales the whole view, with no panning; the library's PhotoView transforms only the image
     * inside it and lets a zoomed image be dragged.
     */
    private void zoom(float s) {
        s = Math.max(1, Math.min(s, 4));
        setScaleX(s);
        setScaleY(s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!zoomable) return super.onTouchEvent(e);
        pinch.onTouchEvent(e);
        taps.onTouchEvent(e);
        return true;
    }
}
