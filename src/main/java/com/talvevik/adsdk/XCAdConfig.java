/*
 * Bundles app settings into an XCAdInfo wrapped by XCAdConfig, filled through a fluent Builder;
 * XCAdSdk.init reads appId and appName from it.
 */
package com.talvevik.adsdk;

public class XCAdConfig {
    public XCAdInfo info;

    public XCAdConfig(XCAdInfo info) {
        this.info = info;
    }

    public static class Builder {
        /**
         * One XCAdInfo is created per builder and handed to every build, so configs built from the
         * same builder share it and later setter calls change them all.
         */
        public XCAdInfo info = new XCAdInfo();

        public Builder setDebug(boolean debug) {
            info.debug = debug;
            return this;
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            info.appName = appName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public XCAdConfig build() {
            return new XCAdConfig(info);
        }
    }

    public static class XCAdInfo {
        public String appId;//应用ID
        public String appName;//应用名称
        public String appKey;//应用密钥
        public XCCustomController customController;
        public boolean debug;//是否为调试模式

    }
}
