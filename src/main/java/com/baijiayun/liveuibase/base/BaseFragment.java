/*
 * Fragment base: onCreateView inflates getLayoutId() without attaching it, wraps the view for $,
 * then calls init. This lets init use view and $ before onViewCreated.
 */
package com.baijiayun.liveuibase.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment built from its layout; $ queries its views.
 */
public abstract class BaseFragment extends Fragment {
    protected View view;
    protected QueryPlus $;

    public abstract int getLayoutId();

    protected abstract void init(@Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        $ = QueryPlus.with(view);
        // Runs on every view creation, including when the view is destroyed and built again.
        init(savedInstanceState);
        return view;
    }
}
