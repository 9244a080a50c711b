/*
 * Collects a GradientDrawable's settings in fields through chained setters and applies them all in
 * build(), which makes a new drawable on every call, so one builder can produce several alike
 * drawables. Stroke and corners each have two forms: a ColorStateList stroke wins over
 * strokeColor, and a per-corner radius array wins over the single radius.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a GradientDrawable: shape, fill, stroke and corners.
 */
public class DrawableBuilder {
    /**
     * Starts as a rectangle, while solidColor, strokeWidth and strokeColor start at 0, so an unset
     * fill is colour 0 and no stroke is drawn until a width above 0 is set.
     */
    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    private int strokeWidth;
    private int strokeColor;
    private ColorStateList strokeColorStateList;
    private float cornerRadius;
    /**
     * Eight values, an x and a y radius per corner, in the order setCornerRadii takes them. Once
     * it is non-null it overrides cornerRadius in build().
     */
    private float[] cornerRadii;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeColorStateList(ColorStateList colors) {
        strokeColorStateList = colors;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    /** Top-left, top-right, bottom-right, bottom-left. */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    public DrawableBuilder topLeftRadius(int radius) {
        return radius(0, radius);
    }

    public DrawableBuilder bottomLeftRadius(int radius) {
        return radius(3, radius);
    }

    /** One corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), the others as they were. */
    private DrawableBuilder radius(int corner, int radius) {
        if (cornerRadii == null) {
            cornerRadii = new float[8];
            // The corners not named take the single radius set so far, so cornerRadius must be
            // called before a single-corner setter to count. For example, cornerRadius(8) then
            // topLeftRadius(0) gives 0,0,8,8,8,8,8,8.
            java.util.Arrays.fill(cornerRadii, cornerRadius);
        }
        cornerRadii[corner * 2] = radius;
        cornerRadii[corner * 2 + 1] = radius;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        // A colour list wins over strokeColor and is applied at any width, even 0. A plain
        // strokeColor is applied only for a width above 0.
        if (strokeColorStateList != null) {
            drawable.setStroke(strokeWidth, strokeColorStateList);
        } else if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        return drawable;
    }
}
