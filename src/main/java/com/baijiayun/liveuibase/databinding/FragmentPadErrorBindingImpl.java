/*
 * Fills the pad error page's title and reason text views from two variables, checkUnique and
 * errorModel. Each setter stores its value, sets its dirty bit under the lock, notifies observers
 * and asks for a rebind. executeBindings then takes and clears the bits at once and recomputes
 * both texts. It uses fixed string resources when checkUnique is true, and the model's title and
 * content otherwise.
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
 * Binds fragment_pad_error: title and reason from errorModel, or the teacher-in texts when checkUnique. Flags: 0x1 checkUnique, 0x2 errorModel, 0x4 all.
 */
public class FragmentPadErrorBindingImpl extends FragmentPadErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x4, so the first pass
     * sets both texts.
     */
    private long mDirtyFlags = -1L;

    public FragmentPadErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root FrameLayout, 1 the title and 2 the reason; the base class
        // takes them in the order reason, then title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.fragmentErrorTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not taken.
        boolean variableSet = true;
        if (BR.checkUnique == variableId) {
            setCheckUnique((java.lang.Boolean) variable);
        } else
        if (BR.errorModel == variableId) {
            setErrorModel((com.baijiayun.liveuibase.error.ErrorFragmentModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCheckUnique(@Nullable java.lang.Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
        super.requestRebind();
    }

    @Override
    public void setErrorModel(@Nullable com.baijiayun.liveuibase.error.ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so nothing but the setters and
        // invalidateAll can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checkUnique = mCheckUnique;
        com.baijiayun.liveuibase.error.ErrorFragmentModel errorModel = mErrorModel;
        boolean checkUniqueBoolean = false;
        java.lang.String errorModelTitle = null;
        java.lang.String errorModelContent = null;
        java.lang.String titleText = null;
        java.lang.String reasonText = null;
        // Mask 0x7 matches any change at all, so both texts are recomputed together even if only
        // one variable changed.
        if ((dirtyFlags & 0x7L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(checkUnique)
            checkUniqueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(checkUnique);
            // The safeUnbox just above turns a null checkUnique into false. A null errorModel
            // leaves title and content null, so with checkUnique false both views are set to null
            // text.
            if (errorModel != null) {
                // read errorModel.title, errorModel.content
                errorModelTitle = errorModel.getTitle();
                errorModelContent = errorModel.getContent();
            }
            // checkUnique ? @string/base_error_teacher_in : errorModel.title
            titleText = ((checkUniqueBoolean) ? (fragmentErrorTitle.getResources().getString(com.baijiayun.liveuibase.R.string.base_error_teacher_in)) : (errorModelTitle));
            // checkUnique ? @string/base_error_login_conflict_tip : errorModel.content
            reasonText = ((checkUniqueBoolean) ? (fragmentErrorReason.getResources().getString(com.baijiayun.liveuibase.R.string.base_error_login_conflict_tip)) : (errorModelContent));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, checkUnique true with any model gives the two fixed resource strings.
            // checkUnique null with a model whose title is "A" and content is "B" shows "A" and
            // "B".
            TextViewBindingAdapter.setText(this.fragmentErrorReason, reasonText);
            TextViewBindingAdapter.setText(this.fragmentErrorTitle, titleText);
        }
    }
}
