package com.sylelix.common.collection.impl;

/**
 * Callback of an editable table, run around inserts, updates, deletes and clears.
 * rowIdx is the row concerned (-1 for a clear, which concerns no single row); colIdx is the
 * changed column, or -1 for a whole-row change.
 */
public interface ITableTrigger {
    void invoke(long rowIdx, int colIdx);
}
