/*
 * Draws a vertical bar of 27 index letters and turns touches on it into letter picks for a
 * listener. onDraw splits the height into one cell per letter and colours the cell in touchIndex
 * with the app colour. onTouchEvent maps the finger's y to a cell, records it in touchIndex and
 * redraws, so drawing and touch share that one field.
 */
package com.example.phone.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.phone.R;

/**
 * 快速索引条: the letters A to Z and # stacked in equal cells. Touching or sliding over a cell
 * reports its letter once, when the finger enters it.
 */
public class MyQuickIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is highlighted; the field also stops the same letter being reported twice
     * in a row.
     */
    private int touchIndex = -1;
    private onTouchIndexListener listener;

    public MyQuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchIndexListener(onTouchIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        // Text fits the smaller of cell height and bar width, e.g. height 540 gives 20 px cells,
        // and width 30 then gives 14 px text.
        paint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? getResources().getColor(R.color.app_color) : Color.parseColor("#969696"));
            // The baseline sits half of (cell + 0.7 × text size) into the cell to roughly centre
            // the glyph; the first cell above gives 14.9.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize() * 0.7f) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Cell from the fraction of height, e.g. y 100 of 540 gives 5, "F"; rows outside
                // 0..26 are ignored.
                int i = (int) (event.getY() / getHeight() * LETTERS.length);
                if (i >= 0 && i < LETTERS.length && i != touchIndex) {
                    touchIndex = i;
                    if (listener != null) {
                        listener.onTouchIndex(LETTERS[i]);
                    }
                    invalidate();
                }
                break;
            // Lift or cancel clears the highlight, so the next touch reports even the same letter
            // again.
            default:
                touchIndex = -1;
                invalidate();
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    public interface onTouchIndexListener {
        void onTouchIndex(String index);
    }
}
