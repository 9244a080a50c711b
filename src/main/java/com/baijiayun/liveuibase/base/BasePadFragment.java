/*
 * Panel base: onCreateView only inflates the layout, then onViewCreated runs init(view) before
 * observeActions, so observers can use the views found in init. The RouterViewModel is not looked
 * up here: whoever creates the panel must call setRouterViewModel, otherwise getRouterViewModel
 * returns null. The helpers show dialogs as child fragments and show toasts only while the panel
 * has a context.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A panel of the room built from its layout: init(view) then observeActions() run when the view
 * is created. Subscriptions made with scopeProvider end when the fragment is destroyed.
 */
public abstract class BasePadFragment extends Fragment {
    private RouterViewModel routerViewModel;
    private ScopeProvider scopeProvider;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        observeActions();
    }

    protected void init(View view) {
    }

    protected void observeActions() {
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    /**
     * requireContext throws when the fragment is not attached, unlike the getContext check in
     * showToastMessage.
     */
    protected Context getContextReference() {
        return requireContext();
    }

    protected ScopeProvider getScopeProvider() {
        // Created on first use and then reused, so all of this fragment's subscriptions share one
        // lifecycle scope.
        if (scopeProvider == null) scopeProvider = AndroidLifecycleScopeProvider.from(this);
        return scopeProvider;
    }

    protected void showDialogFragment(DialogFragment dialogFragment) {
        // A dialog already added is not shown again. It goes into the child fragment manager,
        // tagged with its class name, so it belongs to this panel.
        if (dialogFragment.isAdded()) return;
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    protected void showToastMessage(String message) {
        // Without a context, for example after detaching, the toast is dropped.
        if (getContext() != null) new ToastUtil(getContext()).setText(message).create().show();
    }
}
