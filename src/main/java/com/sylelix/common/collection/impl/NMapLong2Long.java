/*
 * Stores long keys and long values in one open-addressing table of two-field rows, where field 0
 * packs two flag bits above the key and field 1 holds the value. Lookups, inserts and removals
 * hash with computeHash and probe linearly with wrap-around, stepping over deleted rows so entries
 * placed beyond them stay reachable. put and putNext grow the table through resizeDouble once it
 * is over half full, and resizeDouble rebuilds with putNext. Keys with either top bit set, which
 * includes every negative long, are rejected, and -1 is both the not-found result and a refused
 * value.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

/**
 * long - long map with open addressing.
 * the top 2 bits of the key slot hold the entry flags (empty, busy, deleted).
 * worst case is n, so don't abuse
 */
public class NMapLong2Long {
    /**
     * Bit 62; with F_DELETED at bit 63 and F_EMPTY as zero, the top two bits give three row
     * states, which M_TYPE isolates and M_KEY strips off.
     */
    private static final long F_BUSY = 1L << (32 + 30);
    public static final int FLAGS_BIT_OFFSET = 62;
    private static final long M_TYPE = 0xC000000000000000L;
    public static final long M_KEY = 0x3fffffffffffffffL;
    private static final long NO_VALUE = -1;
    private static final long F_EMPTY = 0;
    private static final long F_DELETED = (1L << 63);
    /**
     * Checked before each insert: at capacity 4 holding 2 keys, the third key is stored without
     * growth (2/4 is not above 0.5) and the fourth first doubles the table to 8.
     */
    private static final double maxFillFactor = 0.5;
    private static final long NULL_HASH = -1;
    private static final long NULL_POSITION = -1;

    private double stats_useCount = 0;
    private NTable table;
    private double stats_missesCount = 0;
    private long size;//num of entries

    public NMapLong2Long(long initialSize) {
        init(initialSize);
    }

    public NMapLong2Long() {
        this(2);
    }

    /**
     * Adds empty rows up to lsize, then clear marks every row empty; lsize must be at least 1,
     * because computeHash takes the key modulo the row count.
     */
    protected void init(long lsize) {
        table = new NTable(lsize, 2);
        while(table.getRowCount() < lsize){
            table.addEmpty();
        }
        clear();
    }


    public void copyFrom(NMapLong2Long toCopy) {
        table.copyFrom(toCopy.table);
        this.size = toCopy.size;
        this.stats_missesCount = toCopy.stats_missesCount;
        this.stats_useCount = toCopy.stats_useCount;
    }

    /**
     * Returns the value or -1 (NULL_POSITION, equal to NO_VALUE, so isValue detects a miss).
     * Deleted rows and rows with other keys are skipped, and coming back to the first skipped row
     * means a full lap without meeting an empty row or the key.
     */
    public final long get(long id) {
        long lkey = (id & M_KEY);
        if (lkey != id) {
            throw NException.createSimple("wrong map key " + id);
        }
        long hash = computeHash(lkey);
        stats_useCount++;
        long firstDeleted = NULL_HASH;
        while (true) {
            if (hash == firstDeleted) {//iterated all the table
                return NULL_POSITION;
            } else if (isEntryDeleted(hash) || (isEntryBusy(hash) && getEntryKey(hash) != lkey)) {//your usual busy slot with some other key
                stats_missesCount++;
                //remember where probing started
                if (firstDeleted == NULL_HASH) {
                    firstDeleted = hash;
                }
            } else {//empty slot or the key is found
                break;
            }
            hash = (hash + 1) % (table.getRowCount());
        }

        if (isEntryEmpty(hash) || hash == firstDeleted) {
            return NULL_POSITION;
        } else {
            return getEntryValue(hash);
        }
    }


