package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.courseware.LPCoursewareModel;

import java.util.Objects;

/**
 * The room's document list.
 */
public class LPDocListViewModel {
    /** A document of the list: one document per docId (pptUrl set for an animated PPT). */
    public static class DocModel extends LPCoursewareModel {
        public String docId;
        public String pptUrl;
        public String url;
        public boolean isEnableRecord;
        public float width;
        public float height;

        public DocModel() {
            coursewareType = LPCoursewareType.DOC;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DocModel && Objects.equals(docId, ((DocModel) o).docId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(docId);
        }
    }
}
