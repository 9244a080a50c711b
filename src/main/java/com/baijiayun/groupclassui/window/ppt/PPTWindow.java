/*
 * Keeps each document window's two large states in step with the other windows through router
 * values. At most one window is stored under MaxScreenPPTWindow and at most one under
 * FullScreenPPTWindow, and taking a state first clears it on the window that held it. Every change
 * ends in OnWindowChangeListener, with order true only for this user's own max or reset, so room
 * orders replayed through onOrder are not sent back. The constructor reads iRouter and pptView, so
 * both must already be set by the view-creation hooks; onDestroy gives up whatever state the
 * window holds.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A document of the room in a window: the title bar (the document's name; for teachers and
 * assistants maximise, full screen and close) over the document's PPT view. A window is normal,
 * maximised in sync (over the seats' board, for the whole room: the change is an order the room
 * hears) or in full (the whole screen, for this user). A window that receives orders follows the
 * room's (onOrder). The router keeps the open windows (PPTWindows), the one in full screen and the
 * maximised one; the screen lays the windows out when one changes (OnWindowChangeListener).
 */
public class PPTWindow extends InteractiveBaseWindow {
    /** The screen lays the windows out; order: the change goes to the room. */
    public interface OnWindowChangeListener {
        void onWindowChange(PPTWindow window, boolean order);
    }

    private final String id;
    private final String docName;
    private final OnWindowChangeListener listener;
    private PPTView pptView;
    private boolean maxInSync;
    private boolean maxInFull;
    private boolean receiveOrder = true;

    public PPTWindow(Context context, String id, String docName, OnWindowChangeListener listener) {
        super(context);
        this.id = id;
        this.docName = docName;
        this.listener = listener;
        $.id(R.id.bjy_group_ppt_title_text).text(docName);
        // Only teachers and assistants see max, full screen and close; students see the title
        // alone.
        boolean admin = iRouter.getLiveRoom().isTeacherOrAssistant();
        for (int button : new int[]{R.id.bjy_group_ppt_max, R.id.bjy_group_ppt_full, R.id.bjy_group_ppt_close}) {
            $.id(button).visibility(admin ? View.VISIBLE : View.GONE);
        }
        $.id(R.id.bjy_group_ppt_max).clicked(v -> {
            // The user's own click stops later room orders from overriding this window.
            setReceiveOrder(false);
            if (maxInSync) resetInSync();
            else maxInSync();
        });
        $.id(R.id.bjy_group_ppt_full).clicked(v -> {
            if (maxInFull) resetInFull();
            else maxInFull();
        });
        // Closing is left to whoever listens on ClosePPTWindow, which is told the window's id.
        $.id(R.id.bjy_group_ppt_close).clicked(v -> iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple<>(id)));
        // the document is drawn again at the quality the settings name
        pptView.start();
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UpdatePPTView).observeOn(AndroidSchedulers.mainThread())
                .subscribe(originSize -> {
                    // Any UpdatePPTView event restarts the view; the payload is not read.
                    pptView.destroy();
                    pptView.start();
                }));
    }

    @Override
    protected View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.bjy_group_window_ppt, null);
        pptView = view.findViewById(R.id.bjy_group_ppt_view);
        return view;
    }

    public String getId() {
        return id;
    }

    public String getDocName() {
        return docName;
    }

    public void showTitle() {
        $.id(R.id.bjy_group_ppt_title).visibility(View.VISIBLE);
    }

    public void hideTitle() {
        $.id(R.id.bjy_group_ppt_title).visibility(View.GONE);
    }

    public boolean isMaxInSync() {
        return maxInSync;
    }

    public boolean isMaxInFull() {
        return maxInFull;
    }

    /** false: the window keeps its own layout rather than follow the room's orders. */
    public void setReceiveOrder(boolean receiveOrder) {
        this.receiveOrder = receiveOrder;
    }

    /** The room's order: this window maximised or not. */
    public void onOrder(boolean max) {
        // Ignored while receiveOrder is false or when the window is already in that state. Order
        // is false so the change is not sent back to the room.
        if (receiveOrder && max != maxInSync) setMaxInSync(max, false);
    }

    public void maxInSync() {
        setMaxInSync(true, true);
    }

    public void resetInSync() {
        setMaxInSync(false, true);
    }

    private void setMaxInSync(boolean max, boolean order) {
        // For example, when A is maximised and B takes over, A's flag clears and its button reads
        // max again, B is stored, and only B's listener call follows.
        PPTWindow old = iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        if (max && old != null && old != this) old.maxInSync = false;
        maxInSync = max;
        if (max) iRouter.setValueByKey(EventKey.MaxScreenPPTWindow, this);
        else if (old == this) iRouter.setValueByKey(EventKey.MaxScreenPPTWindow, null);
        $.id(R.id.bjy_group_ppt_max).text(max ? R.string.bjy_group_ppt_reset : R.string.bjy_group_ppt_max);
        if (old != null && old != this) old.$.id(R.id.bjy_group_ppt_max).text(R.string.bjy_group_ppt_max);
        listener.onWindowChange(this, order);
    }

    public void maxInFull() {
        PPTWindow old = iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        // The old full-screen window resets itself first, so the listener hears it leave full
        // screen before this one enters.
        if (old != null && old != this) old.resetInFull();
        maxInFull = true;
        iRouter.setValueByKey(EventKey.FullScreenPPTWindow, this);
        $.id(R.id.bjy_group_ppt_full).text(R.string.bjy_group_ppt_exit_full);
        listener.onWindowChange(this, false);
    }

    public void resetInFull() {
        maxInFull = false;
        // Only the stored window clears the value, so resetting a window that is not in full
        // screen leaves the current one alone.
        if (iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setValueByKey(EventKey.FullScreenPPTWindow, null);
        }
        $.id(R.id.bjy_group_ppt_full).text(R.string.bjy_group_ppt_full);
        listener.onWindowChange(this, false);
    }

    /** The window shown large hands its place (full screen, maximised) to the tab's window. */
    public void switchTab(PPTWindow window) {
        // A window in full screen hands full screen over. A maximised one hands over the sync
        // state, which clears its own flag through setMaxInSync. For example, with A full and
        // maximised, switchTab(B) makes A leave full screen, B enter it, and then B becomes the
        // maximised window, an order sent to the room.
        if (window == this) return;
        if (maxInFull) {
            resetInFull();
            window.maxInFull();
        }
        if (maxInSync) window.maxInSync();
    }

    @Override
    public void onDestroy() {
        if (maxInFull) resetInFull();
        // The max value is cleared directly, with no listener call, while full screen goes through
        // resetInFull so that the listener hears it.
        if (maxInSync) iRouter.setValueByKey(EventKey.MaxScreenPPTWindow, null);
        pptView.destroy();
        super.onDestroy();
    }
}
