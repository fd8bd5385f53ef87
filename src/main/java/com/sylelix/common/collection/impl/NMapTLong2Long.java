/*
 * Maps non-negative keys to values by storing each value directly in the NTableLong cell indexed
 * by the key, with NO_VALUE marking an absent key. The table grows on demand when put meets a key
 * past its end. size is kept by counting cells that switch between absent and present.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

public class NMapTLong2Long {
    public static final long NO_VALUE = -1;
    private NTableLong table=null;
    private long size=0;
    
    
    
    public NMapTLong2Long(long capacity) {
        table = new NTableLong((int)capacity);
        zeroTable(0,table.size());
    }
    
    public NMapTLong2Long() {
        this(10);   
    }
    
    /**
     * Writes only when the stored value differs, and putting NO_VALUE over a present key removes
     * it. Returns true only when an absent key became present; a negative key throws from get.
     */
    public boolean put(long key, long value) {
        boolean newKeyAdded = false;
        if(get(key)!=value) {
            resizeIfNeeded(key);
            newKeyAdded = put_internal(key, value);
        }
        return newKeyAdded; 
    }
    
    private boolean put_internal(long key, long value) {
        boolean newKeyAdded = false;
        if(table.getLong(key)==NO_VALUE) {
            size++;
            newKeyAdded = true;
        } else if(value==NO_VALUE) {
            size--;
        }
        table.setLong(key, value);
        return newKeyAdded;
    }
    
    private void checkKeyValueCorrectness(long key, long value) {
        if(key >= Integer.MAX_VALUE+1l || key < 0) {
            throw NException.createSimple("wrong map key");
        }
        if(!isValue(value)) {
            throw NException.createSimple("wrong map value");
        }
    }
    
    /**
     * Grows to key × 1.5 + 1 cells, e.g. key 20 on a 10-cell table gives 31, and fills only the
     * new cells with NO_VALUE.
     */
    private void resizeIfNeeded(long key) {
        if(key >= table.size()) {
            long oldTableSize = table.size();
            table.resize((int)(long)(key * 1.5 + 1));
            zeroTable(oldTableSize, table.size());
        }
    }
    
    private void zeroTable(long from, long to) {
    	table.fillTable(from, to, NO_VALUE);
    }

    /**
     * Keys past the end give NO_VALUE without growing the table; a negative key is always below
     * the size, so it passes that check and reaches the throw.
     */
    public long get(long key) {
        
        if(key >= table.size()) {
            return NO_VALUE;
        } 
        if(key < 0) {
            throw NException.createSimple("negative key value");
        }
        return table.getLong(key);       
    }
    
    public long size() {
        return size;
    }
    
    public void getKeysWithValueOtherThan(long indexId, NTableLong res) {
        long table_size = table.size();
    	for (long i = 0; i < table_size; i++) {
        	long cell = table.getLong(i);
            if (cell!=indexId && isValue(cell)) {
                res.appendLong(i);
            }
        }
       
    }
    
    public void copyFrom(NMapTLong2Long toCopy) {
        this.table.copyFrom(toCopy.table);
        this.size = toCopy.size;
    }

    public static boolean isValue(long ret) {
        return ret != NO_VALUE;
    }

    public void clear() {
        zeroTable(0, table.size());
        size=0;
    }

    public void remove(long id) {
        if(id >= Integer.MAX_VALUE+1l || id < 0) {
            throw NException.createSimple("wrong map key");
        }

        if(id < table.size()) {
            if(table.getLong(id)!=NO_VALUE) {
                table.setLong(id, NO_VALUE);
                size--;
            }
        }
    }
}
