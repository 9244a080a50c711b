/*
 * Plain progress record. The constructor sets only errorType and errMsg, so fid stays null until
 * it is assigned afterwards.
 */
package com.baijiayun.livecore.models;

/**
 * How a document's upload or translation went: an error type (0 none) with the server's message,
 * for the file fid.
 */
public class LPDocTranslateProgressModel extends LPDataModel {
    public int errorType;
    public String errMsg;
    public String fid;

    public LPDocTranslateProgressModel(int errorType, String errMsg) {
        this.errorType = errorType;
        this.errMsg = errMsg;
    }
}
