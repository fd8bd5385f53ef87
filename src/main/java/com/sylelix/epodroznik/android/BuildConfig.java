package com.sylelix.epodroznik.android;

import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;

/**
 * Build constants of this application variant (written by hand, in the form a Gradle build
 * generates).
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.sylelix.epodroznik.android";

    /**
     * Language used until the user picks another one.
     */
    public static final String DEFAULT_LANQUAGE_CODE = "pl";

    /**
     * Carrier types this variant offers in the search; null means all of them.
     */
    public static final ESearchCarrierTypes[] SUPPORTED_CARRIER_TYPES = null;

    private BuildConfig() {
    }
}
