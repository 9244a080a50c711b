/*
 * Lets callers read the id, extension, uploader name and size of any file.
 */
package com.baijiayun.livecore.models.file;

/**
 * A file of the cloud drive or of the homework list.
 */
public interface IFileModel {
    String getFileId();

    String getFExt();

    String getUserName();

    long getSize();
}
