/*
 * Activity base: onCreate locks portrait unless told otherwise, then sets the layout. The helpers
 * change fragments in the support manager with commits that tolerate a saved state.
 */
package com.baijiayun.liveuibase.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.utils.ToastUtil;

/**
 * A screen of one layout: onCreate sets getLayoutId() as its content (in portrait, unless
 * isDefaultOrientation says the screen sets its own), with the fragments it puts in its containers.
 */
public abstract class BaseScreenActivity extends AppCompatActivity {
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDefaultOrientation()) {
            // Requested before the content is set; a screen returning false from
            // isDefaultOrientation keeps whatever orientation it or its manifest asks for.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
    }

    /** false: the screen sets its own orientation. */
    protected boolean isDefaultOrientation() {
        return true;
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        // replace removes whatever fragments sit in that container before adding this one; a
        // commit after the state is saved does not throw but may be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        // A fragment that was never added, or is already removed, needs no transaction.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    protected void removeAllFragment() {
        // Every fragment the manager holds is removed, whatever container it is in, with one
        // commit each.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            removeFragment(fragment);
        }
    }

    protected void showToastMessage(String message) {
        new ToastUtil(this).setText(message).create().show();
    }

    protected void showToastMessage(@StringRes int message) {
        showToastMessage(getString(message));
    }
}
