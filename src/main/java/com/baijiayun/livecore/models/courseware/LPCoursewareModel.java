/*
 * Holds the fields common to every courseware row; coursewareType tells a document from a media
 * file. Subclasses such as LPMediaCoursewareModel fill these fields in their constructors.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;

/**
 * A courseware of the room: a document or a media file. bindSource 1: bound to the room by the
 * partner (it can't be deleted here), 0: uploaded in the room.
 */
public class LPCoursewareModel extends LPDataModel {
    public enum LPCoursewareType {
        DOC, MEDIA
    }

    public String name;
    public String ext;
    public String number;
    public int bindSource;
    public LPCoursewareType coursewareType;
    /**
     * Can stay null: the media subclass never sets it.
     */
    public LPUploadDocumentUserModel userModel;
    public long size;
    public long lastModified;
}
