package com.sylelix.epodroznik.android.datamodel;

/**
 * Causes of a reservation error. The callers read them with valueOf on the name the server sends,
 * so every cause name the server uses must be here (sic spellings included).
 */
public enum EPTiReservationExceptionCause {
	RESERVATION_NOT_EXISTS, RESERVATION_ROLLED_BACK, RESERVATION_PAIED, RESERVATION_COMMITED
}