    /**
     * Multiplies the two low nibbles, the next byte, the next 16 bits and the upper 32 bits each
     * by its own constant, adds an offset, then takes the absolute value modulo the row count, so
     * a key's home row changes whenever the table is resized.
     */
    private final long computeHash(long id) {
        return Math.abs((id & 0x0FL) * 1200000041L + 1100000009L +
                ((id & 0x000000F0L) >> 4) * 1300000003L +
                ((id & 0x0000FF00L) >> 8) * 1400000023L +
                ((id & 0xFFFF0000L) >> 16) * 1500000001L +
                ((id & ~0xFFFFFFFFL) >>> 32) * 1600000009L)
                % (table.getRowCount());
    }

    /**
     * Returns false only when an existing key had its value overwritten. -1 is refused as a value
     * because get returns -1 for a missing key.
     */
    public final boolean put(long id, long locationHash) {
        long lkey = (id & M_KEY);
        if (lkey != id) {
            throw NException.createSimple("wrong map key");
        }
        if (locationHash == NO_VALUE) {
            throw NException.createSimple("wrong map value");
        }

        if (((double) size()) / getCapacity() > maxFillFactor || size() == getCapacity()) {
            resizeDouble();
        }

        long hash = computeHash(id);

        stats_useCount++;
        long firstDeleted = NULL_HASH;
        long firstEmpty = NULL_HASH;
        while (true) {
            if (hash == firstEmpty) {//iterated all the table
                break;
            } else if (isEntryDeleted(hash) || (isEntryBusy(hash) && getEntryKey(hash) != id)) {//your usual busy slot with some other key
                stats_missesCount++;
                if (firstEmpty == NULL_HASH) {
                    firstEmpty = hash;//slot where probing started
                }
                //overwritten, keeps the last deleted slot seen
                if (isEntryDeleted(hash)) {
                    firstDeleted = hash;
                }
            } else {//empty slot or the key is found
                break;
            }
            hash = (hash + 1) % (table.getRowCount());
        }
        // Also taken after a full lap: whenever the probe did not stop on the key, the new entry
        // goes into a deleted row seen on the way.
        if ((isEntryEmpty(hash) || hash == firstEmpty) && firstDeleted != NULL_HASH) {//found cell is empty, put to deleted
            table.setRow(firstDeleted, F_BUSY | lkey, locationHash);
            size++;
            return true;
        }
        if (firstEmpty != hash)
        {
            // Here the row is either empty, taking the new entry, or busy with this key, in which
            // case only its value changes and the count stays the same.
            if (isEntryDeleted(hash) || !isEntryBusy(hash) || (getEntryKey(hash) != id)) {
                table.setRow(hash, F_BUSY | lkey, locationHash);
                size++;
            } else {
                table.setField(hash, 1, locationHash);
                return false;
            }
        }
        return true;
    }

