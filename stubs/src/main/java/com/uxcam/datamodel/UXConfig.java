/*
 * Plain stand-in for the UXCam analytics SDK (com.uxcam:uxcam, served only from the vendor's own
 * repository, not from Maven Central): the session configuration and its builder.
 */
package com.uxcam.datamodel;

public final class UXConfig {

    private final String appKey;
    private final boolean automaticScreenNameTagging;
    private final boolean integrationLogging;

    private UXConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.automaticScreenNameTagging = builder.automaticScreenNameTagging;
        this.integrationLogging = builder.integrationLogging;
    }

    public static class Builder {

        private final String appKey;
        private boolean automaticScreenNameTagging = true;
        private boolean integrationLogging;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder enableAutomaticScreenNameTagging(boolean enable) {
            this.automaticScreenNameTagging = enable;
            return this;
        }

        public Builder enableIntegrationLogging(boolean enable) {
            this.integrationLogging = enable;
            return this;
        }

        public UXConfig build() {
            return new UXConfig(this);
        }
    }
}
