/*
 * Stores quad-tree points as rows of x, y, value and a next-leaf link, and chains rows into singly
 * linked lists ended by NULL_LEAF_IDX. New leafs start unlinked. addLeafToList prepends to a list,
 * getLeafs walks a list keeping points inside a half-open rectangle, and removeLeaf unlinks one
 * row and returns the head the caller must store.
 */
package com.sylelix.common.collection.impl;

public class NQuadTreeLeafTable extends NTableEditable {

	private static final long serialVersionUID = 1L;
	private static final int COL_COUNT = 5;
	private static final int COL_IDX_X = 0;
	private static final int COL_IDX_Y = 1;
	private static final int COL_IDX_VALUE = 2;
	private static final int COL_IDX_NEXT_LEAF = 3;
	
	public static final long NULL_LEAF_IDX = 0;

	public NQuadTreeLeafTable() {
		super(10, COL_COUNT);
	}
	
	public long addLeaf(long x, long y, long value) {
		return addRow(x, y, value, NULL_LEAF_IDX);
	}
	
	public long getNextInLeafList(long index) {
		return getField(index, COL_IDX_NEXT_LEAF);
	}
	
	public long getValue(long index) {
		return getField(index, COL_IDX_VALUE);
	}
	
	public long getX(long index) {
		return getField(index, COL_IDX_X);
	}
	
	public long getY(long index) {
		return getField(index, COL_IDX_Y);
	}
	
	/**
	 * Counts rows by following next links from headIdx until NULL_LEAF_IDX; a head of
	 * NULL_LEAF_IDX gives 0.
	 */
	public int getLeafListSize(long headIdx) {
		int ret = 0;
		
		long curIdx = headIdx;
		while (curIdx != NULL_LEAF_IDX) {
			curIdx = getNextInLeafList(curIdx);
			++ret;
		}

		return ret;
	}
	
	/**
	 * Prepends: the inserted leaf links to the old head and becomes the new head, so the caller
	 * replaces its stored head with the returned index.
	 */
	public long addLeafToList(long listHeadIdx, long insertLeafIdx) {		
		setField(insertLeafIdx, COL_IDX_NEXT_LEAF, listHeadIdx);
		return insertLeafIdx;
	}
	
	/** Returns all leafs, lying in specified region, headed by list. */
	public void getLeafs(long headIdx, long minX, long maxX, long minY, long maxY, NTableLong ntl) {
		
		long curIdx = headIdx;
		while (curIdx != NULL_LEAF_IDX) {
			long x = getX(curIdx);
			long y = getY(curIdx);
			
			if (x >= minX && x < maxX && y >= minY && y < maxY) ntl.appendLong(curIdx);
			
			curIdx = getNextInLeafList(curIdx);
		}
	}
	
	/**
	 * Returns the head the list has after removal. When the head itself goes, that is its
	 * successor, or NULL_LEAF_IDX if it was alone, which NQuadTree then stores as an empty
	 * quadrant. Otherwise, including when leafIdx is not found, it is headIdx.
	 */
	public long removeLeaf(long headIdx, long leafIdx) {
		// curIdx is head of a list
		if (leafIdx == headIdx) {
			long newHeadIdx = getNextInLeafList(headIdx);
			removeAt(headIdx);
			return newHeadIdx;
		}
			
		// Search for node before to remove
		long curIdx = headIdx;
		long nextIdx;
		
		while (curIdx != NULL_LEAF_IDX) {
			nextIdx = getNextInLeafList(curIdx);
			
			if (nextIdx == leafIdx) {
				setField(curIdx, COL_IDX_NEXT_LEAF, getField(nextIdx, COL_IDX_NEXT_LEAF));
				removeAt(nextIdx);
				
				return headIdx;
			}

			curIdx = nextIdx;
		}
		
		return headIdx;
	}
}
