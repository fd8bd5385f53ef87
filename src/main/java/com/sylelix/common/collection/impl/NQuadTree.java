package com.sylelix.common.collection.impl;

import com.sylelix.common.exception.NException;
import com.sylelix.common.stats.NDistribution;

/**
 * NQuadTree is a class for storing points in two-dimensional space with
 * supporting fast queries by rectangle.
 * 
 */
public class NQuadTree {

	/**
	 * Depth limit for splitting. A quadrant entry of a node at this depth is never split again:
	 * further leafs there are chained into a list, so identical points end up in one list instead
	 * of recursing forever.
	 */
	private final static int TREE_HEIGHT = 19;

	private NQuadTreeNodesTable nodes;
	private NQuadTreeLeafTable leafs;

	private long globalMinX;
	private long globalMaxX;

	private long globalMinY;
	private long globalMaxY;

	/**
	 * Must be a positive index, because traversal reads 0 as an empty quadrant and a negative
	 * value as a leaf entry.
	 */
	private long rootNodeIdx;

	/*
	 * The tree consists of two tables - a node table and a leaf table.
	 * 
	 * Each node describes a rectangle and holds four child entries, one per
	 * quadrant. A positive entry is the index of a sub-node, a negative entry
	 * is the negated index of a leaf (or of the head of a list of leafs), and
	 * zero means the quadrant is empty.
	 * 
	 * Once the maximal tree height is reached, further leafs falling into the
	 * same quadrant are chained into a list instead of splitting the cell.
	 */
	
	/**
	 * Constructs quad tree which points can contain.
	 * 
	 * @param globalMinX
	 *            , globalMaxX - minimum and maximum x coordinates.
	 * @param globalMinY
	 *            , globalMaxY - minimum and maximum y coordinates.
	 */
	public NQuadTree(long globalMinX, long globalMaxX, long globalMinY, long globalMaxY) {
		this.nodes = new NQuadTreeNodesTable();
		this.leafs = new NQuadTreeLeafTable();

		this.globalMinX = globalMinX;
		this.globalMaxX = globalMaxX;

		this.globalMinY = globalMinY;
		this.globalMaxY = globalMaxY;

		// The root exists from the start, so queries on an empty tree see four zero entries and
		// return nothing.
		rootNodeIdx = nodes.addNode();
	}
	
	/**
	 * Copies data (including structure) from other tree to this one.
	 * Previously contained data is discarded.
	 */
	public void copyFrom(NQuadTree tree) {
		this.globalMinX = tree.globalMinX;
		this.globalMaxX = tree.globalMaxX;

		this.globalMinY = tree.globalMinY;
		this.globalMaxY = tree.globalMaxY;
		
		this.nodes.copyFrom(tree.nodes);
		this.leafs.copyFrom(tree.leafs);
		// The root index is copied along with the tables because it is a row index into the copied
		// node table.
		this.rootNodeIdx = tree.rootNodeIdx;
	}

	/**
	 * Adds point in N tree in form (x, y)->value and returns index of the
	 * created leaf.
	 */
	public long add(long x, long y, long value) {
		// The leaf row is stored first and the tree is walked with its index. A point outside
		// [globalMin, globalMax) is still stored and its index returned, but the first bounds
		// check in add links it nowhere, so getIds never reports it.
		long leafIdx = leafs.addLeaf(x, y, value);
		add(rootNodeIdx, globalMinX, globalMaxX, globalMinY, globalMaxY, 0, leafIdx);
		return leafIdx;
	}

