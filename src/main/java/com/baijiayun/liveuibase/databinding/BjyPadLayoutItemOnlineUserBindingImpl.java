/*
 * Tracks what needs rebinding in one flags word. setUser sets bit 0x1 and requests a rebind, and
 * invalidateAll sets 0x2. executeBindings, which the framework runs later, snapshots and clears
 * the flags and writes the user's name if either bit was set.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.liveuibase.BR;

/**
 * Binds bjy_pad_layout_item_online_user: the name shows user.name. Flags: 0x1 user, 0x2 all.
 */
public class BjyPadLayoutItemOnlineUserBindingImpl extends BjyPadLayoutItemOnlineUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts and no extra ids to look up.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts as -1, with all bits set; the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;

    public BjyPadLayoutItemOnlineUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 2 views: the root LinearLayout at index 0 and the name TextView at
        // index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BjyPadLayoutItemOnlineUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags marked these views for mapBindings and are cleared once the views are found.
        this.mboundView0.setTag(null);
        this.tvOnlineUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.user == variableId) {
            setUser((com.baijiayun.livecore.models.imodels.IUserModel) variable);
        } else
        {
            // Returns false for any variable other than user.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable com.baijiayun.livecore.models.imodels.IUserModel User) {
        this.mUser = User;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers first, then schedules the rebind.
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed local fields, no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setUser that runs during this method re-marks its
            // bit and gets its own pass.
            mDirtyFlags = 0;
        }
        com.baijiayun.livecore.models.imodels.IUserModel user = mUser;
        java.lang.String userName = null;
        // For example, a fresh binding holds 0x2, and 0x2 & 0x3 is nonzero, so the first pass
        // binds the name, or null text when no user is set.
        if ((dirtyFlags & 0x3L) != 0) {
            if (user != null) {
                // read user.name
                userName = user.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvOnlineUserName, userName);
        }
    }
}
