/*
 * Stand-in for the uni-app host's plug-in API: the base of a module. The host sets
 * mUniSDKInstance before it calls a module method.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
