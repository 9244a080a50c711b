/*
 * FrameLayout that hosts windows. addWindow moves a window's view into it and removeWindow drops
 * it; later windows draw above earlier ones.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The layer the room shows its windows in (the toolbox layer): a FrameLayout whose children are
 * the windows' views.
 */
public class BaseLayer extends FrameLayout implements ILayer {
    public BaseLayer(Context context) {
        super(context);
    }

    public BaseLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addWindow(IWindow window) {
        View view = window.getView();
        // A window with no view, or one already in this layer, is left alone, so adding it twice
        // still leaves one child.
        if (view == null || view.getParent() == this) return;
        // A view can have only one parent, so it is first taken out of its old layer.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view);
    }

    @Override
    public void removeWindow(IWindow window) {
        // Removing a window whose view is not a child changes nothing.
        if (window != null && window.getView() != null) removeView(window.getView());
    }
}
