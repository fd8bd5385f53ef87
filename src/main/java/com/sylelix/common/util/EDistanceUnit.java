package com.sylelix.common.util;

/**
 * Unit in which NDistanceCalculator returns a distance.
 */
public enum EDistanceUnit {
    METERS
}
