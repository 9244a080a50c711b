/*
 * Window base built from the common title layout by view binding. onCreateView inflates it and
 * wires the close button, then onViewCreated calls onCreateContentView so the subclass can fill
 * clContentContainer. The close button runs onCloseWindow, which destroys the window by default.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.databinding.UibaseWindowCommonLayoutBinding;

/**
 * A window with a title bar (title and close button) over a content area that the subclass fills
 * in onCreateContentView. The content is made once the window's view exists.
 */
public abstract class BaseTitleWindow extends BaseWindow {
    protected ViewGroup clContentContainer;
    private UibaseWindowCommonLayoutBinding binding;

    public BaseTitleWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent; the layer gives the view its layout params when the view is
        // added.
        binding = UibaseWindowCommonLayoutBinding.inflate(LayoutInflater.from(context));
        clContentContainer = binding.uibaseWindowContentContainer;
        binding.uibaseWindowTitleContainer.baseWindowTitleClose.setOnClickListener(v -> onCloseWindow());
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        // Passes the window's stored context field, not the method's argument.
        onCreateContentView(this.context);
    }

    protected abstract void onCreateContentView(Context context);

    public void setTitle(String title) {
        // binding exists only after onCreateView, so setTitle works only once the view has been
        // created.
        binding.uibaseWindowTitleContainer.baseWindowTitleName.setText(title);
    }

    /** The close button: the window is destroyed. */
    protected void onCloseWindow() {
        onDestroy();
    }
}
