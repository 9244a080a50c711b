/*
 * Gives a RecyclerView one shared click listener. Each item view gets it whenever the view is
 * attached, and a click looks up that view's adapter position and passes it to the registered
 * OnItemClickListener. Create it with addTo, then chain setOnItemClickListener.
 */
package com.baijiayun.livecore.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: each attached item view gets a click listener that reports the
 * item's adapter position.
 */
public class LPRecyclerItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * All item views share this listener. Clicks are ignored while no listener is set, and also
     * when the view has no adapter position (NO_POSITION).
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private LPRecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // This replaces any click listener the item view already had. Recycled views get
                // it again on every attach, so the detach callback has nothing to undo.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Each call registers one more attach listener on the RecyclerView, so call it once per
     * RecyclerView.
     */
    public static LPRecyclerItemClickSupport addTo(RecyclerView view) {
        return new LPRecyclerItemClickSupport(view);
    }

    public LPRecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
