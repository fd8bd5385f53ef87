package com.sylelix.common.collection.impl;

/**
 * One-to-many relation between a parent table and a child table whose column
 * getChildColIdxParentKey() holds the parent row. The child table keeps it up to date through
 * addRelationToParent (a child row joins/leaves its parent when inserted, deleted or when that
 * column changes), the parent table through addRelationToChild (parent row deleted, parent table
 * cleared).
 */
public abstract class NTablesRelation1ToN {

    private final int childColIdxParentKey;

    public NTablesRelation1ToN(int childColIdxParentKey) {
        this.childColIdxParentKey = childColIdxParentKey;
    }

    public int getChildColIdxParentKey() {
        return childColIdxParentKey;
    }

    public abstract void addChildRelation(long childRow);

    public abstract void removeChildRelation(long childRow);

    /**
     * Called before the parent row is freed, while its data is still present.
     */
    public abstract void applyParentDeletionOnChildren(long parentRow);

    public abstract void applyParentTableClearOnChildren();
}