	/**
	 * Places an existing leaf row below curNodeIdx. Cell bounds are half-open: min inclusive, max
	 * exclusive.
	 */
	private void add(long curNodeIdx, long curMinX, long curMaxX, long curMinY, long curMaxY, int curDepth, long leafIdx) {
		// Here we get coordinates of leaf with index specified
		long x = leafs.getX(leafIdx);
		long y = leafs.getY(leafIdx);

		// If leaf doesn't hit current cell, we quit
		if (!(x >= curMinX && x < curMaxX && y >= curMinY && y < curMaxY)) {
			return;
		}

		// Computing intermediate coordinates
		long midX = (curMinX + curMaxX) / 2;
		long midY = (curMinY + curMaxY) / 2;

		long xMin, xMax, yMin, yMax;
		int quadrant; // Stores index of quadrant of this cell into which leaf should fall.

		//If our leaf lies inside lower half
		if (y < midY) {
			//Point falls into quadrant 0 (low x, low y)
			if (x < midX) {
				xMin = curMinX;
				xMax = midX;
				yMin = curMinY;
				yMax = midY;

				quadrant = 0;

			} //Point falls into quadrant 1 (high x, low y)
			else {
				xMin = midX;
				xMax = curMaxX;
				yMin = curMinY;
				yMax = midY;

				quadrant = 1;
			}
		} //If our leaf lies inside upper half
		else {
			//Point falls into quadrant 2 (low x, high y)
			if (x < midX) {
				xMin = curMinX;
				xMax = midX;
				yMin = midY;
				yMax = curMaxY;

				quadrant = 2;
			}
			//Point falls into quadrant 3 (high x, high y)
			else {
				xMin = midX;
				xMax = curMaxX;
				yMin = midY;
				yMax = curMaxY;

				quadrant = 3;
			}
		}

		// Getting entry of the chosen quadrant
		long nextNodeIdx = nodes.getChildIdx(curNodeIdx, quadrant);

		//Sub-node exists
		if (nextNodeIdx > 0) {
			//Recursively continue descent through tree to place our leaf into subnode.
			add(nextNodeIdx, xMin, xMax, yMin, yMax, curDepth + 1, leafIdx);
		}
		// Quadrant already holds a leaf or a list of leafs
		else if (nextNodeIdx < 0) {
			// Below the depth limit this entry is always a single leaf, since lists only form at
			// TREE_HEIGHT.
			long prevLeafIdx = -nextNodeIdx;

			//We should split cells further until only one leaf falls into it
			if (curDepth < NQuadTree.TREE_HEIGHT) {
				// Adding subregion to tree
				long newNodeIdx = nodes.addNode();
				//Defining new sub-node to current one
				nodes.setChildIdx(curNodeIdx, quadrant, newNodeIdx);

				// Adding previous and current leaf to new region
				add(newNodeIdx, xMin, xMax, yMin, yMax, curDepth + 1, prevLeafIdx);
				add(newNodeIdx, xMin, xMax, yMin, yMax, curDepth + 1, leafIdx);
			}
			//We reached maximal tree height, so we chain the leaf into the list
			else {
				// Prepends the new leaf; its next pointer is set to the old head and it becomes
				// the head, stored negated.
				long listHeadIndex = -leafs.addLeafToList(prevLeafIdx, leafIdx);
				nodes.setChildIdx(curNodeIdx, quadrant, listHeadIndex);
			}
		} 
		//If there are no subnodes
		else {
			//Place leaf into point quadrant
			nodes.setChildIdx(curNodeIdx, quadrant, -leafIdx);
		}
	}

	/**
	 * Walks the same path as add using the leaf's stored coordinates. A leaf outside the global
	 * bounds returns silently. Nodes emptied by removal are kept; only the quadrant entry is
	 * rewritten.
	 */
	private void removeLeaf(long curNodeIdx, long curMinX, long curMaxX, long curMinY, long curMaxY, long x, long y, long leafIdx) {
		// If leaf doesn't hit current cell, we quit
		if (!(x < curMaxX && x >= curMinX && y < curMaxY && y >= curMinY)) {
			return;
		}

		long midX = (curMinX + curMaxX) / 2;
		long midY = (curMinY + curMaxY) / 2;

		long xMin, xMax, yMin, yMax;
		int quadrant; // Stores index of quadrant into which leaf should fall.

		if (y < midY) {
			if (x < midX) {
				xMin = curMinX;
				xMax = midX;
				yMin = curMinY;
				yMax = midY;

				quadrant = 0;

			} else {
				xMin = midX;
				xMax = curMaxX;
				yMin = curMinY;
				yMax = midY;

				quadrant = 1;
			}
		} else {
			if (x < midX) {
				xMin = curMinX;
				xMax = midX;
				yMin = midY;
				yMax = curMaxY;

				quadrant = 2;
			} else {
				xMin = midX;
				xMax = curMaxX;
				yMin = midY;
				yMax = curMaxY;

				quadrant = 3;
			}
		}

		// Getting entry of the chosen quadrant in node table.
		long nextRegIdx = nodes.getChildIdx(curNodeIdx, quadrant);

		if (nextRegIdx > 0) {
			removeLeaf(nextRegIdx, xMin, xMax, yMin, yMax, x, y, leafIdx);
		} else if (nextRegIdx < 0) {
			// The new head is 0 when the removed leaf was the only one, so the entry becomes 0 and
			// the quadrant reads as empty.
			long nextLeafIdx = leafs.removeLeaf(-nextRegIdx, leafIdx);
			nodes.setChildIdx(curNodeIdx, quadrant, -nextLeafIdx);
		} else {
			// Reaching an empty quadrant means the leaf is not linked in the tree, for example
			// when it was already removed.
			throw NException.createSimple("trying to remove element with coords: " + x + "; " + y + " and leafIdx = " + leafIdx);
		}
	}