    /**
     * Reinserts busy rows into a map with twice the rows, leaving deleted rows behind; size stays
     * correct because it counts only busy rows. An exception is printed and leaves the old table
     * in place, and the probe counters are kept because only the table is swapped.
     */
    private final void resizeDouble() {
        try {
            NMapLong2Long newMap = new NMapLong2Long(getCapacity() * 2);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (isEntryBusy(i)) {
                    newMap.putNext(getEntryKey(i), getEntryValue(i));
                }
            }
            table = newMap.table;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final long getCapacity() {
        return table.getRowCount();
    }

    public final long size() {
        return size;
    }

    private final long getEntryValue(long hash) {
        return table.getField(hash, 1);
    }

    private final long getEntryKey(long hash) {
        return table.getField(hash, 0) & M_KEY;
    }

    private final boolean isEntryEmpty(long hash) {
        return (table.getField(hash, 0) & M_TYPE) == F_EMPTY;
    }

    private final boolean isEntryBusy(long hash) {
        return (table.getField(hash, 0) & M_TYPE) == F_BUSY;
    }

    private final boolean isEntryDeleted(long hash) {
        return (table.getField(hash, 0) & M_TYPE) == F_DELETED;
    }

    public final double getMissesFactor() {//probe misses per use, the lesser the better
        return stats_missesCount / stats_useCount;
    }

    public void getKeysWithValueOtherThan(long indexId, NTableLong res) {
        for (long i = 0; i < table.getRowCount(); i++) {
            if (isEntryBusy(i)) {
                if (getEntryValue(i) != indexId) {
                    res.appendLong(getEntryKey(i));
                }
            }
        }
    }

    public void getAllKeys(NTableLong res) {
        for (long i = 0; i < table.getRowCount(); i++) {
            if (isEntryBusy(i)) {
                res.appendLong(getEntryKey(i));
            }
        }
    }

    //NULL_POSITION if end reached

    private long getNextEntryPos(long hash) {
        // Scans from the row after hash to the next busy row; start passes -1, so the scan begins
        // at row 0.
        while (true) {
            hash++;
            if (hash >= table.getRowCount()) {
                return NULL_POSITION;
            }
            if (isEntryBusy(hash)) {
                return hash;
            }
        }
    }

    /**
     * Walks busy rows in row order over the map's current table; isEnd reports true until start is
     * called, and a resize during a walk changes what it visits.
     */
    public class NMapLongIter {
        private long pos = NULL_POSITION;

        public void start() {
            pos = getNextEntryPos(NULL_POSITION);
        }

        public boolean isEnd() {
            return (pos == NULL_POSITION);
        }

        public void next() {
            pos = getNextEntryPos(pos);
        }

        public long get() {
            return getEntryKey(pos);
        }
    }

    public NMapLongIter getKeysIter() {
        return new NMapLongIter();
    }

    /**
     * Values follow getKeysTable's row order, each fetched by a fresh get, which also adds to the
     * probe statistics.
     */
    public NTableLong getValuesTable(NTableLong tens) {
        tens.clear();
        NMapLongIter iter = getKeysIter();
        for (iter.start(); !iter.isEnd(); iter.next()) {
            tens.appendLong(get(iter.get()));
        }
        return tens;
    }

    public NTableLong getKeysTable(NTableLong tens) {
        tens.clear();
        NMapLongIter iter = getKeysIter();
        for (iter.start(); !iter.isEnd(); iter.next()) {
            tens.appendLong(iter.get());
        }
        return tens;
    }

    public NTableLong getValuesTable() {
        return getValuesTable(new NTableLong());
    }

    public NTableLong getKeysTable() {
        return getKeysTable(new NTableLong());
    }


    /**
     * Takes the first empty or deleted row without comparing keys, so a key already present gets a
     * second row rather than an update; getMany can still collect such rows.
     */
    protected void putNext(long id, long locationHash) {
        long lkey = (id & M_KEY);
        if (lkey != id) {
            throw NException.createSimple("wrong map key");
        }
        if (locationHash == NO_VALUE) {
            throw NException.createSimple("wrong map value");
        }
        if (((double) size()) / getCapacity() > maxFillFactor || size() == getCapacity()) {
            resizeDouble();
        }

        long hash = computeHash(id);

        stats_useCount++;
        long firstEmpty = NULL_HASH;
        while (true) {
            if (hash == firstEmpty) {//no cells available
                break;
            } else if (isEntryBusy(hash)) {//your usual busy slot with some other key
                stats_missesCount++;
                //remember where probing started
                if (firstEmpty == NULL_HASH) {
                    firstEmpty = hash;
                }
            } else {//empty slot
                break;
            }
            hash = (hash + 1) % (table.getRowCount());
        }
        if (firstEmpty != hash) {
            table.setRow(hash, F_BUSY | lkey, locationHash);
            size++;
        }
    }

    /**
     * Appends up to maxRecords values stored under the key, scanning from its home row through a
     * full lap instead of stopping at an empty row, so equal keys in separate rows are all
     * reached. Every step counts as a miss, and a maxRecords of 0 appends nothing.
     */
    protected void getMany(long timestamp, long maxRecords, NTableLong tens) {
        long lkey = (timestamp & M_KEY);
        if (lkey != (timestamp)) {
            throw NException.createSimple("wrong map key");
        }
        long hash = computeHash(lkey);
        stats_useCount++;
        long firstEmpty = NULL_HASH;
        long numFound = 0;
        while (numFound < maxRecords) {
            if (isEntryBusy(hash) && getEntryKey(hash) == lkey) {
                numFound++;
                tens.appendLong(getEntryValue(hash));
            }
            stats_missesCount++;
            if (firstEmpty == NULL_HASH) {
                firstEmpty = hash;
            }
            hash = (hash + 1) % (table.getRowCount());
            if (hash == firstEmpty) {//iterated all one 360
                break;
            }
        }
    }

    /**
     * A found row keeps its key bits but gets the deleted flag and NO_VALUE, so later probes keep
     * stepping over it instead of stopping as at an empty row. Adding F_DELETED equals OR-ing it,
     * because the key is below 2^62.
     */
    public boolean remove(long timestamp) {
        long lkey = (timestamp & M_KEY);
        if (lkey != (timestamp)) {
            throw NException.createSimple("wrong map key");
        }
        long hash = computeHash(lkey);
        stats_useCount++;
        long firstDeleted = NULL_HASH;
        boolean removed = false;

        while (true) {
            if (hash == firstDeleted) {//no cells available
                return false;
            } else if ((isEntryDeleted(hash) || (isEntryBusy(hash) && getEntryKey(hash) != lkey))) {//your usual busy slot with some other key
                stats_missesCount++;
                //remember where probing started
                if (firstDeleted == NULL_HASH) {
                    firstDeleted = hash;
                }
            } else {//empty slot or found
                break;
            }
            hash = (hash + 1) % (table.getRowCount());
        }
        if (!isEntryEmpty(hash) && hash != firstDeleted) {
            table.setRow(hash, (timestamp & M_KEY) + F_DELETED, NO_VALUE);//deleted
            size--;
            removed = true;
        }

        return removed;
    }

    /**
     * Removes only a row matching both key and value, returning 1 or 0. An empty row's value is
     * NO_VALUE, so unless indexId is -1, empty rows are skipped too and a miss walks the whole
     * table.
     */
    public long remove(long timestamp, long indexId) {
        long lkey = (timestamp & M_KEY);
        if (lkey != (timestamp)) {
            throw NException.createSimple("wrong map key");
        }
        long hash = computeHash(lkey);
        stats_useCount++;
        long firstDeleted = NULL_HASH;
        while (true) {
            if (hash == firstDeleted) {//no cells available
                return 0;
            } else if (isEntryDeleted(hash) ||
                    (isEntryBusy(hash) && getEntryKey(hash) != lkey) ||
                    getEntryValue(hash) != indexId) {//deleted, busy with other key, or other value
                stats_missesCount++;
                //remember where probing started
                if (firstDeleted == NULL_HASH) {
                    firstDeleted = hash;
                }
            } else {//empty slot or found
                break;
            }
            hash = (hash + 1) % (table.getRowCount());
        }
        if (!isEntryEmpty(hash) && hash != firstDeleted) {
            table.setRow(hash, (timestamp & M_KEY) + F_DELETED, NO_VALUE);//deleted
            size--;
            return 1;
        }
        return 0;
    }

    public void clear() {
        size = 0;
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setRow(i, 0, NO_VALUE);
        }
    }

    public void putMany(NTableLong ids, NTableLong locs) {
        for (int i = 0; i < ids.size(); i++) {
            put(ids.getLong(i), locs.getLong(i));
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public static boolean isValue(long ret) {
        return ret != NO_VALUE;
    }

    /**
     * Clears the flag bits so any long becomes an accepted key; -1 maps to M_KEY, and longs
     * differing only in those bits map to the same key.
     */
    public static long projectLong2keyMask(long id) {
        return id & NMapLong2Long.M_KEY;
    }
}
