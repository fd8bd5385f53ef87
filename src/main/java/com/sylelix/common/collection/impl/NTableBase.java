/*
 * Stores a table of long values in one flat array, row after row, each row holding colCount longs,
 * so cell (row, col) sits at index row*colCount+col. size counts the rows handed out from row 0
 * upward, while capacity is the array length divided by colCount and grows by a quarter, at least
 * one row, whenever addEmpty needs room. addRow reaches a new row only through addEmpty, so
 * subclasses can override addEmpty, increaseCapacity and the accessors to keep their own
 * bookkeeping in the same array. A cell may also hold two ints packed as a tuple, the first in the
 * high 32 bits and the second in the low 32.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

import java.io.Serializable;
import java.util.Arrays;

public abstract class NTableBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final long HIGH_32_BITS_MASK = 0xffffffff00000000L;
    private static final long LOW_32_BITS_MASK = 0x00000000ffffffffL;
    /**
     * Growth step as a fraction of the current capacity: capacity 8 grows to 10, while capacity 3
     * grows to 4 because 3*0.25 truncates to 0 and the minimum of one row applies.
     */
    private static final double CAPACITY_INCREASE_FACTOR = 0.25;
    /**
     * Number of rows toString() prints before stopping.
     */
    private static final long MAX_TO_STRING_COUNT = 200;

    protected long content[] = null;
    /**
     * Rows below this index are in use; capacity may be larger.
     */
    protected long size = 0;
    protected int colCount = 0;

    public NTableBase(long initCap, int colCount) {
        // initCap is cast to int before the multiplication, so the array length is computed in int
        // arithmetic.
        this.content = new long[(int) initCap * colCount];
        this.size = 0;
        this.colCount = colCount;
    }

    /**
     * Writes as many values as are passed, starting at column 0 of the row addEmpty returns; the
     * count is not checked here, and checkInputFieldCount is a separate test callers can apply.
     */
    public long addRow(long... fields) {
        long row = addEmpty();
        long pos = rowCol2Pos(row, 0);
        for (long f : fields) {
            content[(int) pos] = f;
            pos++;
        }
        return row;
    }

    protected boolean checkInputFieldCount(long... fields) {
        return fields.length == getColCount();
    }

    /**
     * Loops because one growth step can add fewer rows than num.
     */
    protected final void ensureCapacityForNew(int num) {
        while (size + num > getCapacity())
            increaseCapacity();
    }

    public final long getCapacity() {
        return content.length / getColCount();
    }

    protected void increaseCapacity() {
        increaseCapacity(getCapacity() + Math.max(1, (long) (getCapacity() * CAPACITY_INCREASE_FACTOR)));
    }

    /**
     * Arrays.copyOf keeps every existing cell and zero-fills the new ones; an allocation failure
     * is rethrown with the requested number of longs.
     */
    private final void increaseCapacity(long newCapacity) {
        int newSize = (int) (newCapacity * getColCount());
        try {
            content = Arrays.copyOf(content, newSize);
        } catch (OutOfMemoryError err) {
            throw NException.createSimple("while allocating " + newSize + " longs", err);
        }
    }

    /**
     * Example: with colCount 3, row 2 column 1 maps to 2*3+1 = 7.
     */
    protected final long rowCol2Pos(long row, int col) {
        return row * getColCount() + col;
    }

    public long getField(long row, int col) {
        return content[(int) rowCol2Pos(row, col)];
    }

    public int getTupleFieldFirst(long row, int col) {
        // The arithmetic shift keeps the sign of the first int.
        return (int) (getField(row, col) >> 32);
    }

    public int getTupleFieldSecond(long row, int col) {
        return (int) (getField(row, col) & LOW_32_BITS_MASK);
    }

    public final long getRowCount() {
        return this.size;
    }

    /**
     * where must hold at least colCount elements; it is filled and returned so calls can be
     * chained.
     */
    public long[] getFields(long row, long[] where) {
        long pos = rowCol2Pos(row, 0);
        for (int i = 0; i < getColCount(); i++) {
            where[i] = content[(int) pos];
            pos++;
        }
        return where;
    }

    public void setRow(long row, long... fields) {
        long pos = rowCol2Pos(row, 0);
        for (int i = 0; i < fields.length; i++) {
            content[(int) pos] = fields[i];
            pos++;
        }
    }

    public void setField(long row, int col, long field) {
        content[(int) rowCol2Pos(row, col)] = field;
    }

    public void setTupleFieldFirst(int row, int col, int value) {
        // Shifting the widened value left by 32 leaves its low half zero, so OR-ing in the old low
        // half keeps the second int unchanged.
        setField(row, col, ((long) value) << 32 | (getField(row, col) & LOW_32_BITS_MASK));
    }

    public void setTupleFieldSecond(int row, int col, int value) {
        // Masking the new value to 32 bits stops a negative int's sign extension from overwriting
        // the first int.
        setField(row, col, (getField(row, col) & HIGH_32_BITS_MASK) | ((long) value & LOW_32_BITS_MASK));
    }

    protected long addEmpty() {
        ensureCapacityForNew(1);
        // The new row's index is the old size.
        return this.size++;
    }

    public abstract NTableIter getIter();

    /**
     * Only the row count is reset; old cell values stay until later writes overwrite them.
     */
    public void clear() {
        this.size = 0;
    }

    /**
     * If this array cannot hold b's used cells plus one, it is replaced by a copy of b's whole
     * array; otherwise only b's used cells are copied and this table keeps its larger capacity,
     * with cells past them left as they were.
     */
    public void copyFrom(NTableBase b) {
        this.colCount = b.colCount;
        this.size = b.size;
        long flen = b.size * b.colCount;
        if (this.content.length < flen + 1) {
            this.content = Arrays.copyOf(b.content, b.content.length);
        } else {
            for (int i = 0; i < flen; i++) {
                this.content[i] = b.content[i];
            }
        }
    }

    protected int getColCount() {
        return colCount;
    }

    @Override
    public String toString() {
        return toString(MAX_TO_STRING_COUNT);
    }

    /**
     * One column prints as "0:5 1:7"; several columns print one row per line, like "  0:(  5
     * 7)", each number padded to three places.
     */
    public String toString(long limit) {
        String ret = "";
        if (getColCount() == 1) {
            for (int i = 0; i < getRowCount() && i < limit; i++) {
                if (i > 0)
                    ret += " ";
                ret += String.format("%d:%d", i, content[i]);
            }
        } else {
            for (int i = 0; i < getRowCount() && i < limit; i++) {
                ret += String.format("%3d:(", i);
                for (int col = 0; col < getColCount(); col++) {
                    if (col > 0)
                        ret += " ";
                    ret += String.format("%3d", content[i * getColCount() + col]);
                }
                ret += ")\n";
            }
        }
        return ret;
    }

    /**
     * In this class every row below size counts as occupied, so the result is simply 0..size-1.
     */
    public NTableLong getOccupiedIndices() {
        NTableLong ret = new NTableLong((int) getRowCount());
        for (long i = 0; i < getRowCount(); i++) {
            ret.appendLong(i);
        }
        return ret;
    }

    public long getOccupiedRowsCount() {
        return getRowCount();
    }

    /**
     * rowOffset is the distance in longs between the two rows. It is negative when idx_b < idx_a, which
     * also works.
     */
    protected void swapRows(int idx_a, int idx_b) {
        int pos = (int) rowCol2Pos(idx_a, 0);
        // Offset from a cell in row idx_a to the same column in row idx_b, so both rows can be
        // walked with one position.
        int rowOffset = getColCount() * (idx_b - idx_a);
        for (int i = 0; i < getColCount(); i++) {
            long t = content[pos];
            content[pos] = content[pos + rowOffset];
            content[pos + rowOffset] = t;
            pos++;
        }
    }

    /**
     * Example: createTupleField(1, -1) gives high half 1 and low half all ones; getFirstFromTuple
     * returns 1 and getSecondFromTuple returns -1.
     */
    public static long createTupleField(int val1, int val2) {
        return (((long) val1) << 32) | ((long) val2 & LOW_32_BITS_MASK);
    }

    public static int getFirstFromTuple(long field) {
        return (int) ((field & HIGH_32_BITS_MASK) >> 32);
    }

    public static int getSecondFromTuple(long field) {
        return (int) ((field & LOW_32_BITS_MASK));
    }

    /**
     * Callers call start(), then while isEnd() is false read getIdx() and call next().
     */
    public abstract class NTableIter {
        public abstract void start();
        public abstract boolean isEnd();
        public abstract long getIdx();
        public abstract void next();
    }

}
