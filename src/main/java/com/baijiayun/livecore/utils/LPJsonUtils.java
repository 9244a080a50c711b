package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The live core's one Gson.
 */
public class LPJsonUtils {
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
}
