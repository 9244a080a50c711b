/*
 * Fixed integer ids for the data-binding variables; _all, 0, is the data-binding library's id for
 * "every property" when notifying changes.
 */
package com.baijiayun.liveuibase;

/**
 * Ids of this module's binding variables, as its DataBinderMapperImpl names them.
 */
public class BR {
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int checkUnique = 2;
    public static final int errorFragment = 3;
    public static final int errorModel = 4;
    public static final int handsupViewModel = 5;
    public static final int message = 6;
    public static final int user = 7;
    public static final int viewmodel = 8;
}
