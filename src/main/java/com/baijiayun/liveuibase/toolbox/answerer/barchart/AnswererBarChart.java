/*
 * Draws the answer-sheet result on the canvas. The count and rate strings go on the first text
 * line. Below them come one bar per option, scaled from 0 to 100 between the chart's top and
 * bottom, each with its label under it. None of the setters calls invalidate, so new values show
 * on the next draw.
 */
package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer-sheet result chart: one bar per option with its selected rate (percent), right
 * options in another colour, and the submit count and right rate written above.
 */
public class AnswererBarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] horizontalAxis = new String[0];
    private float[] dataList = new float[0];
    private final List<String> selectedAxis = new ArrayList<>();
    private String countString = "";
    private String rateString = "";

    public AnswererBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 12 scaled by screen density; every line height below derives from it.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setHorizontalAxis(String[] horizontalAxis) {
        this.horizontalAxis = horizontalAxis;
    }

    public void setDataList(float[] dataList) {
        this.dataList = dataList;
    }

    public void setSelectedAxis(List<String> selectedAxis) {
        this.selectedAxis.clear();
        // Copied into the chart's own list, so later changes to the caller's list do not change
        // the colours.
        this.selectedAxis.addAll(selectedAxis);
    }

    public void setCountString(String countString) {
        this.countString = countString;
    }

    public void setRateString(String rateString) {
        this.rateString = rateString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One line is 1.5 text heights; the header baseline sits one line down.
        float line = paint.getTextSize() * 1.5f;
        paint.setColor(Color.DKGRAY);
        canvas.drawText(countString + "  " + rateString, 0, line, paint);
        // Bars are drawn only for indices both arrays have, so a longer array's extra entries are
        // ignored.
        int n = Math.min(horizontalAxis.length, dataList.length);
        if (n == 0) {
            return;
        }
        // Bars run from two lines down to one line above the bottom, leaving room for the labels.
        float top = line * 2, bottom = getHeight() - line;
        float slot = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            // Each bar is the middle half of its slot; e.g. width 400 and 4 options give slots of
            // 100, and the second bar runs from 125 to 175.
            float left = i * slot + slot / 4, right = (i + 1) * slot - slot / 4;
            // The value is a percent: 50 reaches halfway up, 100 the top.
            float barTop = bottom - (bottom - top) * dataList[i] / 100f;
            // Options whose label is in the selected list get the first colour.
            paint.setColor(selectedAxis.contains(horizontalAxis[i]) ? Color.rgb(0x2e, 0x7d, 0x32) : Color.rgb(0x1e, 0x88, 0xe5));
            canvas.drawRect(left, barTop, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(horizontalAxis[i], left, bottom + line * 0.8f, paint);
        }
    }
}
