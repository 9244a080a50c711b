/*
 * Binds the pad error screen's views to three variables (a checkUnique flag, an ErrorFragmentModel
 * and an ErrorPadFragment) and sends the back and retry clicks to that fragment. Each setter
 * stores its value, ORs one bit into mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits, works out texts and logo visibility only for the groups whose bits are
 * set, and writes them to the views. Bits 0x1, 0x2 and 0x4 belong to checkUnique, errorModel and
 * errorFragment. Bit 0x8 means a full rebind, which also installs the click listeners. Higher bits
 * only choose branches inside a single pass.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;
import com.baijiayun.liveshow.ui.generated.callback.OnClickListener;
import com.baijiayun.liveuibase.error.ErrorFragmentModel;

public class BjyShowFragmentPadErrorBindingImpl extends BjyShowFragmentPadErrorBinding implements OnClickListener.Listener {

    /**
     * Stays null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps fragment_error_suggestion to slot 6 so mapBindings can find it by id. The other
        // slots are reached through view tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_error_suggestion, 6);
    }

    /**
     * Slot 0 of the bindings array, which is the outer RelativeLayout.
     */
    private final RelativeLayout rootLayout;
    // OnClickListeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first pass clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public BjyShowFragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the slot count, indexes 0 to 6, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BjyShowFragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observable fields to watch, which is why onFieldChange below
        // always returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
        );
        // Clears the tags that mapBindings used to locate these views, once the views are
        // captured.
        this.fragmentErrorBack.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.fragmentErrorRetry.setTag(null);
        this.fragmentErrorTitle.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLogo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Forces a first full pass so the listeners are attached even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x8 rather than ORing it. 0x8 lies inside both masks 0xb and 0xc, so every
            // derived value is recomputed anyway.
            mDirtyFlags = 0x8L;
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
        if (BR.checkUnique == variableId) {
            setCheckUnique((Boolean) variable);
        } else if (BR.errorModel == variableId) {
            setErrorModel((ErrorFragmentModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorPadFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCheckUnique(@Nullable Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
        super.requestRebind();
    }

    @Override
    public void setErrorModel(@Nullable ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorPadFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the bits under the lock, so a setter running during this pass leaves
        // its bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean checkUnique = mCheckUnique;
        java.lang.String errorModelTitle = null;
        java.lang.String errorModelContent = null;
        int errorFragmentShowTechSupportTvLogoAndroidViewVisibleTvLogoAndroidViewINVISIBLE = 0;
        java.lang.String errorModelShowFinishFragmentErrorRetryAndroidStringLiveIKnowFragmentErrorRetryAndroidStringLiveRetry = null;
        boolean checkUniqueBoolean = false;
        java.lang.String checkUnique_FragmentErrorTitleAndroidStringLiveShowTeacherIn_ = null;
        boolean errorModelShowFinish = false;
        java.lang.String checkUnique_FragmentErrorRetryAndroidStringLiveEnterRoomFragmentErrorRetryAndroidStringLiveRetry = null;
        java.lang.String checkUnique_FragmentErrorReasonAndroidStringLiveShowLoginEnterConflictTipErrorModelContent = null;
        ErrorFragmentModel errorModel = mErrorModel;
        ErrorPadFragment errorFragment = mErrorFragment;
        boolean errorFragmentShowTechSupport = false;

        // 0xb is checkUnique (0x1), errorModel (0x2) or a full rebind (0x8).
        if ((dirtyFlags & 0xbL) != 0) {
            // read checkUnique
            checkUniqueBoolean = ViewDataBinding.safeUnbox(checkUnique);
            if (errorModel != null) {
                // read errorModel.showFinish()
                errorModelShowFinish = errorModel.showFinish();
            }
            if (errorModelShowFinish) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }

            // read !checkUnique
            checkUniqueBoolean = !checkUniqueBoolean;
            // The retry label only needs choosing when showFinish is false (0x400).
            if ((dirtyFlags & 0x400L) != 0) {
                if (checkUniqueBoolean) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if (checkUniqueBoolean) {
                dirtyFlags |= 0x200L;
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x100L;
                dirtyFlags |= 0x1000L;
            }
        }
        // 0xc is errorFragment (0x4) or a full rebind (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

            if (errorFragment != null) {
                // read errorFragment.showTechSupport()
                errorFragmentShowTechSupport = errorFragment.showTechSupport();
            }
            if (errorFragmentShowTechSupport) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }

            // INVISIBLE rather than GONE, so the logo keeps its space in the layout.
            errorFragmentShowTechSupportTvLogoAndroidViewVisibleTvLogoAndroidViewINVISIBLE = ((errorFragmentShowTechSupport) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x400L) != 0) {
            checkUnique_FragmentErrorRetryAndroidStringLiveEnterRoomFragmentErrorRetryAndroidStringLiveRetry = ((checkUniqueBoolean) ? (fragmentErrorRetry.getResources().getString(R.string.live_enter_room)) : (fragmentErrorRetry.getResources().getString(R.string.live_retry)));
        }
        // Bit 0x100 is set only when the negated flag is false, so the model's title is read only
        // when it will be shown.
        if ((dirtyFlags & 0x100L) != 0) {

            if (errorModel != null) {
                // read errorModel.getTitle()
                errorModelTitle = errorModel.getTitle();
            }
        }
        if ((dirtyFlags & 0x1000L) != 0) {

            if (errorModel != null) {
                // read errorModel.getContent()
                errorModelContent = errorModel.getContent();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            checkUnique_FragmentErrorTitleAndroidStringLiveShowTeacherIn_ = ((checkUniqueBoolean) ? (fragmentErrorTitle.getResources().getString(R.string.live_show_teacher_in)) : (errorModelTitle));
            checkUnique_FragmentErrorReasonAndroidStringLiveShowLoginEnterConflictTipErrorModelContent = ((checkUniqueBoolean) ? (fragmentErrorReason.getResources().getString(R.string.live_show_login_enter_conflict_tip)) : (errorModelContent));
            // showFinish takes priority: it shows live_i_know; otherwise the label chosen at 520
            // is used, enter room or retry.
            errorModelShowFinishFragmentErrorRetryAndroidStringLiveIKnowFragmentErrorRetryAndroidStringLiveRetry = ((errorModelShowFinish) ? (fragmentErrorRetry.getResources().getString(R.string.live_i_know)) : (checkUnique_FragmentErrorRetryAndroidStringLiveEnterRoomFragmentErrorRetryAndroidStringLiveRetry));
        }
        // Listeners are attached only on a full rebind. They read mErrorFragment at click time, so
        // later fragment changes need no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.fragmentErrorBack.setOnClickListener(mCallback1);
            this.fragmentErrorRetry.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.fragmentErrorReason, checkUnique_FragmentErrorReasonAndroidStringLiveShowLoginEnterConflictTipErrorModelContent);
            TextViewBindingAdapter.setText(this.fragmentErrorRetry, errorModelShowFinishFragmentErrorRetryAndroidStringLiveIKnowFragmentErrorRetryAndroidStringLiveRetry);
            TextViewBindingAdapter.setText(this.fragmentErrorTitle, checkUnique_FragmentErrorTitleAndroidStringLiveShowTeacherIn_);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Runs only when the fragment or a full rebind is dirty, so a model-only change leaves
            // the logo untouched.
            this.tvLogo.setVisibility(errorFragmentShowTechSupportTvLogoAndroidViewVisibleTvLogoAndroidViewINVISIBLE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean errorFragmentJavaLangObjectNull = false;
        // localize variables for thread safety
        // errorFragment
        ErrorPadFragment errorFragment = mErrorFragment;
        // errorFragment != null
        errorFragmentJavaLangObjectNull = (errorFragment) != (null);
        switch (sourceId) {
            case 2: {
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.retry();
                }
                break;
            }
            case 1: {
                if (errorFragmentJavaLangObjectNull) {
                    errorFragment.onBack();
                }
                break;
            }
        }
    }
}
