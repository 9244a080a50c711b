/*
 * Keeps the SDK's settings in public static fields, so every reader sees one process-wide value.
 * The Builder writes only IS_ENCRYPT and CUSTOM_DOMAIN, and only when build is called. Every other
 * field keeps its default unless code assigns it directly.
 */
package com.baijiayun;

import android.app.Application;

/**
 * The player SDK's configuration, set once at application start through {@link Builder} and
 * read by the player API client and the downloads.
 */
public class BJYPlayerSDK {
    /** The environment of the player API: index into HostConfig.HOSTS_WEB. */
    public enum DeployType {
        /**
         * Each constant's type equals its ordinal: TEST 0, BETA 1, PRODUCT 2.
         */
        TEST(0), BETA(1), PRODUCT(2);

        private final int type;

        DeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static DeployType DEPLOY_TYPE = DeployType.PRODUCT;
    public static boolean IS_DEVELOP_MODE = false;
    /** Whether videos are fetched and stored encrypted. */
    public static boolean IS_ENCRYPT = false;
    /** The partner's own domain prefix; empty for the default API host. */
    public static String CUSTOM_DOMAIN = "";
    public static String customEnvironmentInfix = "at";
    public static String customAPIPrefix = "www";
    /** The API hosts' domain; empty for the default one. */
    public static String customEnvironmentSuffix;

    public static class Builder {
        private final Application application;
        private boolean encrypt;
        private String customDomain = "";

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            // A null domain is stored as empty, so CUSTOM_DOMAIN never becomes null through the
            // builder.
            this.customDomain = customDomain == null ? "" : customDomain;
            return this;
        }

        /**
         * Copies the builder's values into the static fields, and nothing is written before this
         * call. Calling it again overwrites the earlier values. The application is only checked
         * for null here and is never stored.
         */
        public void build() {
            if (application == null) {
                throw new IllegalArgumentException("application is null");
            }
            IS_ENCRYPT = encrypt;
            CUSTOM_DOMAIN = customDomain;
        }
    }
}
