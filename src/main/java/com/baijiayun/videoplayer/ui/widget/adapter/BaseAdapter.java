/*
 * Keeps a RecyclerView adapter's items in one list that subclasses read and setData replaces as a
 * whole. Each subclass defines how it reacts to a playing time.
 */
package com.baijiayun.videoplayer.ui.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the player UI that follows the playing time.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> data = new ArrayList<>();

    /** Replaces the items; the list holds items of this adapter's type. */
    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            // The unchecked cast checks no element, so an item of the wrong type fails only when a
            // subclass reads it. A null list simply empties the adapter.
            data.addAll((List<T>) list);
        }
        notifyDataSetChanged();
    }

    /** The playing time moved to {@code seconds}. */
    public abstract void update(int seconds);

    @Override
    public int getItemCount() {
        return data.size();
    }
}
