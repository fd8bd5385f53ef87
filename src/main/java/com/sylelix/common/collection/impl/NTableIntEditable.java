/*
 * Keeps an int table whose last column is a control column: -1 marks a row in use, and any other
 * value links a free row to the next free one, with row 0 as the free-list head and 0 as the end
 * marker. addEmpty pops rows off that list and removeAt pushes them back, while growth, clear and
 * copyFrom relink new or all rows into it. Row changes fire the registered trigger lists around
 * the write. addIndex and the relation methods install such triggers to keep indices and
 * parent/child links in step.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;

import java.util.ArrayList;
import java.util.List;

public class NTableIntEditable extends NTableIntBase{
	
	private static final boolean CHECK_RANGES = false;

	/**
	 * Control-column value of a row in use; free rows hold a link instead.
	 */
	private static final int NEXT_FREE_THIS_ROW_IS_OCCUPIED = -1;
	/**
	 * 0 can end the list because row 0 is the head itself, so no free row links to it.
	 */
	private static final int NEXT_FREE_NULL = 0;
	private static final int FREE_HEAD_IDX = 0;
	private static final long serialVersionUID = 1L;

	/**
	 * Counts rows taken by addEmpty minus rows freed by removeAt; clear resets it and copyFrom
	 * copies it.
	 */
	private int occupiedRowsCount = 0;
	
	/**
	 * A new table links every row except the head into the free list, so it starts with no
	 * occupied rows.
	 */
	public NTableIntEditable(int rowCount, int colCount) {
		super(rowCount, colCount);
		initContent();
	}
	
	@Override
	public NTableIntIter getIter(){
		return new NTableEditableIter();
	}
	
	@SuppressWarnings("checkstyle:MagicNumber")
	@Override
	public void clear() {
		super.clear();
		// size is kept equal to capacity here and in the other relinking methods, so the iterator
		// scans every row.
		size = getCapacity();
		// The head is emptied first because fillWithFree hooks the head's old successor onto the
		// end of its chain; with capacity 4 this gives head→1→2→3→0.
		setNextFree(FREE_HEAD_IDX, 0);
		fillWithFree(1, getCapacity());
		occupiedRowsCount = 0;
		// Clear triggers get -1 for both row and column because no single row is involved.
		callTriggers(triggersAfterClear, -1L,-1);
	}
	/**
	 * Triggers run in the order they were registered.
	 */
	private void callTriggers(List<ITableTrigger> triggers, long rowIdx, int colIdx) {
		for(ITableTrigger trigger : triggers){
			trigger.invoke(rowIdx, colIdx);
		}	
	}
	
	@Override
	protected void increaseCapacity() {
		// Rows from the old capacity up are new; growing from 4 to 8 links 4→5→6→7 to the former
		// first free row and makes 4 the head's successor.
		int borderIdx = getCapacity();
		super.increaseCapacity();
		fillWithFree(borderIdx, getCapacity());
		size = getCapacity();
	}	
	
	protected void initContent() {
		setNextFree(FREE_HEAD_IDX, 0);
		fillWithFree(1, getCapacity());
		size = getCapacity();
	}
	
	// Links the rows of the range into the free list and puts them in front of it.
	private void fillWithFree(int fromIdxIncluding, int toIdxExcluding) {
		for(int idx = fromIdxIncluding; idx < toIdxExcluding; ){
			int nextFree = 0;
			if (idx+1 < toIdxExcluding) {
				nextFree = idx+1;
			}else{
				// The last row of the range takes over the current first free row, so free rows
				// that already existed stay reachable behind the new ones.
				nextFree = getNextFree(FREE_HEAD_IDX);
			}
			setNextFree(idx, nextFree);
			idx++;
		}	
		// An empty range leaves the head untouched.
		if(toIdxExcluding > fromIdxIncluding)
			setNextFree(FREE_HEAD_IDX, fromIdxIncluding);
	}
		
	@SuppressWarnings("checkstyle:MagicNumber")
	@Override
	protected int addEmpty() {
		// Grows only when the free list is empty; after growth the head points at the first new
		// row.
		if(getNextFree(FREE_HEAD_IDX) == NEXT_FREE_NULL){
			increaseCapacity();
		}
		int result = getNextFree(FREE_HEAD_IDX);
		setNextFree(FREE_HEAD_IDX, getNextFree(result));
		// Writing -1 both unlinks the row and makes isOccupied true for it.
		setNextFree(result, NEXT_FREE_THIS_ROW_IS_OCCUPIED);
		occupiedRowsCount++;
		return result;
	}

	@Override
	protected boolean checkInputFieldCount(int... fields) {
		// Callers supply every column except the control column.
		return fields.length == getColCount()-1;
	}

	@Override
	public int getField(int rowIdx, int colIdx) {
		return super.getField(rowIdx, colIdx);
	}

	@Override
	public int []getFields(int rowIdx, int []result) {
		return super.getFields(rowIdx, result);
	}
	
	@Override
	public int addRow(int... rowFields) {
		int result = super.addRow(rowFields);
		callTriggers(triggersAfterInsert, result, -1);
		return result;
	}
	
	@Override
	public void setRow(int rowIdx, int... rowFields) {
		callTriggers(triggersBeforeUpdate, rowIdx, -1);
		super.setRow(rowIdx, rowFields);
		callTriggers(triggersAfterUpdate, rowIdx, -1);		
	}
	
	@Override
	public void setField(int rowIdx, int colIdx, int val) {
		// Control-column writes, which include every setNextFree, skip the triggers, so indices
		// and relations see only data columns.
		boolean triggered = (colIdx < getControlColIdx());
		if(triggered){
			callTriggers(triggersBeforeUpdate, rowIdx, colIdx);			
		}
		super.setField(rowIdx, colIdx, val);
		if(triggered){
			callTriggers(triggersAfterUpdate, rowIdx, colIdx);			
		}
	}
		
	public void removeAt(int row) {
		if(!isOccupied(row))
			throw NException.createSimple("removing nonexistent element from PTableEditable");
		// Before-delete triggers run while the row still counts as occupied; its values are not
		// erased afterwards.
		callTriggers(triggersBeforeDelete, row, -1);
		
		// The freed row goes to the front of the list, so the next addEmpty reuses it first.
		setNextFree(row, getNextFree(FREE_HEAD_IDX));
		setNextFree(FREE_HEAD_IDX, row);
		occupiedRowsCount--;
	}
	
	public boolean isOccupied(int row) {
		return getNextFree(row) == NEXT_FREE_THIS_ROW_IS_OCCUPIED;
	}

	private void setNextFree(int rowIdx, int val) {
		setField(rowIdx, getControlColIdx(), val);
	}
	private int getNextFree(int rowIdx) {
		return getField(rowIdx, getControlColIdx() );
	}	
	private int getControlColIdx() {
		return getColCount()-1;
	}
	
	@Override
	public NTableInt getOccupiedIndices() {
		NTableInt res = new NTableInt(getRowCount());
		// Cost depends on getRowCount, not on how many rows are occupied.
		for(int i=0; i<getRowCount(); i++){
			if(isOccupied(i))
				res.appendInt(i);
		}
		return res;
	}
	
	/**
	 * start must be called before use; only start and next skip free rows, and rowIdx begins on
	 * the head row.
	 */
	public class NTableEditableIter extends NTableIntBase.NTableIntIter{
		private int rowIdx = 0;
		
		@Override
		public void start() {
			rowIdx = 0;
			skipNotOccupied();
		}
		private void skipNotOccupied() {
			while(rowIdx<size){
				if(isOccupied(rowIdx)) break;
				rowIdx++;
			}
		}

		@Override
		public boolean isEnd() {
			return rowIdx >= size;
		}

		@Override
		public int getIdx() {
			return rowIdx;
		}

		@Override
		public void next() {
			// At the end next does nothing, so rowIdx stays at size or above.
			if(isEnd())
				return;
			rowIdx++;
			skipNotOccupied();
		}
	}
	
	@SuppressWarnings("checkstyle:SimplifyBooleanReturn")
	@Override
	public void copyFrom(NTableIntBase other) {
		super.copyFrom(other);
		// other must be an NTableIntEditable, or the cast throws ClassCastException.
		NTableIntEditable otherTable=(NTableIntEditable)other;
		// When this table is larger than other, the rows beyond other's capacity are linked in
		// front of the copied free list.
		fillWithFree(otherTable.getCapacity(), getCapacity());
		size = getCapacity();
		// Indices are paired by position, so both tables need the same indices added in the same
		// order.
		for(int i=0;i<indices.size(); i++)
			indices.get(i).copyFrom(otherTable.indices.get(i));
		occupiedRowsCount = otherTable.occupiedRowsCount;
	}

	///////////////////////////////////////////////////////////
	// Common Triggers and Constraints
	///////////////////////////////////////////////////////////
	
	protected void addIndex(NTableIndex index) {
		// The index drops a row before it is deleted or updated and takes it back after an update
		// or insert, so it is refilled from the row's new values.
		indices.add(index);		
		ITableTrigger deleteFromIndex = new ITableTrigger() {	
			@Override
			public void invoke(long entityIdx, int fieldIdx) {
				index.remove(entityIdx, fieldIdx);
			}
		}; 
		addBeforeDeleteTrigger(deleteFromIndex);
		addBeforeUpdateTrigger(deleteFromIndex);
		ITableTrigger insertToIndex= new ITableTrigger() {	
			@Override
			public void invoke(long entityIdx, int fieldIdx) {
				index.insert(entityIdx,fieldIdx);
			}
		};
		addAfterUpdateTrigger(insertToIndex);
		addAfterInsertTrigger(insertToIndex);
		addAfterClearTrigger(new ITableTrigger() {
			@Override
			public void invoke(long row, int col) {
				index.clear();
			}
		});
	}
	
	public void addRelationToParent(NTablesRelation1ToN relation) {
		ITableTrigger removeFromRelation = new ITableTrigger() {	
			@Override
			public void invoke(long entityIdx, int fieldIdx) {
				// This table is the child: only whole-row events (column -1) and writes to the
				// parent-key column touch the relation.
				if(fieldIdx!=-1 && fieldIdx!=relation.getChildColIdxParentKey())return;
				relation.removeChildRelation(entityIdx);
			}
		}; 
		addBeforeDeleteTrigger(removeFromRelation);
		addBeforeUpdateTrigger(removeFromRelation);
		
		ITableTrigger insertToRelation = new ITableTrigger() {
			@Override
			public void invoke(long entityIdx, int fieldIdx) {
				if(fieldIdx!=-1 && fieldIdx!=relation.getChildColIdxParentKey())return;
				relation.addChildRelation(entityIdx);
			}
		};
		
		addAfterUpdateTrigger(insertToRelation);
		addAfterInsertTrigger(insertToRelation);
	}

	public void addRelationToChild(NTablesRelation1ToN relation) {
		// This table is the parent: deleting one of its rows, or clearing it, is passed on to the
		// child rows.
		addBeforeDeleteTrigger(new ITableTrigger() {
			@Override
			public void invoke(long entityIdx, int fieldIdx) {
				relation.applyParentDeletionOnChildren(entityIdx);
			}
		});
		addAfterClearTrigger(new ITableTrigger() {
			@Override
			public void invoke(long row, int col) {
				relation.applyParentTableClearOnChildren();
			}
		});
	}

	///////////////////////////////////////////////////////////
	// Accessors
	///////////////////////////////////////////////////////////

	@Override
	public int getOccupiedRowsCount() {
		return occupiedRowsCount;
	}	
	
	private List<NTableIndex> indices = new ArrayList<>();
	private List<ITableTrigger> triggersBeforeDelete = new ArrayList<>();
	private List<ITableTrigger> triggersBeforeUpdate = new ArrayList<>();
	private List<ITableTrigger> triggersAfterUpdate = new ArrayList<>();
	private List<ITableTrigger> triggersAfterInsert = new ArrayList<>();
	private List<ITableTrigger> triggersAfterClear = new ArrayList<>();
	
	public void		addBeforeDeleteTrigger(ITableTrigger trigger) {
		triggersBeforeDelete.add(trigger);
	}
	public void		addBeforeUpdateTrigger(ITableTrigger trigger) {
		triggersBeforeUpdate.add(trigger);
	}
	public void 	addAfterUpdateTrigger(ITableTrigger trigger) {
		triggersAfterUpdate.add(trigger);
	}
	public void 	addAfterInsertTrigger(ITableTrigger trigger) {
		triggersAfterInsert.add(trigger);
	}
	
	public void 	addAfterClearTrigger(ITableTrigger trigger) {
		triggersAfterClear.add(trigger);
	}
	
}
