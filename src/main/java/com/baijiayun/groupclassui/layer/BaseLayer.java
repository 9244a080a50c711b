/*
 * Base of the room's layers. A layer gets its router only when onRoomActive runs and its context
 * implements RouterListener. It loses the router in onDestroy unless a subclass keeps it by
 * overriding isDestroyRouter.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;

/**
 * A layer of the group class room. Once the room is in (onRoomActive), it has the router of the
 * screen it is in, until onDestroy.
 */
public abstract class BaseLayer extends FrameLayout {
    protected IRouter router;

    public BaseLayer(Context context) {
        super(context);
    }

    public BaseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Subclasses call this first, since it is what sets router before they read it.
     */
    public void onRoomActive() {
        if (getContext() instanceof RouterListener) {
            router = ((RouterListener) getContext()).getRouter();
        }
    }

    /** The layer is going: it lets go of the router unless it shares it (isDestroyRouter false). */
    public void onDestroy() {
        if (isDestroyRouter()) {
            router = null;
        }
    }

    protected boolean isDestroyRouter() {
        return true;
    }
}
