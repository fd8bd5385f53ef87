package com.sylelix.epodroznik.android.datamodel;

/**
 * Way a ticket or an invoice is sent to the user.
 */
public enum EPTiSendingType {
	EMAIL, SMS
}
