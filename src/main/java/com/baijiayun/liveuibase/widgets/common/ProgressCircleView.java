/*
 * Keeps a clamped ratio and redraws on each change. onDraw paints a grey full ring, then a blue
 * arc over it starting at the top.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with a ratio from 0 to 1 (download or connection progress).
 */
public class ProgressCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ratio;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRatio(float ratio) {
        // Out-of-range ratios are clamped: for example, 1.3 becomes 1 and -0.2 becomes 0.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring's width is a tenth of the smaller side, at least 2 px. A 100 by 80 view gets 8
        // px, and the oval is inset by that width so the stroke stays inside the view.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        // -90 degrees is the top, and a positive sweep runs clockwise. A ratio of 0.25 sweeps 90
        // degrees, from the top to the right side.
        canvas.drawArc(oval, -90, 360 * ratio, false, paint);
    }
}
