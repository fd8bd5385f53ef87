package com.sylelix.epodroznik.android.uxcam;

/**
 * Interface for required UxCam config properties
 */
public interface UXCamConfigPropertiesSupplier {

    /**
     * UxCam key
     *
     * @return key
     */
    String getUxCamKey();

    /**
     * UxCam enable or disable automatic screen tagging
     *
     * @return true if enable
     */
    default boolean enableAutomaticScreeNameTagging() {
        // Screen name tagging stays on unless an implementation overrides this.
        return true;
    }

    /**
     * UxCam enable or disable integration logging
     *
     * @return true if enable
     */
    default boolean enableIntegrationLogging() {
        // Integration logging stays off unless an implementation overrides this.
        return false;
    }

}
