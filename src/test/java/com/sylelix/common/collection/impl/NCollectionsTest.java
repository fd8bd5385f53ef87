package com.sylelix.common.collection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NCollectionsTest {

    @Test
    public void tableLongSortsAndSearchesAndRemovesDuplicates() {
        NTableLong t = new NTableLong(new long[] { 50, 3, 99, 7, 3, 42, 18, 7, 64, 1, 23, 88, 5, 3 });
        t.removeDuplicates();
        assertEquals(11, t.size());
        t.sort();
        assertEquals("[1,3,5,7,18,23,42,50,64,88,...]", t.toString());
        assertEquals(4, t.findFirstNotLessBinary(8));
        assertEquals(6, t.findFirstNotLessInterpolation(42));
        assertEquals(t.size(), t.findFirstNotLessBinary(100));
        assertEquals(3, t.findLastNotGreater(17));
    }

    @Test
    public void mapLong2LongGrowsAndKeepsEntries() {
        NMapLong2Long map = new NMapLong2Long();
        for (long k = 0; k < 1000; k++) {
            assertTrue(map.put(k * 7919, k));
        }
        assertFalse(map.put(7919, 5));
        assertEquals(1000, map.size());
        assertEquals(5, map.get(7919));
        assertEquals(999, map.get(999 * 7919));
        assertFalse(NMapLong2Long.isValue(map.get(3)));
        assertTrue(map.remove(7919));
        assertFalse(NMapLong2Long.isValue(map.get(7919)));
        assertEquals(998, map.get(998 * 7919));
        assertEquals(999, map.size());
    }

    @Test
    public void setLongBitTakesHashSetAndIteratesInOrder() {
        NSetLong hashSet = new NSetLong();
        hashSet.insert(700);
        hashSet.insert(5);
        hashSet.insert(64);
        hashSet.insert(5);
        assertTrue(hashSet.contains(64));
        assertFalse(hashSet.contains(63));

        NSetLongBit bits = new NSetLongBit();
        bits.insert(hashSet);
        assertEquals(3, bits.size());
        assertEquals("[5,64,700]", bits.toTable().toString());
        assertTrue(bits.contains(700L));
        bits.clear();
        assertTrue(bits.isEmpty());
        assertFalse(bits.contains(64L));
    }

    /** Value -> row index kept by the table's triggers. */
    private static class ValueIndex extends NTableIndex {
        private final NTableIntEditable table;
        private final Map<Integer, Integer> rowByValue = new HashMap<Integer, Integer>();

        ValueIndex(NTableIntEditable table) {
            this.table = table;
        }

        @Override
        public void insert(long row, int col) {
            rowByValue.put(table.getField((int) row, 0), (int) row);
        }

        @Override
        public void remove(long row, int col) {
            rowByValue.remove(table.getField((int) row, 0));
        }

        @Override
        public void clear() {
            rowByValue.clear();
        }

        @Override
        public void copyFrom(NTableIndex other) {
        }
    }

    @Test
    public void intEditableTableReusesRowsAndKeepsIndex() {
        NTableIntEditable table = new NTableIntEditable(2, 2);
        ValueIndex index = new ValueIndex(table);
        table.addIndex(index);

        int a = table.addRow(10);
        int b = table.addRow(20);
        int c = table.addRow(30);
        assertEquals(3, table.getOccupiedRowsCount());
        assertEquals(Integer.valueOf(c), index.rowByValue.get(30));

        table.removeAt(b);
        assertFalse(index.rowByValue.containsKey(20));
        table.setField(a, 0, 11);
        assertFalse(index.rowByValue.containsKey(10));
        assertEquals(Integer.valueOf(a), index.rowByValue.get(11));

        assertEquals(b, table.addRow(40));

        NTableInt occupied = table.getOccupiedIndices();
        assertEquals(3, occupied.size());
        int visited = 0;
        NTableIntBase.NTableIntIter it = table.getIter();
        for (it.start(); !it.isEnd(); it.next()) {
            assertTrue(table.isOccupied(it.getIdx()));
            visited++;
        }
        assertEquals(3, visited);

        table.clear();
        assertEquals(0, table.getOccupiedRowsCount());
        assertTrue(index.rowByValue.isEmpty());
    }

    @Test
    public void quadTreeFindsPointsInRectangle() {
        NQuadTree tree = new NQuadTree(0, 1000, 0, 1000);
        long near1 = tree.add(100, 100, 1);
        long near2 = tree.add(120, 90, 2);
        tree.add(900, 900, 3);
        long same1 = tree.add(500, 500, 4);
        long same2 = tree.add(500, 500, 5);

        NTableLong ids = new NTableLong();
        assertEquals(2, tree.getIds(50, 150, 50, 150, ids));
        assertTrue(ids.contains(near1) && ids.contains(near2));

        assertEquals(2, tree.getIds(500, 501, 500, 501, ids));
        assertTrue(ids.contains(same1) && ids.contains(same2));

        tree.remove(near1);
        assertEquals(1, tree.getIds(50, 150, 50, 150, ids));
        assertEquals(2, tree.getValue(ids.getFirst()));
        assertEquals(120, tree.getX(ids.getFirst()));
        assertTrue(tree.getStats().contains("leafs count: 4"));
    }
}
