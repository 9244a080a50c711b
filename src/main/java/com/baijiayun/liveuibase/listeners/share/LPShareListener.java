/*
 * The share panel asks setShareList for its entries and reports a tap through onShareClicked with
 * an int type.
 */
package com.baijiayun.liveuibase.listeners.share;

import android.content.Context;

import java.util.ArrayList;

/**
 * The host app's share entries: the list the share panel shows, and a tap on one.
 */
public interface LPShareListener {
    void onShareClicked(Context context, int type);

    ArrayList<? extends LPShareModel> setShareList();
}
