package com.sylelix.epodroznik.android.adapters;

import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;

/**
 * A StickHolder that also knows the sellable stick its simple stick belongs to.
 */
public class StickHolderWithParent extends StickHolder {

    private final StickWithSellingData parent;

    public StickHolderWithParent(Stick stick, int stickIndex, int subStickIndex, int subListLength,
            StickWithSellingData parent) {
        super(stick, stickIndex, subStickIndex, subListLength);
        this.parent = parent;
    }

    public StickWithSellingData getParent() {
        return parent;
    }
}
