/*
 * Pairs an upload's progress value with the web API's reply in one generic object, so a single
 * stream can carry both together.
 */
package com.baijiayun.livecore.models;

/**
 * An upload's progress together with the web API's answer (null until the upload ends).
 */
public class LPResponseWithProgressMergedModel<P, R> extends LPDataModel {
    public P progress;
    public R response;

    public LPResponseWithProgressMergedModel(P progress, R response) {
        this.progress = progress;
        this.response = response;
    }
}