	/**
	 * Save ids of leaf with coordinates (x, y): minx <= x < maxx, miny <= y < maxy
	 * into corresponding
	 * table and returns number of these leaf.
	 */
	public long getIds(long minx, long maxx, long miny, long maxy, NTableLong ntl) {
		// The output table is cleared first, so the returned count is only this query's hits.
		ntl.clear();
		getIds(rootNodeIdx, globalMinX, globalMaxX, globalMinY, globalMaxY, minx, maxx, miny, maxy, ntl);
		return ntl.size();
	}

	/**
	 * 
	 * Traverses tree from specified node and adds leaf indices to output table.
	 * 
	 * @param curNodeIdx
	 *            - index of current node in node table.
	 * @param curMinx
	 *            , curMaxx - spatial coordinates of current cell.
	 * @param curMiny
	 *            , curMaxy - spatial coordinates of current cell.
	 * @param minx
	 *            , maxx - spatial coordinates of required rectangle.
	 * @param miny
	 *            , maxy - spatial coordinates of required rectangle.
	 * @param outputTable
	 *            - output table containing leaf indices.
	 */
	private void getIds(long curNodeIdx, long curMinx, long curMaxx, long curMiny, long curMaxy, long minx, long maxx, long miny, long maxy,
			NTableLong outputTable) {
		// If we have empty set.
		if (minx >= curMaxx || maxx <= curMinx || miny >= curMaxy || maxy <= curMiny) {
			return;
		}

		// An entry of 0 adds nothing. Nodes recurse into all four children, and the pruning above
		// discards the children that don't overlap.
		if (curNodeIdx > 0) {
			long curMidX = (curMinx + curMaxx) / 2;
			long curMidY = (curMiny + curMaxy) / 2;

			long childNode00Idx = nodes.getChildNode00Idx(curNodeIdx);
			long childNode01Idx = nodes.getChildNode01Idx(curNodeIdx);
			long childNode10Idx = nodes.getChildNode10Idx(curNodeIdx);
			long childNode11Idx = nodes.getChildNode11Idx(curNodeIdx);

			// Child bounds must follow the same quadrant layout add uses: 01 is high x, low y and
			// 10 is low x, high y.
			getIds(childNode00Idx, curMinx, curMidX, curMiny, curMidY, minx, maxx, miny, maxy, outputTable);
			getIds(childNode01Idx, curMidX, curMaxx, curMiny, curMidY, minx, maxx, miny, maxy, outputTable);
			getIds(childNode10Idx, curMinx, curMidX, curMidY, curMaxy, minx, maxx, miny, maxy, outputTable);
			getIds(childNode11Idx, curMidX, curMaxx, curMidY, curMaxy, minx, maxx, miny, maxy, outputTable);
			
		} else if (curNodeIdx < 0) {
			// A leaf cell may overlap the query only partly, so each leaf in the list is tested
			// against the query rectangle.
			leafs.getLeafs(-curNodeIdx, minx, maxx, miny, maxy, outputTable);
		}
	}

	/** Returns value of leaf with given index. */
	public long getValue(long leafIdx) {
		return leafs.getValue(leafIdx);
	}

	/** Returns coordinate y of leaf with given index. */
	public long getY(long leafIdx) {
		return leafs.getY(leafIdx);
	}

	/** Returns coordinate x of leaf with given index. */
	public long getX(long leafIdx) {
		return leafs.getX(leafIdx);
	}

