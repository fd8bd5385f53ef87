/*
 * Keeps a set of int values as bits in a growable long array, value x living in long x/64 at bit
 * x%64 counted from the least significant bit. Inserts grow the array on demand and maintain a
 * size count plus the lowest and highest long they have touched, which lets clear zero only that
 * range. One Iter instance is created with the set and handed out by getIter, so every iteration,
 * copyTo included, shares its position.
 */
package com.sylelix.common.collection.impl;

import java.util.Arrays;
import java.util.List;

/**
 * Bit set for long values. Insertion may make table resize.
 *
 */
public class NSetLongBit {
	private static final int BITS_IN_LONG = 64;
	private static final int MAX_POS = Integer.MAX_VALUE;
		
	private long[] table = null;

	private int size = 0;
	
	private Iter iter;
	
	// Used to optimize clear
	private int minUsedLongPos;
	/**
	 * MAX_POS and -1 mean no long is in use yet; clear checks min <= max before zeroing anything.
	 */
	private int maxUsedLongPos;

	
	public NSetLongBit(int capacity) {
		initMinMax();
		
		this.table = createTableForCapacity(capacity);
		
		iter = new Iter();
		
		zeroTable(0, table.length);
	}
	
	public NSetLongBit() {
		this(10);
	}
	
	private void initMinMax() {
		this.minUsedLongPos = MAX_POS;
		this.maxUsedLongPos = -1;
	}

	public NSetLongBit(NTableLong ntl) {
		// Capacity is counted in longs, so 100 values give capacity 1 (two longs); larger values
		// still fit because insert reallocates.
		this(ntl.size() / BITS_IN_LONG);
		insert(ntl);
	}
	
	public NSetLongBit(List<Long> list) {
		this(list.size() / BITS_IN_LONG);
		insert(list);
	}
	
	public NSetLongBit(long[] array) {
		this(array.length / BITS_IN_LONG);
		insert(array);
	}

	/**
	 * The extra long keeps the array non-empty even for capacity 0, which Iter.start relies on
	 * when it reads table[0].
	 */
	protected long[] createTableForCapacity(int capacity) {
		return new long[capacity + 1];
	}
	
	public void insert(int x) {
		// NOTICE: first position of long is LSB, not MSB
		int xLongPos = x / BITS_IN_LONG;
		int xBitPos = x % BITS_IN_LONG;
		
		long xLongMask = 0x1L << xBitPos;
		
		// Grows to about 1.5 times the needed position: x = 704 gives position 11, and with 11
		// longs realloc(17) allocates 18.
		if (xLongPos >= table.length) realloc((int)(xLongPos * 1.5 + 1));
		
		long xLongVal = table[xLongPos];
		
		// Only a previously unset bit changes size and the used range, so inserting a duplicate
		// has no effect.
		if ((xLongVal & xLongMask) == 0) {
			++size;
			xLongVal |= xLongMask;
			table[xLongPos] = xLongVal;
			
			minUsedLongPos = Math.min(minUsedLongPos, xLongPos);
			maxUsedLongPos = Math.max(maxUsedLongPos, xLongPos);
		}
	}

	public void insert(long x) {
		insert((int)x);
	}

	public void insert(NTableLong array) {
		for (long i = 0; i < array.size(); i++)
			insert(array.getLong(i));
	}
	
	public void insert(long[] array) {
		for (int i = 0; i < array.length; i++)
			insert(array[i]);
	}
	
	public void insert(NSetLong set) {
		NMapLong2Long.NMapLongIter it = set.getIter();
		it.start();
		while (!it.isEnd()) {
			insert(it.get());
			it.next();
		}
	}
	
	public void insert(List<Long> list) {
		for (int j = 0; j < list.size(); j ++)  {
			long x =  list.get(j);
			insert(x);
		}
	}
	
	public boolean contains(int x) {
		int xLongPos = x / BITS_IN_LONG;
		int xBitPos = x % BITS_IN_LONG;
		
		long xLongMask = 0x1L << xBitPos;
		
		if (xLongPos >= table.length) return false;
		
		long xLongVal = table[xLongPos];
		return ((xLongVal & xLongMask) != 0);
	}
	
	public boolean contains(long x) {
		return contains((int)x);
	}
	
	public int size() {
		return size;
	}

	private void realloc(int newCapacity) {
		long[] oldTable = table;
		
		table = createTableForCapacity(newCapacity);
		
		// Copies the old longs into the larger array; zeroTable then clears just the added tail.
		for (int i = 0; i < oldTable.length; ++i) {
			table[i] = oldTable[i];
		}
		
		zeroTable(oldTable.length, table.length);
	}
	
	private void zeroTable(int posBeg, int posEnd) {
		Arrays.fill(table, posBeg, posEnd, (long)0);
	}

	public Iter getIter() {
		return iter;
	}
	
	public NTableLong toTable() {
		NTableLong ntl = new NTableLong();
		copyTo(ntl);
		return ntl;
	}
	
