package com.sylelix.common.collection;

/**
 * Order of long values: lessThan(a, b) is true when a must come strictly before b.
 */
public interface ILongComparator {
    boolean lessThan(long a, long b);
}
