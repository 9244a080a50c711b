/*
 * Tracks one local file through its upload. Only the path is fixed at construction; the ids and
 * flags are public and assigned later by the code that drives the upload.
 */
package com.baijiayun.livecore.models;

/**
 * A local file being uploaded as a document or homework.
 */
public class LPUploadingDocumentModel extends LPDataModel {
    public String filePath;
    public String fileId;
    public String homeworkId;
    public boolean isHomework;
    public boolean isCloudFile;
    public boolean isAnimPPT;

    /**
     * fileId and homeworkId stay null, and all three flags stay false, until someone assigns them.
     */
    public LPUploadingDocumentModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public boolean isHomework() {
        return isHomework;
    }

    public boolean isCloudFile() {
        return isCloudFile;
    }

    public boolean isAnimPPT() {
        return isAnimPPT;
    }
}