	/**
	 * Removes leaf with given index from quadtree.
	 * 
	 */
	public void remove(long leafIdx) {
		
		// Get coordinates here
		long x = leafs.getX(leafIdx);
		long y = leafs.getY(leafIdx);

		// The stored coordinates retrace the insertion path, so a leaf's x and y must not change
		// between add and remove.
		removeLeaf(rootNodeIdx, globalMinX, globalMaxX, globalMinY, globalMaxY, x, y, leafIdx);
	}

	/** Returns statistical information about structure of tree. */
	public String getStats() {

		String ret = "";

		ret += String.format("nodes count: %d, leafs count: %d\n", nodes.getOccupiedIndices().size(), leafs.getOccupiedIndices().size());

		ret += String.format("nodes level distribution: %s\n", getNodesLevelDistribution().toString());

		ret += String.format("leafs level distribution: %s\n", getLeafsLevelDistribution().toString());

		ret += String.format("leafs lists sizes distribution: %s\n", getLeafsListsSizesDistribution().toString());

		ret += String.format("leafs lists count: %d\n", getLeafsListsCount());

		return ret;
	}

	/** Returns statistical distribution of sizes of list containing hit leafs. */
	private NDistribution getLeafsListsSizesDistribution() {

		NDistribution ld = new NDistribution();

		ld.compute(new NTableLong(), new double[] { 0, 10, 50, 90, 100 });

		getLeafsListsSizesDistribution(rootNodeIdx, 0, ld);
		ld.recompute();

		return ld;
	}

	/** Collects sizes of lists containing hit leafs into given distribution. */
	private void getLeafsListsSizesDistribution(long curNodeIdx, int curDepth, NDistribution ld) {
		if (curNodeIdx < 0) {
			// Every negative entry counts as one list, so a lone leaf adds size 1.
			ld.addValue(leafs.getLeafListSize(-curNodeIdx));

		} else if (curNodeIdx > 0) {
			for (int i = 0; i < 4; ++i) {
				getLeafsListsSizesDistribution(nodes.getChildIdx(curNodeIdx, i), curDepth + 1, ld);
			}
		}
	}

	/** Returns statistical distribution of levels of nodes. */
	private NDistribution getNodesLevelDistribution() {

		NDistribution nd = new NDistribution();

		nd.compute(new NTableLong(), new double[] { 0, 10, 50, 90, 100 });

		getNodesLevelDistribution(rootNodeIdx, 0, nd);
		nd.recompute();

		return nd;
	}

	/** Collects levels of nodes into given distribution. */
	private void getNodesLevelDistribution(long curRegIdx, int curDepth, NDistribution nd) {
		if (curRegIdx < 0)
			return;

		if (curRegIdx > 0) {
			// The root is counted at depth 0.
			nd.addValue(curDepth);
		} else
			return;

		for (int i = 0; i < 4; ++i) {
			getNodesLevelDistribution(nodes.getChildIdx(curRegIdx, i), curDepth + 1, nd);
		}
	}

	/** Returns statistical distribution of levels of hit leafs. */
	private NDistribution getLeafsLevelDistribution() {

		NDistribution ld = new NDistribution();

		ld.compute(new NTableLong(), new double[] { 0, 10, 50, 90, 100 });

		getLeafsLevelDistribution(rootNodeIdx, 0, ld);
		ld.recompute();

		return ld;
	}

	/** Collects levels of hit leafs into given distribution. */
	private void getLeafsLevelDistribution(long curRegIdx, int curDepth, NDistribution ld) {
		if (curRegIdx < 0) {
			// A leaf entry is recorded at its parent node's depth plus one.
			ld.addValue(curDepth);
		} else if (curRegIdx > 0) {
			for (int i = 0; i < 4; ++i) {
				getLeafsLevelDistribution(nodes.getChildIdx(curRegIdx, i), curDepth + 1, ld);
			}
		} else {
			return;
		}
	}

	/* Returns total number of leafs containing lists of hit leafs. */
	private long getLeafsListsCount() {
		return getLeafsListsCount(rootNodeIdx);
	}

	/* Returns total number of leafs containing lists of hit leafs. */
	private long getLeafsListsCount(long curRegIdx) {
		if (curRegIdx < 0) {
			// Counts every negative entry, including single leafs.
			return 1;
		} else if (curRegIdx > 0) {
			long res = 0;
			for (int i = 0; i < 4; ++i) {
				res += getLeafsListsCount(nodes.getChildIdx(curRegIdx, i));
			}
			return res;
		} else {
			return 0;
		}
	}
}
