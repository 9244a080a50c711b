/*
 * Stand-in for the uni-app host's plug-in API (the host SDK is not served here):
 * a hook that the host application calls when it starts.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
