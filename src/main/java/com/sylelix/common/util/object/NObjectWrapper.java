package com.sylelix.common.util.object;

/**
 * Holder of one value, used as an output parameter.
 */
public class NObjectWrapper<T> {

    private T value;

    public NObjectWrapper() {
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
