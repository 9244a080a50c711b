/*
 * Application hook that runs when the uni-app starts. It reads an optional custom domain from the
 * manifest meta-data and uses it to set up both the live SDK and the encrypted player SDK.
 */
package com.baijiayun.uniplugin.liveui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class LiveUIAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        // The prefix is assigned before LiveSDK.init, so the value is already in place when init
        // runs.
        LiveSDK.customEnvironmentPrefix = getCustomDomainFromMetaData(application);
        Log.e("bjyuni", "LiveUIAppProxy onCreate " + LiveSDK.customEnvironmentPrefix);
        LiveSDK.init(application);
        // Reads the meta-data a second time to pass the same domain to the player SDK.
        new BJYPlayerSDK.Builder(application)
                .setEncrypt(true)
                .setCustomDomain(getCustomDomainFromMetaData(application))
                .build();
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }

    public String getCustomDomainFromMetaData(Context context) {

        String CUSTOM_DOMAIN = "";
        try {

            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the key is absent. If metaData itself is null, the
            // exception is caught and the empty string is returned.
            CUSTOM_DOMAIN = appInfo.metaData.getString("BJY_CUSTOM_DOMAIN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("bjyuni", "LiveUIAppProxy getCustomDomainFromMetaData " + CUSTOM_DOMAIN);
        return CUSTOM_DOMAIN;
    }
}
