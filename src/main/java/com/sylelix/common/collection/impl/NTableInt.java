package com.sylelix.common.collection.impl;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Growable table of ints, the int twin of NTableLong.
 */
public class NTableInt implements Serializable {

    private static final long serialVersionUID = 1L;

    private int size = 0;
    private int[] content;

    public NTableInt(int capacity) {
        content = new int[capacity];
    }

    /**
     * Doubles the capacity until the new size fits (a zero capacity becomes 1 first).
     */
    private void resize(int newSize) {
        if (newSize > content.length) {
            int newCapacity = Math.max(1, content.length);
            while (newSize > newCapacity)
                newCapacity *= 2;
            content = Arrays.copyOf(content, newCapacity);
        }
        size = newSize;
    }

    public final void appendInt(int a) {
        resize(size + 1);
        content[size - 1] = a;
    }

    public final int getInt(int index) {
        return content[index];
    }

    public int size() {
        return size;
    }
}
