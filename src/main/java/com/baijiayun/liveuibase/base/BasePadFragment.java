package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A room panel: inflates getLayoutId(), then init(view) and observeActions(). Its context is the
 * hosting activity; its subscriptions (scopeProvider) end when it is destroyed.
 */
public abstract class BasePadFragment extends Fragment {
    private RouterViewModel routerViewModel;
    private Context contextReference;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }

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

    public void init(View view) {
    }

    public void observeActions() {
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @NonNull
    public Context getContextReference() {
        return contextReference;
    }

    public ScopeProvider getScopeProvider() {
        return AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY);
    }

    public void showToastMessage(String message) {
        Toast.makeText(contextReference, message, Toast.LENGTH_SHORT).show();
    }
}
