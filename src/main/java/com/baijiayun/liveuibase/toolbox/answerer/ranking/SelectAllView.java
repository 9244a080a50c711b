/*
 * Draws a square tri-state check box from one int. A value of 0 draws only the gray outline, 1
 * adds a blue fill over the lower half, and any other value fills the whole inside.
 * setSelectStatus stores the value and invalidates, so onDraw repaints from it.
 */
package com.baijiayun.liveuibase.toolbox.answerer.ranking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ranking's select-all box: 0 none, 1 some, 2 all selected (empty, half filled, filled). */
public class SelectAllView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectStatus;

    public SelectAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum size is 16 dp on each side, converted with the display density; for example,
        // density 3 gives 48 px.
        setMinimumWidth((int) (16 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (16 * getResources().getDisplayMetrics().density));
    }

    public int getSelectedStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // The outline is inset by one pixel so the stroke isn't clipped at the view's edges.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        if (selectStatus == 0) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1795FF);
        // Status 1 starts the fill at mid height, so a 48 px tall view fills from 24 down to 47.
        canvas.drawRect(1, selectStatus == 1 ? getHeight() / 2f : 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
