package com.sylelix.common.collection;

public interface ILongPredicate {
    boolean satisfy(long value);
}
