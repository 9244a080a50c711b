/*
 * Stand-in for the courseware/whiteboard renderer (a WebView that draws the pages, not runnable
 * here): a plain view that keeps what the room UI sets (background, page-number view, edit mode,
 * started, and the quality it started at: LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) and shows it as a
 * solid colour, with the name and page number of the document it is given in place of the drawn
 * page; the texts of the word brush show on it, one under another.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;

public class PPTView extends FrameLayout {
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;
    private boolean pageViewShown = true;
    private boolean started;
    private boolean originSize;
    private int backgroundColor;
    private TextView docText;
    private LinearLayout texts;

    public PPTView(Context context) {
        super(context);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page (0 first) of the document. */
    public void showDoc(String name, int page) {
        if (docText == null) {
            docText = new TextView(getContext());
            docText.setGravity(Gravity.CENTER);
            docText.setTextSize(18);
            docText.setTextColor(0xFFBDBDBD);
            addView(docText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        docText.setText(name + "  " + (page + 1));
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

    /** Draws a text of the word brush: its size (sp), bold, italic and colour. */
    public void drawText(String text, int textSize, boolean bold, boolean italic, int color) {
        if (texts == null) {
            texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextSize(textSize);
        view.setTextColor(color);
        view.setTypeface(Typeface.defaultFromStyle((bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0)));
        texts.addView(view);
    }

    public void destroy() {
        started = false;
    }
}
