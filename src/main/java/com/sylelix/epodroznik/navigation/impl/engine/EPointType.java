package com.sylelix.epodroznik.navigation.impl.engine;

/**
 * Kind of the points of a navigation stick: railway stations, or stops of road transport (walks
 * included).
 */
public enum EPointType {
    RAIL,
    BUS
}
