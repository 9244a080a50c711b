package com.baijiayun.liveuibase.ppt;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

/** The courseware panel's drawing state: the edit mode it sets on the PPT view. */
public class PPTViewModel {
    private PPTView pptView;
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;

    void setPPTView(PPTView pptView) {
        this.pptView = pptView;
    }

    public boolean isEnableDrawing() {
        return editMode != LPConstants.PPTEditMode.Normal;
    }

    public void changeDrawingStatus(ShapeChangeData data) {
        editMode = data.getPptEditMode();
        if (pptView != null) pptView.setPPTEditMode(editMode);
    }
}
