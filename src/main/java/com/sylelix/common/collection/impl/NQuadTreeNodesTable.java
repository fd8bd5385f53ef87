/*
 * Keeps one row per quad-tree node with four child entries, created as NULL_NODE_IDX so every
 * quadrant of a new node starts empty.
 */
package com.sylelix.common.collection.impl;

public class NQuadTreeNodesTable extends NTableEditable {

	private static final long serialVersionUID = 1L;
	
	private static final int COL_COUNT = 5;
	
	/**
	 * Column order matches the quadrant numbers used by NQuadTree: 0 low x low y, 1 high x low y,
	 * 2 low x high y, 3 high x high y. This lets setChildIdx and getChildIdx use the quadrant
	 * number directly as the column index.
	 */
	private static final int COL_IDX_CHILD_00_IDX = 0;
	private static final int COL_IDX_CHILD_01_IDX = 1;
	private static final int COL_IDX_CHILD_10_IDX = 2;
	private static final int COL_IDX_CHILD_11_IDX = 3;
	
	public static final long NULL_NODE_IDX = 0;

	public NQuadTreeNodesTable() {
		super(10, COL_COUNT);
	}
	
	public long addNode() {
		return addRow(NULL_NODE_IDX, NULL_NODE_IDX, NULL_NODE_IDX, NULL_NODE_IDX);
	}
	
	public long getChildNode00Idx(long index) {
		return getField(index, COL_IDX_CHILD_00_IDX);
	}
	
	public long getChildNode01Idx(long index) {
		return getField(index, COL_IDX_CHILD_01_IDX);
	}
	
	public long getChildNode10Idx(long index) {
		return getField(index, COL_IDX_CHILD_10_IDX);
	}
	
	public long getChildNode11Idx(long index) {
		return getField(index, COL_IDX_CHILD_11_IDX);
	}
	
	public void setChildNodeIdx(long index, long child00Idx, long child01Idx, long child10Idx, long child11Idx) {
		setRow(index, child00Idx, child01Idx, child10Idx, child11Idx);
	}
	
	public void setChildIdx(long index, int child, long value) {
		setField(index, child, value);
	}
	
	public long getChildIdx(long index, int child) {
		return getField(index, child);
	}
}
