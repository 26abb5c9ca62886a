/*
 * Holds cache settings built through the nested builder: build() makes a new config, copies the
 * builder's auto-check flag into it, and, when the builder was given a non-empty domain list,
 * replaces the static default domain list with a copy of it. Because that list is static, every
 * config returns the same list, and each build with domains changes it for all configs already
 * made.
 */
package com.example.webcachelib.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件。
 */
public class CacheConfig {

    /**
     * Static and shared by all instances; getDefaultDomains hands out this very list rather than a
     * copy.
     */
    private static List<String> mDefaultDomains;

    static {
        // 一些默认的跟域名
        mDefaultDomains = new ArrayList<>();
        mDefaultDomains.add("m.webcache.example");
        mDefaultDomains.add("apigw.webcache.example");
    }

    private boolean mAutoCheckAndUpdate = true;     // 是否自动检查和更新，默认为true


    public static ConfigBuilder createConfigBuilder() {
        return new ConfigBuilder();
    }

    public List<String> getDefaultDomains() {
        return mDefaultDomains;
    }

    public boolean isAutoCheckAndUpdate() {
        return mAutoCheckAndUpdate;
    }

    public static class ConfigBuilder {

        private List<String> mDefaultDomains;
        private boolean autoCheckAndUpdate = true;
        /**
         * 创建config
         *
         * @return
         */
        public CacheConfig build() {
            CacheConfig config = new CacheConfig();
            // A null or empty builder list leaves the current static defaults in place.
            if (null != mDefaultDomains && mDefaultDomains.size() > 0) {
                // The copy keeps later changes to the caller's list from reaching the shared list.
                CacheConfig.mDefaultDomains = new ArrayList<>(mDefaultDomains);
            }
            config.mAutoCheckAndUpdate = autoCheckAndUpdate;
            return config;
        }

        /**
         * 跟域名
         * @param defaultDomains
         * @return
         */
        public ConfigBuilder setDefaultDomains(List<String> defaultDomains) {
            this.mDefaultDomains = defaultDomains;
            return this;
        }

        /**
         * 是否自动检查和更新，默认为true
         * @param autoCheckAndUpdate
         * @return
         */
        public ConfigBuilder setAutoCheckAndUpdate(boolean autoCheckAndUpdate) {
            this.autoCheckAndUpdate = autoCheckAndUpdate;
            return this;
        }
    }
}
