/*
 * Builds a media courseware by copying five values from a cloud file and setting the type to
 * MEDIA.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

/**
 * An audio or video courseware, as made from a cloud file: its number is the cloud file's id.
 */
public class LPMediaCoursewareModel extends LPCoursewareModel {
    /**
     * bindSource and userModel stay at 0 and null. A null cloudFile throws on the first getter
     * call.
     */
    public LPMediaCoursewareModel(LPCloudFileModel cloudFile) {
        coursewareType = LPCoursewareType.MEDIA;
        name = cloudFile.getName();
        ext = cloudFile.getFExt();
        number = cloudFile.getFileId();
        size = cloudFile.getSize();
        lastModified = cloudFile.getCreateTime();
    }
}
