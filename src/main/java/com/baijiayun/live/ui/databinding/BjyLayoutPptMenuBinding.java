/*
 * Binds the views of layout bjy_layout_ppt_menu with the data binding library: it holds one final
 * reference per view with an id, plus a bindable PPTViewModel variable. The static inflate and
 * bind methods pass the layout id to the ViewDataBinding base, which builds the concrete subclass
 * and hands it back as this type. That subclass fills the view fields once through the constructor
 * and implements setPptviewmodel, which is where bound views get updated. Callers get an instance
 * from inflate or bind, then set the view model so the bound views can follow it.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.ppt.PPTViewModel;

/**
 * Abstract, so instances come only from the static factories below, which return the concrete
 * subclass the data binding library pairs with this layout.
 */
public abstract class BjyLayoutPptMenuBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView bonusPointsIv;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ciClearAll;
    /**
     * ciGraph, ciMark, ciPen and ciWord each come with a RelativeLayout container field and a
     * plain View preview field of the same stem; ciSelect, ciLaser, ciPenClear and ciClearAll have
     * neither.
     */
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciGraph;
    @NonNull
    public final android.widget.RelativeLayout ciGraphContainer;
    @NonNull
    public final android.view.View ciGraphPreview;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciLaser;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciMark;
    @NonNull
    public final android.widget.RelativeLayout ciMarkContainer;
    @NonNull
    public final android.view.View ciMarkPreview;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciPen;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciPenClear;
    @NonNull
    public final android.widget.RelativeLayout ciPenContainer;
    @NonNull
    public final android.view.View ciPenPreview;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciSelect;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ciWord;
    @NonNull
    public final android.widget.RelativeLayout ciWordContainer;
    @NonNull
    public final android.view.View ciWordPreview;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView doubleTeacherClassChangeIv;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView floatingRecycler;
    @NonNull
    public final android.widget.TextView floatingTv;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivAsCameraStatus;
    @NonNull
    public final android.widget.ImageView ivEyeCare;
    @NonNull
    public final android.widget.ImageView ivFullScreen;
    /**
     * One of two fields whose state BjyLayoutPptMenuBindingImpl binds: its visibility follows the
     * size of the view model's handsUpList. The other fields are only looked up once and left to
     * calling code to drive.
     */
    @NonNull
    public final android.widget.ImageView ivHandsUpImg;
    @NonNull
    public final android.widget.ImageView ivNotice;
    @NonNull
    public final android.widget.ImageView ivOperatePPT;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ivPPTAuth;
    @NonNull
    public final android.widget.ImageView ivQa;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivStudentHomeworkEntry;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.CheckImageView ivToolBox;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout leftContainer;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout llPenMenu;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mediaContainer;
    @NonNull
    public final android.widget.ImageView menuExpandIv;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout qaContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rightContainer;
    @NonNull
    public final android.widget.RelativeLayout rlSpeakWrapper;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView switchCdnIv;
    @NonNull
    public final android.widget.CheckedTextView tvAudio;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.ProgressCircleView tvCountDown;
    /**
     * Text and visibility are set by BjyLayoutPptMenuBindingImpl: it shows the hands-up list size,
     * or a fixed marker once the size is past 99, and hides it when the list is empty or hasRead
     * is true.
     */
    @NonNull
    public final android.widget.TextView tvHandsUpCount;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView tvPPTFiles;
    @NonNull
    public final android.widget.TextView tvQaTip;
    @NonNull
    public final android.widget.CheckedTextView tvSpeakApply;
    @NonNull
    public final android.widget.CheckedTextView tvVideo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView videoMenuIv;
    @NonNull
    public final android.view.View viewRollCallGoing;
    @NonNull
    public final android.widget.RelativeLayout writingboardBleContainer;
    @NonNull
    public final android.widget.ImageView writingboardBleIcon;
    @NonNull
    public final com.baijiayun.liveuibase.widgets.common.ProgressCircleView writingboardBleProgress;
    @androidx.databinding.Bindable
    protected PPTViewModel mPptviewmodel;

    /**
     * _localFieldCount is how many observable fields the base class tracks for change callbacks
     * (the subclass passes 3). The view parameters must arrive in exactly this order: each is
     * assigned to the field of the same name, and a swap of two same-typed views would compile but
     * bind the wrong view.
     */
    protected BjyLayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView bonusPointsIv, androidx.appcompat.widget.AppCompatImageView ciClearAll, com.baijiayun.liveuibase.widgets.common.CheckImageView ciGraph, android.widget.RelativeLayout ciGraphContainer, android.view.View ciGraphPreview, com.baijiayun.liveuibase.widgets.common.CheckImageView ciLaser, com.baijiayun.liveuibase.widgets.common.CheckImageView ciMark, android.widget.RelativeLayout ciMarkContainer, android.view.View ciMarkPreview, com.baijiayun.liveuibase.widgets.common.CheckImageView ciPen, com.baijiayun.liveuibase.widgets.common.CheckImageView ciPenClear, android.widget.RelativeLayout ciPenContainer, android.view.View ciPenPreview, com.baijiayun.liveuibase.widgets.common.CheckImageView ciSelect, com.baijiayun.liveuibase.widgets.common.CheckImageView ciWord, android.widget.RelativeLayout ciWordContainer, android.view.View ciWordPreview, androidx.appcompat.widget.AppCompatImageView doubleTeacherClassChangeIv, androidx.recyclerview.widget.RecyclerView floatingRecycler, android.widget.TextView floatingTv, androidx.appcompat.widget.AppCompatImageView ivAsCameraStatus, android.widget.ImageView ivEyeCare, android.widget.ImageView ivFullScreen, android.widget.ImageView ivHandsUpImg, android.widget.ImageView ivNotice, android.widget.ImageView ivOperatePPT, com.baijiayun.liveuibase.widgets.common.CheckImageView ivPPTAuth, android.widget.ImageView ivQa, androidx.appcompat.widget.AppCompatImageView ivStudentHomeworkEntry, com.baijiayun.liveuibase.widgets.common.CheckImageView ivToolBox, androidx.constraintlayout.widget.ConstraintLayout leftContainer, com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout llPenMenu, androidx.constraintlayout.widget.ConstraintLayout mediaContainer, android.widget.ImageView menuExpandIv, androidx.constraintlayout.widget.ConstraintLayout qaContainer, androidx.constraintlayout.widget.ConstraintLayout rightContainer, android.widget.RelativeLayout rlSpeakWrapper, androidx.appcompat.widget.AppCompatImageView switchCdnIv, android.widget.CheckedTextView tvAudio, com.baijiayun.liveuibase.widgets.common.ProgressCircleView tvCountDown, android.widget.TextView tvHandsUpCount, androidx.appcompat.widget.AppCompatImageView tvPPTFiles, android.widget.TextView tvQaTip, android.widget.CheckedTextView tvSpeakApply, android.widget.CheckedTextView tvVideo, androidx.appcompat.widget.AppCompatImageView videoMenuIv, android.view.View viewRollCallGoing, android.widget.RelativeLayout writingboardBleContainer, android.widget.ImageView writingboardBleIcon, com.baijiayun.liveuibase.widgets.common.ProgressCircleView writingboardBleProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bonusPointsIv = bonusPointsIv;
        this.ciClearAll = ciClearAll;
        this.ciGraph = ciGraph;
        this.ciGraphContainer = ciGraphContainer;
        this.ciGraphPreview = ciGraphPreview;
        this.ciLaser = ciLaser;
        this.ciMark = ciMark;
        this.ciMarkContainer = ciMarkContainer;
        this.ciMarkPreview = ciMarkPreview;
        this.ciPen = ciPen;
        this.ciPenClear = ciPenClear;
        this.ciPenContainer = ciPenContainer;
        this.ciPenPreview = ciPenPreview;
        this.ciSelect = ciSelect;
        this.ciWord = ciWord;
        this.ciWordContainer = ciWordContainer;
        this.ciWordPreview = ciWordPreview;
        this.doubleTeacherClassChangeIv = doubleTeacherClassChangeIv;
        this.floatingRecycler = floatingRecycler;
        this.floatingTv = floatingTv;
        this.ivAsCameraStatus = ivAsCameraStatus;
        this.ivEyeCare = ivEyeCare;
        this.ivFullScreen = ivFullScreen;
        this.ivHandsUpImg = ivHandsUpImg;
        this.ivNotice = ivNotice;
        this.ivOperatePPT = ivOperatePPT;
        this.ivPPTAuth = ivPPTAuth;
        this.ivQa = ivQa;
        this.ivStudentHomeworkEntry = ivStudentHomeworkEntry;
        this.ivToolBox = ivToolBox;
        this.leftContainer = leftContainer;
        this.llPenMenu = llPenMenu;
        this.mediaContainer = mediaContainer;
        this.menuExpandIv = menuExpandIv;
        this.qaContainer = qaContainer;
        this.rightContainer = rightContainer;
        this.rlSpeakWrapper = rlSpeakWrapper;
        this.switchCdnIv = switchCdnIv;
        this.tvAudio = tvAudio;
        this.tvCountDown = tvCountDown;
        this.tvHandsUpCount = tvHandsUpCount;
        this.tvPPTFiles = tvPPTFiles;
        this.tvQaTip = tvQaTip;
        this.tvSpeakApply = tvSpeakApply;
        this.tvVideo = tvVideo;
        this.videoMenuIv = videoMenuIv;
        this.viewRollCallGoing = viewRollCallGoing;
        this.writingboardBleContainer = writingboardBleContainer;
        this.writingboardBleIcon = writingboardBleIcon;
        this.writingboardBleProgress = writingboardBleProgress;
    }

    /**
     * Returns whatever was last passed to setPptviewmodel, possibly null.
     */
    public PPTViewModel getPptviewmodel() {
        return mPptviewmodel;
    }

    /**
     * In BjyLayoutPptMenuBindingImpl, passing null hides the hands-up icon, its counter and the
     * start button, since every value then falls back to an empty list and false.
     */
    public abstract void setPptviewmodel(@androidx.annotation.Nullable PPTViewModel pptviewmodel);

    @androidx.annotation.NonNull
    public static BjyLayoutPptMenuBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static BjyLayoutPptMenuBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, com.baijiayun.live.ui.R.layout.bjy_layout_ppt_menu, root, attachToRoot, component);
    }

    @androidx.annotation.NonNull
    public static BjyLayoutPptMenuBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static BjyLayoutPptMenuBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // With a null root, the root element's layout_ attributes are not turned into
        // LayoutParams, so the parent the view is later added to supplies its own.
        return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, com.baijiayun.live.ui.R.layout.bjy_layout_ppt_menu, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from bjy_layout_ppt_menu, using the default
     * component.
     */
    public static BjyLayoutPptMenuBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BjyLayoutPptMenuBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        // The layout id lets the base bind pick the matching binding class; the cast is needed
        // because that call returns the general ViewDataBinding type.
        return (BjyLayoutPptMenuBinding)bind(component, view, com.baijiayun.live.ui.R.layout.bjy_layout_ppt_menu);
    }
}
