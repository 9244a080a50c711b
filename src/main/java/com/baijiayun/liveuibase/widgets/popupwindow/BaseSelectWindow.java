/*
 * Builds a popup of text entries stacked vertically, one per string in the list, each padded by 8
 * dp and coloured from the theme. A tap on an entry passes the entry's index to whichever listener
 * is held at tap time. As tips, entries get no tap handler.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.List;

/**
 * A popup list of texts beside an anchor: a tap on an entry calls the item listener (the
 * selected entry is shown selected). As tips (isTip), the entries are only shown.
 */
public class BaseSelectWindow extends BaseAutoArrangePopupWindow {
    /**
     * Read on each tap rather than captured at construction, so it may be set or replaced after
     * the window is built. While null, taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    public BaseSelectWindow(Context context, List<String> items, Integer selectedIndex) {
        this(context, items, selectedIndex, null, false);
    }

    /** itemWidth: the entries' width in px (null: as wide as the text). */
    public BaseSelectWindow(Context context, List<String> items, Integer selectedIndex, Integer itemWidth, boolean isTip) {
        super(context);
        setFocusable(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        int padding = DisplayUtils.dip2px(context, 8);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(ThemeDataUtil.getColorSelectProduct2MainText(context));
            // The null check comes first because comparing a null Integer with i would unbox it
            // and throw. With selectedIndex 1 and three items, only the second entry is selected.
            item.setSelected(selectedIndex != null && selectedIndex == i);
            if (!isTip) {
                // A per-iteration copy of i, so each lambda reports its own index (0 for the first
                // entry) rather than the loop's changing variable.
                int position = i;
                item.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, position);
                });
            }
            root.addView(item, new LinearLayout.LayoutParams(itemWidth == null ? ViewGroup.LayoutParams.WRAP_CONTENT : itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void initViewDataHashMap() {
    }

    @Override
    public void show(View anchor) {
        showWithViewOfDirection(anchor, directionMode);
    }

    public void show(View anchor, int direction) {
        showWithViewOfDirection(anchor, direction);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
