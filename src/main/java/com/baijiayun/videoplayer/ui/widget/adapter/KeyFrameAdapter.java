/*
 * Feeds key frames to a list with one TextView per row, built in code. setData filters the frames
 * by parsed time against the duration and resets the marked row. update is given each playing
 * time; it finds the last row whose time has been reached and acts only when that row changes. It
 * then redraws the old and new rows and, if bindRecycler was called, scrolls to the new one.
 * onBindViewHolder colors the marked row and wires its tap.
 */
package com.baijiayun.videoplayer.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The key frames as rows of their time and title; the row of the key frame being played (the last one at or
 * before the playing time) is marked and scrolled into view. Key frames past the video's end are
 * left out. A tap hands the key frame to onItemClick.
 */
public class KeyFrameAdapter extends BaseAdapter<KeyFrameBean> {
    private static final int COLOR_CURRENT = Color.parseColor("#FF1E5EFF");

    private final Context context;
    private final int durationSec;
    private final Function1<KeyFrameBean, Unit> onItemClick;
    private RecyclerView recyclerView;
    /**
     * Index in data of the marked row, or -1 for none. setData resets it because an old index
     * would point at a different item.
     */
    private int currentIndex = -1;

    public KeyFrameAdapter(Context context, int durationSec, Function1<KeyFrameBean, Unit> onItemClick) {
        this.context = context;
        this.durationSec = durationSec;
        this.onItemClick = onItemClick;
    }

    public void bindRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void setData(java.util.List<?> list) {
        java.util.List<KeyFrameBean> shown = new java.util.ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                // Every item must be a KeyFrameBean; anything else throws ClassCastException.
                KeyFrameBean bean = (KeyFrameBean) item;
                // A duration of 0 or less keeps every frame, and an offset that does not parse
                // gives -1, which is always kept. With durationSec 600, an offset of 0:10:01 (601)
                // is dropped and 0:10:00 stays.
                if (durationSec <= 0 || seconds(bean) <= durationSec) {
                    shown.add(bean);
                }
            }
        }
        currentIndex = -1;
        super.setData(shown);
    }

    @Override
    public void update(int seconds) {
        int index = -1;
        // This keeps the last index whose time has been reached, not the largest time, so it
        // matches the frame being played only when the list is in time order. For example, offsets
        // 0, 60 and 120 at 90 seconds give index 1. Unparsed offsets (-1) match any time that is
        // not negative.
        for (int i = 0; i < data.size(); i++) {
            if (seconds(data.get(i)) <= seconds) {
                index = i;
            }
        }
        // Returning when nothing changed stops repeated calls from redrawing rows and scrolling
        // the list each time.
        if (index == currentIndex) return;
        int last = currentIndex;
        currentIndex = index;
        // The old row is redrawn so it loses its color; index can become -1 when the time moves
        // back before the first frame.
        if (last >= 0) notifyItemChanged(last);
        if (index >= 0) {
            notifyItemChanged(index);
            if (recyclerView != null) recyclerView.scrollToPosition(index);
        }
    }

    /** "H:M:S" in seconds; -1 when it does not read. */
    private static int seconds(KeyFrameBean bean) {
        // A null offset gives an empty array and so -1. For example, 1:02:03 gives 3600 + 120 + 3
        // = 3723, while 02:03 or 1:2:x give -1.
        String[] parts = bean.timeOffset == null ? new String[0] : bean.timeOffset.split(":");
        if (parts.length != 3) return -1;
        try {
            return Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60
                    + Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 8dp converted to pixels for this screen's density, e.g. 16 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyFrameBean bean = data.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(bean.title == null ? bean.timeOffset : bean.timeOffset + "  " + bean.title);
        // Every bound row sets its color either way, because a recycled view keeps the last color
        // set on it.
        textView.setBackgroundColor(position == currentIndex ? COLOR_CURRENT : Color.TRANSPARENT);
        // The listener is set again on each bind, so a recycled view reports the bean it now
        // shows.
        textView.setOnClickListener(v -> onItemClick.invoke(bean));
    }
}
