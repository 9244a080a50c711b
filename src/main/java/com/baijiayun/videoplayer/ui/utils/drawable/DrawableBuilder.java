/*
 * Collects a fill color and four corner radii, then makes a GradientDrawable rectangle from them.
 * Both setters return the builder, so calls can be chained. Values left unset stay 0, which means
 * a fully transparent fill and square corners.
 */
package com.baijiayun.videoplayer.ui.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a filled rectangle with rounded corners.
 */
public class DrawableBuilder {
    private int solidColor;
    private final float[] radii = new float[8];

    public DrawableBuilder solidColor(int color) {
        this.solidColor = color;
        return this;
    }

    /** Corner radii in px, clockwise from the top left. */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // GradientDrawable takes eight values, an x and a y radius for each corner, and each
            // corner's single value fills both. For example, cornerRadii(8, 8, 0, 0) gives
            // {8,8,8,8,0,0,0,0}, which rounds only the top.
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solidColor);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
