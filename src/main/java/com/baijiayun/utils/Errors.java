package com.baijiayun.utils;

/**
 * Errors of the log export.
 */
public enum Errors {
    /**
     * The log folder holds no log file.
     */
    E30002,
    /**
     * The log folder is missing.
     */
    E30003,
    /**
     * Writing the zip failed.
     */
    E30004
}
