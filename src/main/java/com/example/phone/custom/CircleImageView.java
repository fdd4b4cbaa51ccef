/*
 * Draws the ImageView through a circular clip that is recomputed from the current size on every
 * draw.
 */
package com.example.phone.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: the image is cropped to fill the view and drawn inside the largest centred circle.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    /**
     * One Path is reused for every draw; it is reset first so circles from earlier sizes don't add
     * up.
     */
    private final Path path = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side: a 200 by 100 view gives centre (100, 50) and radius
        // 50.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Set before super.onDraw paints the image, so pixels outside the circle are never drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
