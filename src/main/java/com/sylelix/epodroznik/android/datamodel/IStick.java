package com.sylelix.epodroznik.android.datamodel;

/**
 * An element of a connection as listed in SingleSearchingResult.getSticksWithInterchanges().
 */
public interface IStick {

	EStickType getStickType();
}
