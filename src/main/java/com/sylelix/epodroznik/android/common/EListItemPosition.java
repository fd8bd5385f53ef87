package com.sylelix.epodroznik.android.common;

/**
 * Place of an item in a list (see ViewUtils.getPositionFromIndex).
 */
public enum EListItemPosition {
    FIRST, MIDDLE, LAST
}