    public void copyTo(NTableLong dst) {
    	NSetLongBit.Iter it = getIter();
    	it.start();
    	while (!it.isEnd()) {
    		dst.appendLong(it.get());
    		it.next();
    	}
    }
    
    public void copyFrom(NSetLongBit other) {
		table = Arrays.copyOf(other.table, other.table.length);
		size = other.size;
		minUsedLongPos = other.minUsedLongPos;
		maxUsedLongPos = other.maxUsedLongPos;
    }

    public void intersectWith(NSetLongBit other) {
    	for (int i = 0; i < table.length && i < other.table.length; ++i) {
    		table[i] &= other.table[i];
    	}
    	// Longs past the end of other have nothing to match, so they are cleared; size is then
    	// recounted over the whole table because bits may drop anywhere.
    	for (int i = other.table.length; i < table.length; ++i)
    		table[i] = 0;
    	
    	size = 0;
    	for (int i = 0; i < table.length; ++i) size += countBits(table[i]); 
    	
    	minUsedLongPos = Math.max(this.minUsedLongPos, other.minUsedLongPos);
    	maxUsedLongPos = Math.min(this.maxUsedLongPos, other.maxUsedLongPos);
    }
    
    public void unionWith(NSetLongBit other) {
    	if (table.length < other.table.length)
    		realloc(other.table.length);
    	
    	for (int i = 0; i < other.table.length; ++i) {
    		long x = table[i];
    		long y = x | other.table[i];
    		
    		table[i] = y;
    		// x ^ y holds exactly the bits newly set by other, so their count is added to size.
    		if (x != y) size += countBits(x ^ y);
    	}
    	
    	minUsedLongPos = Math.min(this.minUsedLongPos, other.minUsedLongPos);
    	maxUsedLongPos = Math.max(this.maxUsedLongPos, other.maxUsedLongPos);
    }
    
    public void clear() {
    	if (minUsedLongPos <= maxUsedLongPos) zeroTable(minUsedLongPos, maxUsedLongPos + 1);
    	size = 0;
    	initMinMax();
    }
    
    public void fill1() {
    	Arrays.fill(table, 0xFFFFFFFFFFFFFFFFl);
    	// Every bit of every long is set, so size is the table length times 64.
    	size = table.length * BITS_IN_LONG;
    	minUsedLongPos = 0;
    	maxUsedLongPos = table.length - 1;
    }

	public void remove(NTableLong ntl) {
		for (int i = 0; i < ntl.size(); i++)
			remove((int)ntl.getLong(i));
		
	}
	
	public void remove(int x) {
		// NOTICE: first position of long is LSB, not MSB
		int xLongPos = x / BITS_IN_LONG;
		int xBitPos = x % BITS_IN_LONG;
		
		long xLongMask = 0x1L << xBitPos;
		
		if (xLongPos >= table.length) return;
		
		long xLongVal = table[xLongPos];
		
		if ((xLongVal & xLongMask) != 0) {
			--size;
			xLongVal &= ~xLongMask;
			table[xLongPos] = xLongVal;
		}
	}

	public void remove(long x) {
		remove((int)x);
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public boolean containsAny(NTableLong that) {
		for (long i = 0; i < that.size(); i++) {
			if (contains(that.getLong(i)))
				return true;
		}
		
		return false;
	}

	public void insert(NSetLongBit nb) {
		unionWith(nb);
	}
	
	/**
	 * Counts set bits by testing the low bit 64 times; the arithmetic shift refills with the sign
	 * bit, but each original bit is still examined exactly once.
	 */
	private int countBits(long n) {
		int c = 0;
		
		for (int i = 0; i < BITS_IN_LONG; ++i) {
			c += n & 1;
			n >>= 1;
		}
		
		return c;
    }
    
    /**
     * Walks set bits in ascending value order: longPos and bitPos name the current bit, and isEnd
     * becomes true once longPos passes the table.
     */
    public class Iter {
		private int longPos = 0;
		private int bitPos = 0;
				
		public void start() {
			longPos = 0;
			bitPos = 0;
			
			// Bit 0 of long 0 is value 0; if it is unset, next advances to the first set bit.
			if ((table[longPos] & 0x1L) == 0) next();
		}
		
		public boolean isEnd() {
			return (longPos >= table.length);
		}

		public long get() {
			return bitPos + longPos * BITS_IN_LONG;
		}
				
		public void next() {
			boolean found = false;
			
			for ( ; !isEnd(); ) {
				
				for (++bitPos; bitPos < BITS_IN_LONG; ++bitPos) {
					if ((table[longPos] & (0x1L << bitPos)) != 0) {
						found = true;
						
						break;
					}
				}
				
				if (found) break;
				
				++longPos;
				// -1 makes the pre-increment in the inner loop start the new long at bit 0.
				bitPos = -1;
			}
			
			return;
		}
	}
}
