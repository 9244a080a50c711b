/*
 * Each subclass supplies an icon resource, a label, an int type and a hasCorner flag.
 */
package com.baijiayun.liveuibase.listeners.share;

/**
 * One entry of the share panel; the host app extends it.
 */
public abstract class LPShareModel {
    public abstract int getShareIconRes();

    public abstract String getShareIconText();

    public abstract int getShareType();

    public abstract boolean hasCorner();
}
