/*
 * Lists service protocol versions in ascending order and compares them by declaration position, so
 * VER_1_10_1 counts as newer than VER_1_10 and older than VER_1_11.
 */
package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 *
 * NOTE! DO NOT CHANGE ORDER OF VALUES!!!
 */
public enum EServiceVersion {
	VER_1_0,
	VER_1_1,
	VER_1_2,
	VER_1_3,
	VER_1_4,
	VER_1_5,
	VER_1_6,
	VER_1_7,
	VER_1_8,
	VER_1_9,
	VER_1_10,
	VER_1_10_1,
	VER_1_11,
	VER_1_12,
	VER_1_13,
	VER_1_14,
	VER_1_15,
	VER_1_16,
	VER_1_17,
	VER_1_18,
	VER_1_19,
	VER_1_20,
	VER_1_21,
	VER_1_22,
	VER_1_23;

	/*
	 * true if this version is greater than or equal to the given one, or if the given one is null
	 */
	public boolean geNullable(EServiceVersion version) {
		if(version == null)
			return true;
		// Example: VER_1_10_1 (ordinal 11) against VER_1_10 (ordinal 10) compares 11 >= 10 and
		// returns true.
		return this.ordinal() >= version.ordinal();
	}

	/*
	 * true if this version is less than or equal to the given one, or if the given one is null
	 */
	public boolean leNullable(EServiceVersion version) {
		if(version == null)
			return true;
		return this.ordinal() <= version.ordinal();
	}

	/*
	 * @return Latest version of protocol 
	 */
	public static EServiceVersion getLatestVersion() {
		// Scans every constant for the highest ordinal, which is always the last one declared, so
		// a version appended at the end becomes the result with no change here.
		EServiceVersion latestVersion = null;
		int latestVersionIndex = 0;
		for(EServiceVersion version : EServiceVersion.values()) {
			if(latestVersion == null) {
				latestVersion = version;
				latestVersionIndex = version.ordinal(); 
				continue;
			}
			if(latestVersionIndex < version.ordinal()) {
				latestVersion = version;
				latestVersionIndex = version.ordinal();
			}
		}
		return latestVersion;
	}
}
