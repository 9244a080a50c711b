/*
 * Immutable holder that carries one LPConstants.PPTEditMode from whoever creates it to whoever
 * reads it. The mode is fixed at construction and has no setter.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.livecore.context.LPConstants;

/** A change of the courseware's edit mode (drawing a shape, touching pages, or none). */
public class ShapeChangeData {
    private final LPConstants.PPTEditMode pptEditMode;

    public ShapeChangeData(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
    }

    public LPConstants.PPTEditMode getPptEditMode() {
        return pptEditMode;
    }
}
