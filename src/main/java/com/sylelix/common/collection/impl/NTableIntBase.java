package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Int twin of NTableBase: rows are stored row-major in one flat int array, colCount ints per row.
 * size counts the rows in use, and the array length divided by colCount is the capacity.
 * The constructor calls no overridable method, so subclasses may use their own fields in them.
 */
public abstract class NTableIntBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final double CAPACITY_INCREASE_FACTOR = 0.25;

    protected int content[] = null;
    protected int size = 0;
    protected int colCount = 0;

    public NTableIntBase(int rowCount, int colCount) {
        this.content = new int[rowCount * colCount];
        this.size = 0;
        this.colCount = colCount;
    }

    /**
     * Writes fields.length values starting at column 0 of the new row. The count is not checked
     * against colCount here.
     */
    public int addRow(int... fields) {
        int row = addEmpty();
        int pos = rowCol2Pos(row, 0);
        for (int f : fields) {
            content[pos] = f;
            pos++;
        }
        return row;
    }

    protected boolean checkInputFieldCount(int... fields) {
        return fields.length == getColCount();
    }

    public final int getCapacity() {
        return content.length / getColCount();
    }

    /**
     * Grows by 25%, but always by at least one row.
     */
    protected void increaseCapacity() {
        int newCapacity = getCapacity() + Math.max(1, (int) (getCapacity() * CAPACITY_INCREASE_FACTOR));
        int newSize = newCapacity * getColCount();
        try {
            content = Arrays.copyOf(content, newSize);
        } catch (OutOfMemoryError err) {
            throw NException.createSimple("while allocating " + newSize + " ints", err);
        }
    }

    protected final int rowCol2Pos(int row, int col) {
        return row * getColCount() + col;
    }

    public int getField(int row, int col) {
        return content[rowCol2Pos(row, col)];
    }

    public final int getRowCount() {
        return this.size;
    }

    public int[] getFields(int row, int[] where) {
        int pos = rowCol2Pos(row, 0);
        for (int i = 0; i < getColCount(); i++) {
            where[i] = content[pos];
            pos++;
        }
        return where;
    }

    public void setRow(int row, int... fields) {
        int pos = rowCol2Pos(row, 0);
        for (int i = 0; i < fields.length; i++) {
            content[pos] = fields[i];
            pos++;
        }
    }

    public void setField(int row, int col, int field) {
        content[rowCol2Pos(row, col)] = field;
    }

    protected int addEmpty() {
        while (size + 1 > getCapacity())
            increaseCapacity();
        return this.size++;
    }

    public abstract NTableIntIter getIter();

    /**
     * Only resets the row count; the old values stay in the array.
     */
    public void clear() {
        this.size = 0;
    }

    public void copyFrom(NTableIntBase b) {
        this.colCount = b.colCount;
        this.size = b.size;
        int flen = b.size * b.colCount;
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

    public NTableInt getOccupiedIndices() {
        NTableInt ret = new NTableInt(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            ret.appendInt(i);
        }
        return ret;
    }

    public int getOccupiedRowsCount() {
        return getRowCount();
    }

    public abstract class NTableIntIter {
        public abstract void start();
        public abstract boolean isEnd();
        public abstract int getIdx();
        public abstract void next();
    }
}
