/*
 * Binds the error page's reason text and two buttons to an ErrorViewModel and an ErrorFragment.
 * Setting errorModel marks 0x1 and requests a rebind, after which executeBindings recomputes the
 * reason and positive-button texts. Setting errorFragment marks 0x2 and notifies observers only.
 * Clicks go through two OnClickListener objects that carry a source id back to
 * _internalCallbackOnClick. That method reads the current fragment at click time, so the fragment
 * can change without rebinding the buttons.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;
import com.baijiayun.liveuibase.generated.callback.OnClickListener;

/**
 * Binds uibase_fragment_error: the reason and the positive button's text come from errorModel
 * (a conflict shows the teacher-in reason; no button text shows "enter room"), and the two
 * buttons call errorFragment.retry() / onBack(). Flags: 0x1 errorModel, 0x2 errorFragment,
 * 0x4 all.
 */
public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container has an id but no binding expression, so it is listed here to get slot 4 in
        // the bindings array. That is why mapBindings is asked for 5 slots.
        sViewsWithIds.put(R.id.base_error_main_container, 4);
    }

    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Created once in the constructor and attached once, on the full-rebind pass. Id 1 goes to the
     * negative button and id 2 to the positive one.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private long mDirtyFlags = -1L;

    public UibaseFragmentErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UibaseFragmentErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[4]
                , (TextView) bindings[1]
        );
        this.baseErrorFragmentNegativeBtn.setTag(null);
        this.baseErrorFragmentPositiveBtn.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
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
        boolean variableSet = true;
        if (BR.errorModel == variableId) {
            setErrorModel((ErrorViewModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setErrorModel(@Nullable ErrorViewModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorFragment);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so only the setters and invalidateAll cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ErrorViewModel errorModel = mErrorModel;
        ErrorFragment.ErrorType errorModelErrorType = null;
        java.lang.String errorModelContent = null;
        java.lang.String errorModelPositiveText = null;
        java.lang.String fragmentErrorReasonText = null;
        java.lang.String baseErrorFragmentPositiveBtnText = null;

        // Mask 0x5 is the errorModel bit or the full-rebind bit. The errorFragment bit 0x2 is left
        // out because neither text depends on the fragment.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null model leaves type, content and positive text null. The reason then becomes
            // null text, and the positive button falls back to the enter-room string.
            if (errorModel != null) {
                // read errorModel.errorType, errorModel.content, errorModel.positiveText
                errorModelErrorType = errorModel.getErrorType();
                errorModelContent = errorModel.getContent();
                errorModelPositiveText = errorModel.getPositiveText();
            }
            // errorModel.errorType == ERROR_HANDLE_CONFILICT ? @string/base_error_teacher_in : errorModel.content
            fragmentErrorReasonText = ((errorModelErrorType == ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT) ? (fragmentErrorReason.getResources().getString(R.string.base_error_teacher_in)) : (errorModelContent));
            // errorModel.positiveText ?? @string/base_error_enter_room
            baseErrorFragmentPositiveBtnText = ((errorModelPositiveText != null) ? (errorModelPositiveText) : (baseErrorFragmentPositiveBtn.getResources().getString(R.string.base_error_enter_room)));
        }
        // The listeners never change, so they are set only on a full rebind, such as the first
        // pass after construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseErrorFragmentNegativeBtn.setOnClickListener(mCallback1);
            this.baseErrorFragmentPositiveBtn.setOnClickListener(mCallback2);
        }
        // For example, a model with errorType ERROR_HANDLE_CONFILICT, content "C" and positiveText
        // "Retry" shows the teacher-in string as the reason and "Retry" on the button. Any other
        // type shows "C".
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.baseErrorFragmentPositiveBtn, baseErrorFragmentPositiveBtnText);
            TextViewBindingAdapter.setText(this.fragmentErrorReason, fragmentErrorReasonText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ErrorFragment errorFragment = mErrorFragment;
        // The fragment is read when the click happens; if none is set, both buttons do nothing.
        boolean errorFragmentJavaLangObjectNull = (errorFragment) != (null);
        // The source ids match those given in the constructor: 1 comes from the negative button
        // and 2 from the positive button.
        switch (sourceId) {
            case 1: {
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.onBack();
                }
                break;
            }
            case 2: {
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.retry();
                }
                break;
            }
        }
    }
}
