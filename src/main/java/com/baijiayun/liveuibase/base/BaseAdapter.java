/*
 * Adapts a list to ListView rows through one item layout. getView takes a recycled or new
 * ViewHolder for that layout, and convert then fills it with the item at that position.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of one item layout: the subclass fills each row in convert.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    private final int layoutId;
    /**
     * Holds its own copy of the elements: later changes to the caller's list reach the adapter
     * only through setNewData.
     */
    private final List<T> data = new ArrayList<>();

    public BaseAdapter(Context context, @LayoutRes int layoutId, List<T> data) {
        this.mContext = context;
        this.layoutId = layoutId;
        if (data != null) this.data.addAll(data);
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * Replaces the whole list and redraws the ListView; a null list leaves it empty.
     */
    public void setNewData(List<T> newData) {
        data.clear();
        if (newData != null) data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items move or the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
