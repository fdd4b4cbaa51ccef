/*
 * A drag starts only when a press lands on a row's visible handle. The row's picture is then drawn
 * in its own window that follows the finger while the list's items are swapped under it.
 * onInterceptTouchEvent starts the drag, onTouchEvent moves and ends it, and a non-null
 * dragImageView marks a drag in progress.
 */
package com.example.phone.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.phone.adapter.Tag_Manager_Adapter;

/**
 * ListView of tags whose rows are reordered by dragging the row's dragViewId handle. A picture of
 * the row follows the finger, the Tag_Manager_Adapter moves the item each time the finger enters
 * another row, and the end callback runs when the finger lifts.
 */
public class DragListView extends ListView {
    /**
     * dragPosition is the adapter index the dragged item sits at now; the two offsets turn list y
     * into the picture's screen y.
     */
    private int dragViewId, dragPosition, offsetViewTop, offsetScreenTop;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ImageView dragImageView;
    private Drag_End_CallBack callBack;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
    }

    public void setDrag_End(Drag_End_CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) ev.getY();
            dragPosition = pointToPosition((int) ev.getX(), y);
            if (dragPosition != INVALID_POSITION) {
                // Children are indexed from the first visible row: with row 5 first on screen, a
                // press on row 7 is child 2.
                View item = getChildAt(dragPosition - getFirstVisiblePosition());
                View dragger = item.findViewById(dragViewId);
                Rect rect = new Rect();
                // Compared in screen coordinates on both sides; a hidden or missing handle leaves
                // the press to the list.
                if (dragger != null && dragger.getVisibility() == View.VISIBLE && dragger.getGlobalVisibleRect(rect)
                        && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // Example: a press at list y 150 on a row whose top is 120, at raw y 400,
                    // gives offsets 30 and 250, so the picture starts at 150 - 30 + 250 = 370, the
                    // row's screen top.
                    offsetViewTop = y - item.getTop();
                    offsetScreenTop = (int) ev.getRawY() - y;
                    item.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
                    item.setDrawingCacheEnabled(false);
                    startDrag(bm, y);
                    // Returning true takes the gesture from the list, so the following moves reach
                    // onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImageView == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                windowParams.y = y - offsetViewTop + offsetScreenTop;
                windowManager.updateViewLayout(dragImageView, windowParams);
                // x is 0, so only the finger's height picks the row.
                int to = pointToPosition(0, y);
                if (to != INVALID_POSITION && to != dragPosition) {
                    ((Tag_Manager_Adapter) getAdapter()).change(dragPosition, to);
                    dragPosition = to;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void startDrag(Bitmap bm, int y) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.y = y - offsetViewTop + offsetScreenTop;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches keep going to the list; in-screen, so y
        // counts from the screen top like the raw coordinates.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.alpha = 0.8f;
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragImageView, windowParams);
    }

    private void stopDrag() {
        windowManager.removeView(dragImageView);
        // Cleared after removal so later touches fall back to normal list handling.
        dragImageView = null;
        if (callBack != null) {
            callBack.end();
        }
    }

    public interface Drag_End_CallBack {
        void end();
    }
}
