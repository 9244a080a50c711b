/*
 * Plain int constants, one per binding variable, numbered 0 to 10 in name order, with _all first.
 */
package com.baijiayun.live.ui;

/**
 * Ids of the binding variables, the app-wide set (the app's DataBinderMapperImpl names the same).
 */
public class BR {
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int checkUnique = 2;
    public static final int errorFragment = 3;
    public static final int errorModel = 4;
    public static final int handsupViewModel = 5;
    public static final int loadingFragment = 6;
    public static final int message = 7;
    public static final int pptviewmodel = 8;
    public static final int user = 9;
    public static final int viewmodel = 10;
}
