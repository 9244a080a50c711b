/*
 * Keeps three views in step with a PPTViewModel: the hands-up icon and counter follow the model's
 * handsUpList and hasRead LiveData, and a button follows routerViewModel.isClassStarted and
 * canStartClass. Changes arrive through setPptviewmodel or through LiveData observers reported to
 * onFieldChange; each ORs a bit into mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits, recomputes only the values they touch, and writes them to the
 * views. A click on the button comes back through mCallback1 into _internalCallbackOnClick, which
 * starts the class on the current model. After construction, every read and write of mDirtyFlags
 * happens inside synchronized(this).
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.BR;

/**
 * Implementing Listener lets one OnClickListener object, mCallback1, route the button's clicks
 * back into this binding by source id.
 */
public class BjyLayoutPptMenuBindingImpl extends BjyLayoutPptMenuBinding implements com.baijiayun.live.ui.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id in the layout to its slot in the bindings array that mapBindings fills.
     * Slots 0 to 3 are not in this map; the constructor reads those views from bindings[0] to
     * bindings[3] and clears their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.right_container, 4);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivFullScreen, 5);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.rlSpeakWrapper, 6);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvCountDown, 7);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvSpeakApply, 8);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.media_container, 9);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvVideo, 10);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvAudio, 11);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.writingboard_ble_container, 12);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.writingboard_ble_progress, 13);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.writingboard_ble_icon, 14);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.menu_expand_iv, 15);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.left_container, 16);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivNotice, 17);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.qaContainer, 18);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivQa, 19);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvQaTip, 20);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivEyeCare, 21);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivOperatePPT, 22);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivAsCameraStatus, 23);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivStudentHomeworkEntry, 24);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.bonus_points_iv, 25);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.double_teacher_class_change_iv, 26);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.switch_cdn_iv, 27);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.floating_recycler, 28);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.floating_tv, 29);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.llPenMenu, 30);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivPPTAuth, 31);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciSelect, 32);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciPenContainer, 33);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciPen, 34);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciPenPreview, 35);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciMarkContainer, 36);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciMark, 37);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciMarkPreview, 38);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciGraphContainer, 39);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciGraph, 40);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciGraphPreview, 41);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciWordContainer, 42);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciWord, 43);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciWordPreview, 44);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciLaser, 45);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciPenClear, 46);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ciClearAll, 47);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.tvPPTFiles, 48);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.ivToolBox, 49);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.view_roll_call_going, 50);
        sViewsWithIds.put(com.baijiayun.live.ui.R.id.video_menu_iv, 51);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Button at slot 3, kept only here since it has no field in the base class; its visibility
     * follows the class state and its click starts the class.
     */
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * 52 is the length of the bindings array, slots 0 to 51, the highest being video_menu_iv.
     */
    public BjyLayoutPptMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    private BjyLayoutPptMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData slots used by updateLiveDataRegistration and
        // onFieldChange: 0 hasRead, 1 handsUpList, 2 isClassStarted. The casts pick views by slot,
        // so each index must match the sViewsWithIds entry for that field.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[47]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.view.View) bindings[41]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[45]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[37]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.view.View) bindings[38]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[34]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[46]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.view.View) bindings[35]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[32]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[43]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.view.View) bindings[44]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[22]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[31]
            , (android.widget.ImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (android.widget.CheckedTextView) bindings[11]
            , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[48]
            , (android.widget.TextView) bindings[20]
            , (android.widget.CheckedTextView) bindings[8]
            , (android.widget.CheckedTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[51]
            , (android.view.View) bindings[50]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[13]
            );
        // These views were found through their tags, which are cleared now that the binding holds
        // direct references.
        this.ivHandsUpImg.setTag(null);
        // bindings[0] is the layout's root ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.tvHandsUpCount.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can find it from the
        // view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.baijiayun.live.ui.generated.callback.OnClickListener(this, 1);
        // mCallback1 must exist before this call, because the pass it schedules is the one that
        // hands the listener to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs, since 0x10 alone falls inside every mask in executeBindings
        // and makes every block run.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, meaning the views are still owed a pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.pptviewmodel, telling generic callers the
        // variable is not in this layout; a value that is not a PPTViewModel fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.pptviewmodel == variableId) {
            setPptviewmodel((com.baijiayun.liveuibase.ppt.PPTViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPptviewmodel(@Nullable com.baijiayun.liveuibase.ppt.PPTViewModel Pptviewmodel) {
        this.mPptviewmodel = Pptviewmodel;
        synchronized(this) {
            // 0x8 falls inside the 0x1a, 0x1b and 0x1c masks, so the next pass re-reads the
            // hands-up and class-state values from the new model.
            mDirtyFlags |= 0x8L;
        }
        // Lets anything observing this binding's pptviewmodel property hear of the swap before the
        // rebind is scheduled.
        notifyPropertyChanged(BR.pptviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a LiveData registered under a slot changes; the slot number picks the
        // handler. Returning true asks the base class to schedule a rebind, and false ignores the
        // event.
        switch (localFieldId) {
            case 0 :
                return onChangePptviewmodelHasRead((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePptviewmodelHandsUpList((androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>>) object, fieldId);
            case 2 :
                return onChangePptviewmodelRouterViewModelIsClassStarted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePptviewmodelHasRead(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelHasRead, int fieldId) {
        // LiveData changes arrive with BR._all, meaning the whole value may differ, so only that
        // id sets the bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePptviewmodelHandsUpList(androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> PptviewmodelHandsUpList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePptviewmodelRouterViewModelIsClassStarted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelRouterViewModelIsClassStarted, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a change that lands during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand for a missing view model, list or value: a size of 0 and false,
        // which leave the icon, the counter and the button hidden.
        int pptviewmodelHandsUpListSize = 0;
        boolean pptviewmodelHasReadBoolean = false;
        boolean pptviewmodelHandsUpListSizeInt99 = false;
        boolean pptviewmodelHandsUpListSizeInt0 = false;
        boolean pptviewmodelRouterViewModelIsClassStartedBoolean = false;
        boolean pptviewmodelCanStartClassNot = false;
        boolean tvHandsUpCountHidden = false;
        boolean mboundView3Hidden = true;
        androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> pptviewmodelHandsUpList = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> pptviewmodelHasRead = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> pptviewmodelRouterViewModelIsClassStarted = null;
        java.util.List<com.baijiayun.livecore.models.imodels.IUserModel> pptviewmodelHandsUpListGetValue = null;
        com.baijiayun.liveuibase.viewmodel.RouterViewModel pptviewmodelRouterViewModel = null;
        com.baijiayun.liveuibase.ppt.PPTViewModel pptviewmodel = mPptviewmodel;
        java.lang.Boolean pptviewmodelHasReadGetValue = null;
        java.lang.Boolean pptviewmodelRouterViewModelIsClassStartedGetValue = null;
        java.lang.String pptviewmodelHandsUpListSizeString = null;
        java.lang.String tvHandsUpCountText = null;
        int ivHandsUpImgAndroidVisibility = 0;
        int mboundView3AndroidVisibility = 0;
        int tvHandsUpCountAndroidVisibility = 0;

        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x1bL) != 0) {

                if (pptviewmodel != null) {
                    // read pptviewmodel.handsUpList
                    pptviewmodelHandsUpList = pptviewmodel.getHandsUpList();
                }
                // Called even with null, so slot 1 drops any observer on an earlier model's list
                // and watches only the current one.
                updateLiveDataRegistration(1, pptviewmodelHandsUpList);

                if (pptviewmodelHandsUpList != null) {
                    // read pptviewmodel.handsUpList.getValue()
                    pptviewmodelHandsUpListGetValue = pptviewmodelHandsUpList.getValue();
                }

                if (pptviewmodelHandsUpListGetValue != null) {
                    // read pptviewmodel.handsUpList.getValue().size()
                    pptviewmodelHandsUpListSize = pptviewmodelHandsUpListGetValue.size();
                }

                // Runs only when the list, the model or a full rebind is dirty, not for a
                // hasRead-only change; 0x10000 marks a size above 99 and 0x8000 a size that needs
                // printing.
                if ((dirtyFlags & 0x1aL) != 0) {
                    // read pptviewmodel.handsUpList.getValue().size() > 99
                    pptviewmodelHandsUpListSizeInt99 = (pptviewmodelHandsUpListSize) > (99);
                    if(pptviewmodelHandsUpListSizeInt99) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                // read pptviewmodel.handsUpList.getValue().size() == 0
                pptviewmodelHandsUpListSizeInt0 = (pptviewmodelHandsUpListSize) == (0);
                // 0x100 and 0x80 record an empty or non-empty list; 0x80 is what lets the hasRead
                // block below run.
                if((dirtyFlags & 0x1bL) != 0) {
                    if(pptviewmodelHandsUpListSizeInt0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // 0x1000 and 0x800 record the same empty test for the icon path.
                if ((dirtyFlags & 0x1aL) != 0) {
                    if(pptviewmodelHandsUpListSizeInt0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // Example: a list of 0 users gives GONE, and a list of 3 gives VISIBLE.
                if ((dirtyFlags & 0x1aL) != 0) {
                    // read pptviewmodel.handsUpList.getValue().size() == 0 ? View.GONE : View.VISIBLE
                    ivHandsUpImgAndroidVisibility = ((pptviewmodelHandsUpListSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }

            // Class state is re-read only when isClassStarted, the model or a full rebind is
            // dirty; 0x400 then marks a started class, 0x200 one not started, and only 0x200 leads
            // to reading canStartClass.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (pptviewmodel != null) {
                    // read pptviewmodel.routerViewModel
                    pptviewmodelRouterViewModel = pptviewmodel.getRouterViewModel();
                }

                if (pptviewmodelRouterViewModel != null) {
                    // read pptviewmodel.routerViewModel.isClassStarted
                    pptviewmodelRouterViewModelIsClassStarted = pptviewmodelRouterViewModel.isClassStarted();
                }
                // Slot 2 watches the LiveData on the current router view model, or nothing when
                // any link in pptviewmodel.routerViewModel.isClassStarted is null.
                updateLiveDataRegistration(2, pptviewmodelRouterViewModelIsClassStarted);

                if (pptviewmodelRouterViewModelIsClassStarted != null) {
                    // read pptviewmodel.routerViewModel.isClassStarted.getValue()
                    pptviewmodelRouterViewModelIsClassStartedGetValue = pptviewmodelRouterViewModelIsClassStarted.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.routerViewModel.isClassStarted.getValue())
                pptviewmodelRouterViewModelIsClassStartedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelRouterViewModelIsClassStartedGetValue);
                // A null or unset isClassStarted value has been unboxed to false by safeUnbox, so
                // it counts as not started and takes the 0x200 path.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(pptviewmodelRouterViewModelIsClassStartedBoolean) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
        }

        // Runs only for a non-empty list (0x80), since an empty list hides the counter whatever
        // hasRead says; so hasRead is read and slot 0 re-registered only in that case.
        if ((dirtyFlags & 0x80L) != 0) {

            if (pptviewmodel != null) {
                // read pptviewmodel.hasRead
                pptviewmodelHasRead = pptviewmodel.getHasRead();
            }
            updateLiveDataRegistration(0, pptviewmodelHasRead);

            if (pptviewmodelHasRead != null) {
                // read pptviewmodel.hasRead.getValue()
                pptviewmodelHasReadGetValue = pptviewmodelHasRead.getValue();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.hasRead.getValue())
            pptviewmodelHasReadBoolean = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelHasReadGetValue);
        }

        // canStartClass is a plain call rather than LiveData, so its result is read only here,
        // when the class is not started, and a change in it alone schedules no pass.
        if ((dirtyFlags & 0x200L) != 0) {
            // read !pptviewmodel.canStartClass()
            pptviewmodelCanStartClassNot = !((pptviewmodel != null) ? (pptviewmodel.canStartClass()) : (false));
        }

        // The size is turned into text only for 99 or fewer (0x8000); above that the fixed marker
        // is used instead.
        if ((dirtyFlags & 0x8000L) != 0) {
            // read "" + pptviewmodel.handsUpList.getValue().size()
            pptviewmodelHandsUpListSizeString = "" + pptviewmodelHandsUpListSize;
        }

        // Example: 3 users with hasRead false gives VISIBLE; 3 users with hasRead true, or 0
        // users, gives GONE. Bits 0x40 and 0x20 record hidden and shown.
        if ((dirtyFlags & 0x1bL) != 0) {
            // the counter is hidden when the list is empty or already read
            tvHandsUpCountHidden = ((pptviewmodelHandsUpListSizeInt0) ? (true) : (pptviewmodelHasReadBoolean));
            if(tvHandsUpCountHidden) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            tvHandsUpCountAndroidVisibility = ((tvHandsUpCountHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // mboundView3Hidden starts true, so a started class keeps the button hidden. Example: not
        // started with canStartClass true gives VISIBLE; not started with a null model gives GONE,
        // because a null model counts as false.
        if ((dirtyFlags & 0x1cL) != 0) {
            // the button is hidden when the class has started or cannot be started
            if (!pptviewmodelRouterViewModelIsClassStartedBoolean) {
                mboundView3Hidden = pptviewmodelCanStartClassNot;
            }
            if(mboundView3Hidden) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            mboundView3AndroidVisibility = ((mboundView3Hidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Example: 7 users gives "7", and 120 users gives "···".
        if ((dirtyFlags & 0x1aL) != 0) {
            // read pptviewmodel.handsUpList.getValue().size() > 99 ? "···" : "" + pptviewmodel.handsUpList.getValue().size()
            tvHandsUpCountText = ((pptviewmodelHandsUpListSizeInt99) ? ("···") : (pptviewmodelHandsUpListSizeString));
        }

        // Icon and text are written only when the list, the model or a full rebind is dirty, so a
        // hasRead-only change leaves them as they were.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.ivHandsUpImg.setVisibility(ivHandsUpImgAndroidVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHandsUpCount, tvHandsUpCountText);
        }
        // The listener is set only on a full rebind, because mCallback1 is final and never
        // changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView3.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.mboundView3.setVisibility(mboundView3AndroidVisibility);
        }
        // Counter visibility also depends on hasRead, so it uses the wider 0x1b mask.
        if ((dirtyFlags & 0x1bL) != 0) {
            this.tvHandsUpCount.setVisibility(tvHandsUpCountAndroidVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // pptviewmodel != null
        boolean pptviewmodelJavaLangObjectNull = false;
        // pptviewmodel
        com.baijiayun.liveuibase.ppt.PPTViewModel pptviewmodel = mPptviewmodel;

        // sourceId is not checked, since mCallback1, with id 1, is the only callback. The model is
        // read once into a local, so the null check and the call act on the same instance.
        pptviewmodelJavaLangObjectNull = (pptviewmodel) != (null);
        if (pptviewmodelJavaLangObjectNull) {

            // A click while no view model is set does nothing.
            pptviewmodel.startClass();
        }
    }
}
