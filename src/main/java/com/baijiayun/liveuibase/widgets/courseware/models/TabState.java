package com.baijiayun.liveuibase.widgets.courseware.models;

/**
 * The file lists of the courseware manager: the room's documents, the cloud drive, homework.
 */
public enum TabState {
    DocFile, CloudFile, HomeworkFile
}
