package com.sylelix.epodroznik.android.datamodel;

/**
 * Identity document of a payer or a ticket holder. NAME is not a real document: the person is
 * identified by forename and surname only, and no document value is kept.
 */
public enum EPTiDocType {
	NAME, ID, PASSPORT
}
