/*
 * A public, non-final array, so its entries can be replaced at run time; the order test, beta,
 * product must match the deploy type used as index.
 */
package com.baijiayun.constant;

/**
 * The player API's hosts, one per deploy type (test, beta, product: BJYPlayerSDK.DEPLOY_TYPE
 * indexes them). PlayerDataLoader builds them from the SDK's domain settings.
 */
public class HostConfig {
    public static String[] HOSTS_WEB = {
            "https://test-www.vendor.example",
            "https://beta-www.vendor.example",
            "https://www.vendor.example"
    };
}
