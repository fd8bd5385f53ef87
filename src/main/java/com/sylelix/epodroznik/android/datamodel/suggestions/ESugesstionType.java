package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * Kind of a place suggestion. Parcels carry it by name (toString / valueOf).
 */
public enum ESugesstionType {
	CITY, BIG_CITY, VERY_BIG_CITY, ADDRESS, ROUNDABOUT, CROSSROADS, GEO_POINT, GROUP_STOP, RAIL_STOP, BUS_STOP,
	URBAN_STOP, STOP, STREET, PLACE, LINE, CURRENT_LOCATION, FERRY_STOP, DOOR2DOOR
}
