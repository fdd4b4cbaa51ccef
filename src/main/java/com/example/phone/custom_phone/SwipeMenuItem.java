/*
 * Holds the look of one swipe-menu button, set field by field before the menu shows it.
 */
package com.example.phone.custom_phone;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in pixels, title (size in sp, color) and icon.
 */
public class SwipeMenuItem {
    /**
     * Kept only to resolve the resource id given to setIcon.
     */
    private final Context context;
    private Drawable background, icon;
    private int width, titleSize, titleColor;
    private String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Resolves the drawable at once, so an unknown id throws here rather than when the button is
     * drawn.
     */
    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }
}
