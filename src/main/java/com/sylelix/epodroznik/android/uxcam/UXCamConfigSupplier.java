/*
 * Builds a UXCam UXConfig from a properties supplier: the key, the automatic screen-name tagging
 * switch and the integration logging switch. Each get call builds a new config and reads those
 * properties again, and instances are created only through withProperties.
 */
package com.sylelix.epodroznik.android.uxcam;

import com.uxcam.datamodel.UXConfig;

import java.util.function.Supplier;

public class UXCamConfigSupplier implements Supplier<UXConfig> {

    private final UXCamConfigPropertiesSupplier keySupplier;

    private UXCamConfigSupplier(final UXCamConfigPropertiesSupplier keySupplier) {
        this.keySupplier = keySupplier;
    }

    public static UXCamConfigSupplier withProperties(final UXCamConfigPropertiesSupplier keySupplier) {
        return new UXCamConfigSupplier(keySupplier);
    }

    @Override
    public UXConfig get() {
        return new UXConfig.Builder(keySupplier.getUxCamKey())
                .enableAutomaticScreenNameTagging(keySupplier.enableAutomaticScreeNameTagging())
                .enableIntegrationLogging(keySupplier.enableIntegrationLogging())
                .build();
    }
}
