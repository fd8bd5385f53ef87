/*
 * Immutable configuration read from JSON: Jackson builds it through the annotated constructor,
 * matching the properties key, enableAutomaticTagging and enableIntegrationLogging to its
 * parameters, and the getters only expose those values.
 */
package com.sylelix.epodroznik.businessLogic.webService.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PWsUxCamConfiguration {
    private final String key;
    private final boolean enableAutomaticTagging;
    private final boolean enableIntegrationLogging;

    /**
     * The annotation values are what must match the incoming JSON field names; renaming a Java
     * parameter is harmless, but changing an annotation value stops that field from being mapped.
     */
    @JsonCreator
    public PWsUxCamConfiguration(
            @JsonProperty("key") final String pKey,
            @JsonProperty("enableAutomaticTagging") final boolean pEnableAutomaticTagging,
            @JsonProperty("enableIntegrationLogging") final boolean pEnableIntegrationLogging
    ) {
        key = pKey;
        enableAutomaticTagging = pEnableAutomaticTagging;
        enableIntegrationLogging = pEnableIntegrationLogging;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnableAutomaticTagging() {
        return enableAutomaticTagging;
    }

    public boolean isEnableIntegrationLogging() {
        return enableIntegrationLogging;
    }
}
