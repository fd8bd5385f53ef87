package com.sylelix.epodroznik.android.datamodel;

/**
 * Causes of a failed reservation commit. Read with valueOf on the name the server sends (sic
 * spelling kept).
 */
public enum EPTiCommitExceptionCause {
	RESREVATION_ALLREADY_COMMITED
}
