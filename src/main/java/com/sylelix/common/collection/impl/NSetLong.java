package com.sylelix.common.collection.impl;

/**
 * Hash set of longs over NMapLong2Long: a member is a key with the value 0. Values must be
 * non-negative and below 2^62 (the map's key range).
 */
public class NSetLong extends NMapLong2Long {

    private static final long MEMBER_VALUE = 0;

    public NSetLong() {
        super();
    }

    public boolean contains(long value) {
        return isValue(get(value));
    }

    public void insert(long value) {
        put(value, MEMBER_VALUE);
    }

    public NMapLongIter getIter() {
        return getKeysIter();
    }
}
