/*
 * Base for player UI fragments that ties a BasePresenter to the fragment's view lifecycle.
 * onCreateView inflates the subclass layout, wraps it in a Query held in $, runs init, then
 * subscribes the presenter if one is set. onDestroyView unsubscribes the presenter and onDestroy
 * destroys it. To be subscribed on a given pass, the presenter must be set through
 * setBasePresenter before that view is created.
 */
package com.baijiayun.videoplayer.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment of the player UI: inflates {@link #getLayoutId()}, gives the view to {@code $} for
 * look-ups, calls {@link #init(Bundle)}, then subscribes its presenter; unsubscribes it when the
 * view goes and destroys it with the fragment.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Replaced by a new Query for each created view.
     */
    protected Query $;
    private BasePresenter basePresenter;

    public abstract int getLayoutId();

    public void init(Bundle savedInstanceState) {
    }

    public void setBasePresenter(BasePresenter presenter) {
        this.basePresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        $ = new Query(view);
        // A subclass's init sets its views up before the presenter is subscribed.
        init(savedInstanceState);
        if (basePresenter != null) {
            basePresenter.subscribe();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (basePresenter != null) {
            basePresenter.unSubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.destroy();
        }
    }

    /**
     * Looks views up in the fragment's view: id() picks one, the others act on it (nothing when
     * it is missing).
     */
    public static class Query {
        private final View root;
        /**
         * The last picked view, shared by the chained calls; it is null when id found nothing.
         */
        private View view;

        Query(View root) {
            this.root = root;
        }

        public Query id(int id) {
            view = root.findViewById(id);
            return this;
        }

        /** The picked view as T: a view class or an interface that it implements. */
        @SuppressWarnings("unchecked")
        public <T> T view() {
            // Unchecked cast: a wrong T fails at the caller's assignment, not here.
            return (T) view;
        }

        public Query visibility(int visibility) {
            if (view != null) view.setVisibility(visibility);
            return this;
        }

        public Query clicked(View.OnClickListener listener) {
            if (view != null) view.setOnClickListener(listener);
            return this;
        }
    }

    public void showToast(String msg) {
        // Does nothing when the fragment has no context or msg is null.
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
