package com.sylelix.epodroznik.businessLogic.searching.impl;

/**
 * Kind of a stick of a connection. FOOT, BIKE and CAR are individual transport; the others are
 * public transport. Sent by name over the web service.
 */
public enum ETransportType {
	FOOT,
	BIKE,
	CAR,
	BUS_NORMAL,
	BUS_FAST,
	BUS_FASTER,
	TRAIN_NORMAL,
	TRAIN_FAST,
	TRAIN_FASTER,
	TRAM,
	METRO
}
