/*
 * Draws a tab strip above the PPT windows while one of them is maximized or full-screen and more
 * than one is open. It is shown only to a teacher or assistant. refreshTabs reads shared router
 * state: the PPTWindows queue, the FullScreenPPTWindow and MaxScreenPPTWindow values, and
 * FullScreenWidth. It rebuilds the strip from scratch on each call, hides or shows each window's
 * own title, and wires tab clicks to switchTab and the close icons to the ClosePPTWindow subject.
 * refreshBtn swaps the icons of the two buttons on the strip depending on whether the selected
 * window is maximized in full or in sync. show only toggles visibility, and only while some window
 * is maximized or full-screen.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PPTTabLayer extends BaseLayer {


    /**
     * Loaded together by initDrawables the first time refreshBtn finds fullDrawable null.
     */
    protected Drawable maxResetDrawable;
    protected Drawable fullDrawable;
    protected Drawable fullResetDrawable;
    /**
     * Built once, on the first refresh that shows the strip, then reused by every later rebuild.
     */
    private Drawable tabSelectedDrawable;
    /**
     * Both button references are replaced on every refreshTabs inflate, and refreshBtn reads them;
     * before the first refresh they are null and refreshBtn only loads drawables.
     */
    private ImageView ivMaxFull;
    private ImageView ivMaxSync;
    private final Context context;

    /**
     * Default tab width in dp, converted to pixels with dip2px before use.
     */
    private static final int TAB_WIDTH = 200;

    public PPTTabLayer(Context context) {
        this(context, null);
    }


    public PPTTabLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTTabLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public PPTTabLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }


    @Override
    protected boolean isDestroyRouter() {
        return false;
    }

    /**
     * False while no router is attached, so refreshTabs and refreshBtn silently do nothing then.
     */
    private boolean isAdmin() {
        return router != null && router.getLiveRoom().isTeacherOrAssistant();
    }

    private void initDrawables() {
        fullDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_to_full_layer);
        fullResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_reset_to_sync_layer);
        maxResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_max_reset_to_sync_layer);
    }

    public void refreshTabs() {
        if (!isAdmin()) return;

        // A new root is inflated on each call, and the removeAllViews below drops the previous
        // one, so repeated refreshes never stack strips.
        View root = View.inflate(context, R.layout.bjy_group_layout_ppt_tab, null);

        ivMaxFull = root.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = root.findViewById(R.id.window_titled_max_in_sync_layer);
        LinearLayout llContainer = root.findViewById(R.id.window_titled_title_container);
        removeAllViews();
        llContainer.removeAllViews();

        ConcurrentLinkedQueue<PPTWindow> pptWindows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (pptWindows == null || pptWindows.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        PPTWindow fullWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        // 既非全屏也非最大化
        if (fullWindow == null && maxWindow == null) {
            for (PPTWindow window : pptWindows) {
                window.showTitle();
            }
            setVisibility(GONE);
            return;
        }

        // A snapshot of the shared queue fixes the count, the divider indexing and the list the
        // close handlers see, even if the queue changes later.
        List<PPTWindow> windows = new ArrayList<>(pptWindows);
        // With a single window its own title bar is enough, so no tabs are shown even if it is
        // maximized.
        if (windows.size() == 1) {
            PPTWindow pptWindow = windows.get(0);
            if (pptWindow != null) {
                pptWindow.showTitle();
            }
            setVisibility(GONE);
            return;
        }

        // The tabs take over from the per-window titles while the strip is visible.
        for (PPTWindow window : windows) {
            window.hideTitle();
        }
        setVisibility(VISIBLE);

        if (tabSelectedDrawable == null) {
            tabSelectedDrawable = new DrawableBuilder()
                    .solidColor(0x66313847)
                    .cornerRadii(DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 6), 0, 0)
                    .build();
        }

        int count = windows.size();
        // A missing width defaults to 0.
        int width = router.getValueByKey(EventKey.FullScreenWidth, Integer.class, 0) - DisplayUtils.dip2px(context, 100);
        int tabWidth = DisplayUtils.dip2px(context, TAB_WIDTH);
        // Shrinks tabs only when a screen width is known and 200dp tabs would overflow it. For
        // example, 5 tabs at 400px each need 2000px, but with a 1600px usable width each tab gets
        // 320px. A missing width gives 0 minus the 100dp margin, which is negative, so this
        // branch is skipped and the default tab width is kept.
        if (width > 0 && tabWidth * count > width) {
            tabWidth = width / count;
        }

        // 全屏窗口优先作为当前选中窗口
        if (fullWindow != null) {
            maxWindow = fullWindow;
        }

        // Runs after the new buttons were looked up above, so the icons land on the current strip.
        refreshBtn(fullWindow != null);
        int index = 0;
        View divider = null;
        for (PPTWindow window : windows) {
            View itemView = View.inflate(context, R.layout.bjy_group_item_ppt_title, null);
            // 处理最后一个window的divider
            if (index == count - 1) {
                itemView.findViewById(R.id.view_div).setVisibility(INVISIBLE);
            }
            // 处理max的divider显示及背景
            if (window == maxWindow && (maxWindow.isMaxInSync() || maxWindow.isMaxInFull())) {
                itemView.findViewById(R.id.view_div).setVisibility(INVISIBLE);
                if (divider != null) {
                    divider.setVisibility(INVISIBLE);
                }
                itemView.setBackground(tabSelectedDrawable);
            } else {
                itemView.setBackground(null);
            }
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(window.getDocName());
            // Closing the maximized window first hands the selection to the last other window in
            // the snapshot: with [A, B, C], closing C switches to B and closing A switches to C.
            // When it is the only window, the handler returns without posting a close.
            itemView.findViewById(R.id.iv_close).setOnClickListener(v -> {
                if (window.isMaxInSync() || window.isMaxInFull()) {
                    if (windows.isEmpty() || windows.size() <= 1) {
                        return;
                    }
                    List<PPTWindow> list = new ArrayList<>(windows);
                    if (list.remove(window)) {
                        PPTWindow newWindow = list.get(list.size() - 1);
                        if (newWindow == window) {
                            return;
                        }
                        window.switchTab(newWindow);
                    }
                }
                router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(window.getId()));
            });
            // Each tab click asks the currently selected window to switch to this tab's window;
            // clicking the selected tab passes the window itself.
            PPTWindow selectedWindow = maxWindow;
            itemView.setOnClickListener(v -> selectedWindow.switchTab(window));
            llContainer.addView(itemView, tabWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            divider = itemView.findViewById(R.id.view_div);
            index++;
        }

        // The strip is a 30dp band pinned to the top of this layer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30));
        layoutParams.gravity = Gravity.TOP;
        addView(root, layoutParams);
        PPTWindow finalSelectedWindow = maxWindow;
        // Toggles the selected window: reset if it is already maximized in full, otherwise
        // maximize it in full.
        ivMaxFull.setOnClickListener(v -> {
            finalSelectedWindow.setReceiveOrder(false);
            if (finalSelectedWindow.isMaxInFull()) {
                finalSelectedWindow.resetInFull();
            } else {
                finalSelectedWindow.maxInFull();
            }
        });
        ivMaxSync.setOnClickListener(v -> {
            finalSelectedWindow.setReceiveOrder(false);
            finalSelectedWindow.resetInSync();
        });
    }

    /**
     * 切换全屏最大化显示
     */
    public void refreshBtn(boolean maxInFull) {
        // maxInFull true hides the sync button and gives the full button its reset icon; false
        // shows both buttons with their normal icons.
        if (!isAdmin()) return;
        if (fullDrawable == null) {
            initDrawables();
        }
        if (maxInFull) {
            if (ivMaxSync != null) {
                ivMaxSync.setVisibility(INVISIBLE);
                ivMaxFull.setImageDrawable(fullResetDrawable);
            }
        } else {
            if (ivMaxSync != null) {
                ivMaxSync.setVisibility(VISIBLE);
                ivMaxSync.setImageDrawable(maxResetDrawable);
                ivMaxFull.setImageDrawable(fullDrawable);
            }
        }
    }

    /**
     * Unlike refreshTabs, this does not check the user's role; the show flag is honoured only when
     * a window is maximized or full-screen.
     */
    public void show(boolean show) {
        ConcurrentLinkedQueue<PPTWindow> pptWindows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (pptWindows == null || pptWindows.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        PPTWindow fullWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        // 既非全屏也非最大化
        if (fullWindow == null && maxWindow == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(show ? VISIBLE : GONE);
    }
}
