/* Stand-in for the uni-app mini-program SDK (DCloud uni-MP, not served): its start settings. */
package io.dcloud.feature.sdk;

/**
 * Builder-made settings with capsule and background on by default; build returns one shared
 * object.
 */
public class DCSDKInitConfig {
    private boolean capsule = true;
    private boolean enableBackground = true;
    private String customOAID;

    public boolean isCapsule() {
        return capsule;
    }

    public String getCustomOAID() {
        return customOAID;
    }

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            config.capsule = capsule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            config.enableBackground = enableBackground;
            return this;
        }

        public Builder setCustomOAID(String oaid) {
            config.customOAID = oaid;
            return this;
        }

        public DCSDKInitConfig build() {
            return config;
        }
    }
}
