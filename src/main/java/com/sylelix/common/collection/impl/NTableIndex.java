package com.sylelix.common.collection.impl;

/**
 * Index over the rows of an editable table (NTableEditable or NTableIntEditable), kept up to date
 * by the table's triggers: a row is removed from the index before it is deleted or changed and
 * inserted again after it is added or changed. col is the changed column, -1 for a whole row.
 */
public abstract class NTableIndex {

    public abstract void insert(long row, int col);

    public abstract void remove(long row, int col);

    public abstract void clear();

    /**
     * Takes over the content of the index paired with this one in the copied table.
     */
    public abstract void copyFrom(NTableIndex other);
}
