package com.baijiayun.livecore;

import android.content.Context;

import com.baijiayun.livecore.network.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.CrashHandler;

/**
 * The live core's entry: the host sets the custom environment and calls {@link #init} once when
 * the application starts.
 */
public class LiveSDK {
    /** The partner's own domain prefix (the host's BJY_CUSTOM_DOMAIN); set before init. */
    public static String customEnvironmentPrefix;
    /** The WeChat app id that recharge pays with; none is set here, so recharge stays unpaid. */
    public static String WX_PAY_APP_ID;

    private static Context context;

    /**
     * Keeps the application context, installs the crash capture and starts the log reporting
     * from its saved configuration (uploading a crash file left by an earlier run).
     */
    public static void init(Context context) {
        LiveSDK.context = context.getApplicationContext();
        CrashHandler.getInstance().initCrashHandler(LiveSDK.context);
        AliYunLogHelper.getInstance().setDefaultConfig(LiveSDK.context, false);
    }

    /** The application context that init kept, or null before init. */
    public static Context getContext() {
        return context;
    }
}
