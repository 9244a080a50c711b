/*
 * Base of the room's windows on top of BaseWindow. At view creation it casts BaseWindow's
 * routerListener to RouterListener to pick up the shared router. onRoomStatusChange is the hook
 * that subclasses override to show or hide with the room's state.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.base.BaseWindow;

/**
 * A window of the group class room: it has the router of the screen it is in (iRouter) from
 * before its view is made, and hears when the room becomes active.
 */
public abstract class InteractiveBaseWindow extends BaseWindow {
    protected IRouter iRouter;

    public InteractiveBaseWindow(Context context) {
        super(context);
    }

    @Override
    protected void doOnCreateView(Context context) {
        // The listener must implement RouterListener, or this cast throws.
        iRouter = ((RouterListener) routerListener).getRouter();
    }

    /** The room became active (true) or not, with the window in its layer; answers whether it shows. */
    public boolean onRoomStatusChange(boolean isActive) {
        // By default a window shows exactly while the room is active.
        return isActive;
    }
}
