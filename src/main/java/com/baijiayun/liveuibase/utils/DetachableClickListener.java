/*
 * Forwards each onShow to the wrapped listener until the watcher added by clearOnDetach sees the
 * dialog's decor view leave its window. After that it drops the reference, and later onShow calls
 * do nothing.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * A dialog's show listener that lets go of the listener it wraps once the dialog's window is
 * detached, so a dialog kept by the system no longer holds the fragment or activity behind it.
 */
public final class DetachableClickListener implements DialogInterface.OnShowListener {
    private DialogInterface.OnShowListener delegate;

    private DetachableClickListener(DialogInterface.OnShowListener delegate) {
        this.delegate = delegate;
    }

    public static DetachableClickListener wrap(DialogInterface.OnShowListener delegate) {
        return new DetachableClickListener(delegate);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The delegate is null once the window has detached, so a later show is ignored.
        if (delegate != null) {
            delegate.onShow(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        // Must be called once the dialog has a window; without one, no watcher is added and the
        // delegate is kept for good.
        if (dialog.getWindow() == null) return;
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        delegate = null;
                    }
                });
    }
}
