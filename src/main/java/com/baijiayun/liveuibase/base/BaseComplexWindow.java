/*
 * Base of windows that switch between fragments under one title bar. onCreateView builds the shell
 * and gives its container a fresh id. onViewCreated sets the bar's buttons and listeners from the
 * subclass hooks, and the first attach calls initView once. showFragment swaps the visible
 * fragment through the given FragmentManager and records every fragment it has shown, so onDestroy
 * can remove them all in one transaction before the window itself is destroyed.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A window with a title bar (back, title, refresh, exit) over a container that shows one fragment
 * at a time. initView runs once the window's view is first attached (after the subclass is
 * constructed), so subclasses can show their first fragment from there.
 */
public abstract class BaseComplexWindow extends BaseWindow {
    protected RouterViewModel mRouterViewModel;
    protected FragmentManager fragmentManager;
    private Fragment currentFragment;
    private final List<Fragment> shownFragments = new ArrayList<>();
    private boolean initialized;
    private int containerId;

    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected View onCreateView(Context context) {
        // The context must be a FragmentActivity, so the window gets the activity's own
        // RouterViewModel; any other context fails the cast.
        mRouterViewModel = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_complex_window, null);
        View container = view.findViewById(R.id.complex_window_container);
        // A generated id keeps the container unique in the activity, so add(containerId, ...)
        // finds this window's container even when several windows of this layout are shown.
        containerId = View.generateViewId();
        container.setId(containerId);
        return view;
    }

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        $.id(R.id.iv_complex_window_back).visibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
        $.id(R.id.iv_complex_window_refresh).visibility(isShowRefreshBtn() ? View.VISIBLE : View.GONE);
        setTitle(getDefaultWindowTitle());
        setExitListener();
        setBackListener();
        setRefreshListener();
        onCreateContainerView(context);
        // The listener stays registered, so a detach followed by a re-add to a layer reaches it
        // again; the flag keeps initView to the first attach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (initialized) return;
                initialized = true;
                initView();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The exit button destroys the window directly; a subclass can override this to do something
     * else first.
     */
    protected void setExitListener() {
        $.id(R.id.iv_complex_window_exit).clicked(v -> onDestroy());
    }

    protected void setBackListener() {
    }

    protected void setRefreshListener() {
    }

    protected String getDefaultWindowTitle() {
        return "";
    }

    protected void initView() {
    }

    protected void onCreateContainerView(Context context) {
    }

    protected boolean isShowBackBtn() {
        return false;
    }

    protected boolean isShowRefreshBtn() {
        return false;
    }

    /** Shows the fragment in the window's container, hiding the one shown before. */
    protected void showFragment(Fragment fragment) {
        // After the window is destroyed a late call commits nothing, and a null fragment is
        // ignored.
        if (fragment == null || isDestroy()) return;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Showing the current fragment again only shows it, so it is not hidden and shown in the
        // same transaction.
        if (currentFragment != null && currentFragment != fragment) transaction.hide(currentFragment);
        // A fragment added before is just shown again with its state; a new one is added to this
        // window's container.
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(containerId, fragment);
        // Committing with state loss allowed means a change made after the activity saved its
        // state does not throw, though it may be missing after a restore.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Each fragment is recorded once, in order of first showing, for onDestroy to remove.
        if (!shownFragments.contains(fragment)) shownFragments.add(fragment);
    }

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setTitle(String title) {
        $.id(R.id.tv_complex_window_title).text(title);
    }

    protected void setBackBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_back).visibility(visibility);
    }

    protected void setRefreshBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_refresh).visibility(visibility);
    }

    @Override
    public void onDestroy() {
        // No transaction is begun when nothing was ever shown or the manager is already destroyed.
        if (fragmentManager != null && !shownFragments.isEmpty() && !fragmentManager.isDestroyed()) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : shownFragments) {
                // Hidden fragments are removed too, not only the current one; those no longer
                // added are skipped.
                if (fragment.isAdded()) transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        // Cleared after the commit, so a second onDestroy finds nothing left to remove.
        shownFragments.clear();
        currentFragment = null;
        super.onDestroy();
    }
}
