package com.sylelix.epodroznik.navigation.datamodel;

/**
 * Kind of a route point: a stop, or a city (a group point standing for the stops in it).
 */
public enum ERoutePointType {
    STOP,
    CITY
}
