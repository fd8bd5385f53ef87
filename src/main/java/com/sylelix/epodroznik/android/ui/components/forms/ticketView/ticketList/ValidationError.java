package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

/**
 * The state of the ticket holder shown above a ticket list.
 */
public enum ValidationError {
	VALID, NO_HOLDER, HOLDER_DOC_NOT_VALID, HOLDER_CONTACT_PHONE_NOT_VALID, HOLDER_DONT_HAVE_DOC_NUMBER
}
