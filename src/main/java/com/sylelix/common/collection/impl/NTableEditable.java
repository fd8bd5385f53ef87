/*
 * Adds row deletion and change notification to the flat long table. The last column of every row
 * is a control cell: row 0 never holds data and its control cell points to the first free row,
 * each free row's control cell points to the next free row with 0 ending the list, and an occupied
 * row holds -1 there. Since the free list tracks which rows are free, size is kept equal to
 * capacity and iteration skips rows that are not occupied. Inserts, updates, deletes and clears
 * run registered trigger lists, which let indexes and parent/child relations stay in step with the
 * table.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

import java.util.ArrayList;
import java.util.List;

public class NTableEditable extends NTableBase {
    private static final long serialVersionUID = 1L;

    /**
     * Row 0 is the list head and is never on the list itself, which is why 0 can also mark the end
     * of the list.
     */
    private static final long FREE_HEAD_IDX = 0;
    private static final long NEXT_FREE_NULL = 0;
    /**
     * Cannot collide with a free link, since links are row indices of 0 or more.
     */
    private static final long NEXT_FREE_THIS_ROW_IS_OCCUPIED = -1;
    private static final boolean CHECK_RANGES = false;

    /**
     * Counts data rows only; getRowCount returns the capacity, which includes the head row and
     * free rows.
     */
    private long occupiedRowsCount = 0;

    /**
     * copyFrom pairs these with the other table's indexes by position.
     */
    private List<NTableIndex> indices = new ArrayList<NTableIndex>();
    /**
     * Each trigger gets the row index and the column number, or -1 when the whole row is affected;
     * clear passes -1 for both. Triggers run in the order they were added.
     */
    private List<ITableTrigger> triggersBeforeDelete = new ArrayList<ITableTrigger>();
    private List<ITableTrigger> triggersBeforeUpdate = new ArrayList<ITableTrigger>();
    private List<ITableTrigger> triggersAfterUpdate = new ArrayList<ITableTrigger>();
    private List<ITableTrigger> triggersAfterInsert = new ArrayList<ITableTrigger>();
    private List<ITableTrigger> triggersAfterClear = new ArrayList<ITableTrigger>();

    public NTableEditable(long initCap, int colCount) {
        super(initCap, colCount);
        initContent();
    }

    @Override
    public NTableIter getIter() {
        return new NTableEditableIter();
    }

    public void clear() {
        super.clear();
        // The base clear set size to 0, so it is restored to capacity and the free list is
        // rebuilt: capacity 4 gives head -> 1 -> 2 -> 3 -> 0. Data cells are not reset.
        size = getCapacity();
        setNextFree(FREE_HEAD_IDX, NEXT_FREE_NULL);
        fillWithFree(FREE_HEAD_IDX + 1, getCapacity());
        occupiedRowsCount = 0;
        callTriggers(triggersAfterClear, -1, -1);
    }

    private void callTriggers(List<ITableTrigger> list, long idx, int fldNum) {
        for (ITableTrigger tr : list) {
            tr.invoke(idx, fldNum);
        }
    }

    /**
     * Rows gained by growth go to the front of the free list: capacity 4 with no free rows grows
     * to 5, and row 4 becomes the only free row.
     */
    protected void increaseCapacity() {
        long oldCapacity = getCapacity();
        super.increaseCapacity();
        fillWithFree(oldCapacity, getCapacity());
        size = getCapacity();
    }

    /**
     * With initCap 4, row 0 is the head and rows 1 to 3 are free; with initCap 1 the list starts
     * empty, so the first addEmpty grows the table.
     */
    protected void initContent() {
        setNextFree(FREE_HEAD_IDX, NEXT_FREE_NULL);
        fillWithFree(FREE_HEAD_IDX + 1, getCapacity());
        size = getCapacity();
    }

    /**
     * Links rows from..to-1 in order, points the last one at the current first free row, then
     * makes the head point at from, so the block goes in front of the existing list. Does nothing
     * when to <= from.
     */
    private void fillWithFree(long from, long to) {
        long ptr = from;
        while (ptr < to) {
            if (ptr + 1 < to) {
                setNextFree(ptr, ptr + 1);
            } else {
                setNextFree(ptr, getNextFree(FREE_HEAD_IDX));
            }
            ptr++;
        }
        if (to > from)
            setNextFree(FREE_HEAD_IDX, from);
    }

    /**
     * Pops the front of the free list, so the most recently removed row is reused first. The row
     * is marked -1 before addRow writes its fields, which leaves the marker in place as long as
     * colCount-1 values are written.
     */
    protected long addEmpty() {
        if (getNextFree(FREE_HEAD_IDX) == 0) {
            increaseCapacity();
        }
        long free = getNextFree(FREE_HEAD_IDX);
        setNextFree(FREE_HEAD_IDX, getNextFree(free));
        setNextFree(free, NEXT_FREE_THIS_ROW_IS_OCCUPIED);
        occupiedRowsCount++;
        return free;
    }

    protected boolean checkInputFieldCount(long... fields) {
        // The control column is not user data, so one value fewer than the column count is
        // expected.
        return fields.length == getColCount() - 1;
    }

    public long getField(long row, int col) {
        return super.getField(row, col);
    }

    public long[] getFields(long idx, long[] where) {
        return super.getFields(idx, where);
    }

    /**
     * After-insert triggers see the row with its fields already written, with column -1.
     */
    public long addRow(long... fields) {
        long idx = super.addRow(fields);
        callTriggers(triggersAfterInsert, idx, -1);
        return idx;
    }

    /**
     * Before-update triggers see the old values, so an index can drop the old key before the new
     * one is inserted.
     */
    public void setRow(long idx, long... fields) {
        callTriggers(triggersBeforeUpdate, idx, -1);
        super.setRow(idx, fields);
        callTriggers(triggersAfterUpdate, idx, -1);
    }

    public void setField(long idx, int fldIdx, long newVal) {
        // Writes to the control column, which is how setNextFree works, skip the triggers, so
        // free-list bookkeeping never notifies indexes or relations.
        boolean fireTriggers = fldIdx < getControlColIdx();
        if (fireTriggers)
            callTriggers(triggersBeforeUpdate, idx, fldIdx);
        super.setField(idx, fldIdx, newVal);
        if (fireTriggers)
            callTriggers(triggersAfterUpdate, idx, fldIdx);
    }

    /**
     * Triggers run while the row's data and its -1 marker are still in place; the row is then
     * pushed onto the front of the free list, and its data cells are not cleared.
     */
    public void removeAt(long idx) {
        if (!isOccupied(idx)) {
            throw NException.createSimple("removing nonexistent element from PTableEditable");
        }

        callTriggers(triggersBeforeDelete, idx, -1);

        setNextFree(idx, getNextFree(FREE_HEAD_IDX));
        setNextFree(FREE_HEAD_IDX, idx);
        occupiedRowsCount--;
    }

    public boolean isOccupied(long idx) {
        // Row 0 never reports occupied, because its control cell holds 0 or a row index.
        return getNextFree(idx) == NEXT_FREE_THIS_ROW_IS_OCCUPIED;
    }

    private void setNextFree(long row, long val) {
        setField(row, getControlColIdx(), val);
    }

    private long getNextFree(long row) {
        return getField(row, getControlColIdx());
    }

    private int getControlColIdx() {
        return getColCount() - 1;
    }

    public NTableLong getOccupiedIndices() {
        NTableLong ret = new NTableLong((int) getRowCount());
        for (long i = 0; i < getRowCount(); i++) {
            if (isOccupied(i)) {
                ret.appendLong(i);
            }
        }
        return ret;
    }

    /**
     * b must be an NTableEditable, or the cast throws ClassCastException. When this table kept a
     * larger array, rows between b's capacity and this capacity join the free list. b needs at
     * least as many indexes as this table, in the same order.
     */
    public void copyFrom(NTableBase b) {
        super.copyFrom(b);
        NTableEditable otherTable = (NTableEditable) b;
        fillWithFree(otherTable.getCapacity(), getCapacity());
        size = getCapacity();
        for (int i = 0; i < indices.size(); i++) {
            indices.get(i).copyFrom(otherTable.indices.get(i));
        }
        occupiedRowsCount = otherTable.occupiedRowsCount;
    }

    /**
     * For an update the index entry is removed before the write and inserted again after it;
     * deletes remove it, inserts add it and clear empties the index.
     */
    protected void addIndex(final NTableIndex index) {
        indices.add(index);

        ITableTrigger rmv = new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                index.remove(idx, fldNum);
            }
        };
        addBeforeDeleteTrigger(rmv);
        addBeforeUpdateTrigger(rmv);

        ITableTrigger add = new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                index.insert(idx, fldNum);
            }
        };
        addAfterUpdateTrigger(add);
        addAfterInsertTrigger(add);

        addAfterClearTrigger(new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                index.clear();
            }
        });
    }

    /**
     * Registered on the child table. It acts on whole-row events (-1) and on writes to the child's
     * parent-key column, and ignores updates to other columns.
     */
    public void addRelationToParent(final NTablesRelation1ToN relation) {
        ITableTrigger dlt = new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                if (fldNum == -1 || fldNum == relation.getChildColIdxParentKey())
                    relation.removeChildRelation(idx);
            }
        };
        addBeforeDeleteTrigger(dlt);
        addBeforeUpdateTrigger(dlt);

        ITableTrigger add = new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                if (fldNum == -1 || fldNum == relation.getChildColIdxParentKey())
                    relation.addChildRelation(idx);
            }
        };
        addAfterUpdateTrigger(add);
        addAfterInsertTrigger(add);
    }

    /**
     * Registered on the parent table: a deleted parent row is passed to the relation before it is
     * freed, and a clear notifies the relation after all rows are released.
     */
    public void addRelationToChild(final NTablesRelation1ToN relation) {
        addBeforeDeleteTrigger(new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                relation.applyParentDeletionOnChildren(idx);
            }
        });
        addAfterClearTrigger(new ITableTrigger() {
            @Override
            public void invoke(long idx, int fldNum) {
                relation.applyParentTableClearOnChildren();
            }
        });
    }

    public long getOccupiedRowsCount() {
        return occupiedRowsCount;
    }

    /**
     * Walks rows 0 to size-1 and stops only on occupied ones, so the head row and free rows are
     * skipped.
     */
    public class NTableEditableIter extends NTableIter {
        private int idx = 0;

        public void start() {
            idx = 0;
            skipNotOccupied();
        }

        private void skipNotOccupied() {
            while (idx < size && !isOccupied(idx))
                idx++;
        }

        public boolean isEnd() {
            return idx >= size;
        }

        public long getIdx() {
            return idx;
        }

        /**
         * Once the end is reached, further calls leave the position unchanged.
         */
        public void next() {
            if (!isEnd()) {
                idx++;
                skipNotOccupied();
            }
        }

    }

    public void addBeforeDeleteTrigger(ITableTrigger trigger) {
        triggersBeforeDelete.add(trigger);
    }

    public void addBeforeUpdateTrigger(ITableTrigger trigger) {
        triggersBeforeUpdate.add(trigger);
    }

    public void addAfterUpdateTrigger(ITableTrigger trigger) {
        triggersAfterUpdate.add(trigger);
    }

    public void addAfterInsertTrigger(ITableTrigger trigger) {
        triggersAfterInsert.add(trigger);
    }

    public void addAfterClearTrigger(ITableTrigger trigger) {
        triggersAfterClear.add(trigger);
    }

}
