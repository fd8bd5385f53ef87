package com.sylelix.common.collection.impl;

/**
 * Plain (append-only) table: rows 0..getRowCount()-1 are all in use.
 */
public class NTable extends NTableBase {

    private static final long serialVersionUID = 1L;

    public NTable(long initCap, int colCount) {
        super(initCap, colCount);
    }

    @Override
    public NTableIter getIter() {
        return new NTablePlainIter();
    }

    public class NTablePlainIter extends NTableIter {
        private long idx = 0;

        public void start() {
            idx = 0;
        }

        public boolean isEnd() {
            return idx >= size;
        }

        public long getIdx() {
            return idx;
        }

        public void next() {
            if (!isEnd())
                idx++;
        }
    }
}
