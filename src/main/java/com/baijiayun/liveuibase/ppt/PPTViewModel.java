/*
 * Keeps the courseware panel's state between the panel and the live room it reaches through the
 * router. It holds the current edit mode and pushes it to the PPT view when one is attached. Two
 * LiveData values hold the raised hands and whether they were seen. Either constructor may be
 * used, and the router and the view can be set afterwards. The methods that use the router or the
 * view check them for null first, so calls made before that wiring answer false or do nothing.
 */
package com.baijiayun.liveuibase.ppt;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The courseware panel's state: the drawing mode it sets on the PPT view, the raised hands and
 * whether they were seen (the panel's menu shows them), and starting the class.
 */
public class PPTViewModel {
    private RouterViewModel routerViewModel;
    private PPTView pptView;
    /**
     * Starts as Normal, so isEnableDrawing is false until changeDrawingStatus sets another mode.
     */
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;
    /**
     * Starts as an empty list rather than null, so observers can read the value without a null
     * check.
     */
    private final MutableLiveData<List<IUserModel>> handsUpList = new MutableLiveData<>(new ArrayList<>());
    /**
     * Starts true, matching the empty hands list.
     */
    private final MutableLiveData<Boolean> hasRead = new MutableLiveData<>(true);

    public PPTViewModel() {
    }

    public PPTViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    void setPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public MutableLiveData<List<IUserModel>> getHandsUpList() {
        return handsUpList;
    }

    public MutableLiveData<Boolean> getHasRead() {
        return hasRead;
    }

    /** A teacher or assistant, before the class starts. */
    public boolean canStartClass() {
        // The null check comes first, so a view model built with the no-argument constructor
        // answers false instead of failing; isLiveRoomInitialized is checked before getLiveRoom is
        // used.
        return routerViewModel != null && routerViewModel.isLiveRoomInitialized()
                && routerViewModel.getLiveRoom().isTeacherOrAssistant() && !routerViewModel.getLiveRoom().isClassStarted();
    }

    public void startClass() {
        // Goes through canStartClass, so a student, an uninitialised room or a class already
        // started sends no request.
        if (canStartClass()) routerViewModel.getLiveRoom().requestClassStart();
    }

    public boolean isEnableDrawing() {
        return editMode != LPConstants.PPTEditMode.Normal;
    }

    public void changeDrawingStatus(ShapeChangeData data) {
        // The mode is kept even while no view is attached; setPPTView does not push it, so a view
        // attached later gets it from the next call.
        editMode = data.getPptEditMode();
        if (pptView != null) pptView.setPPTEditMode(editMode);
    }
}
