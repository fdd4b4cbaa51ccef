/*
 * Picasso calls transform with each loaded bitmap and caches the results by key. The key carries
 * the width, so different widths never share a cache entry.
 */
package com.example.phone.tools;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales the picture to the given width, keeping its aspect ratio.
 */
public class Pic_Transformation implements Transformation {
    private int targetWidth;

    public Pic_Transformation(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (targetWidth <= 0 || source.getWidth() == targetWidth) {
            return source;
        }
        // Long math keeps the product from overflowing, and the height is never below 1 pixel.
        // Example: a 1000x500 source at width 300 gives 500*300/1000 = 150.
        int height = Math.max(1, (int) ((long) source.getHeight() * targetWidth / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, height, true);
        // Picasso expects the input to be recycled whenever a different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "Pic_Transformation" + targetWidth;
    }
}
