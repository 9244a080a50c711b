/*
 * Caches a list row's view and the child views looked up in it. The holder is stored as the view's
 * tag, so a recycled row gets its holder back instead of being inflated again.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A row of a BaseAdapter: its view, and its child views found once by id. */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Package-private. Returns the tagged holder of a recycled view; otherwise it inflates
     * layoutId without attaching it, since the list adds the returned view itself.
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) return (ViewHolder) convertView.getTag();
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A missing id caches null, so that id is searched again on every call.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked: asking for the wrong view type fails with ClassCastException where the caller
        // uses the result.
        return (T) view;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
