/*
 * Stand-in for the courseware/whiteboard renderer (a WebView that draws the pages, not runnable
 * here): a plain view that keeps what the room UI sets (background, page-number view, edit mode,
 * started, and the quality it started at: LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) and shows it as a
 * solid colour.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;

public class PPTView extends FrameLayout {
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;
    private boolean pageViewShown = true;
    private boolean started;
    private boolean originSize;
    private int backgroundColor;

    public PPTView(Context context) {
        super(context);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
        originSize = LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE;
    }

    /** The pages are drawn at their original size (else smooth), as at the last start. */
    public boolean isOriginSize() {
        return originSize;
    }

    public boolean isStarted() {
        return started;
    }

    public void setPPTBackgroundColor(int color) {
        backgroundColor = color;
        setBackgroundColor(color);
    }

    public int getPPTBackgroundColor() {
        return backgroundColor;
    }

    public void hidePageView() {
        pageViewShown = false;
    }

    public void showPageView() {
        pageViewShown = true;
    }

    public boolean isPageViewShown() {
        return pageViewShown;
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        editMode = mode;
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return editMode;
    }

    public void destroy() {
        started = false;
    }
}
