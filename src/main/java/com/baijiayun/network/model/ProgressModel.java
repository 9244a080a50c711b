package com.baijiayun.network.model;

/**
 * How far an upload has got, in bytes.
 */
public class ProgressModel {
    public long progress;
    public long total;
}
