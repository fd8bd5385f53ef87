package com.sylelix.epodroznik.android.adapters;

import com.sylelix.epodroznik.android.datamodel.EStickType;
import com.sylelix.epodroznik.android.datamodel.IStick;
import com.sylelix.epodroznik.android.datamodel.Stick;

/**
 * A simple stick as a row of a list: the stick, the index of the sellable stick it belongs to,
 * and its index among that stick's sub-sticks.
 */
public class StickHolder implements IStick {

    private final Stick stick;
    private final int stickIndex;
    private final int subStickIndex;
    private final int subListLength;

    public StickHolder(Stick stick, int stickIndex, int subStickIndex, int subListLength) {
        this.stick = stick;
        this.stickIndex = stickIndex;
        this.subStickIndex = subStickIndex;
        this.subListLength = subListLength;
    }

    @Override
    public EStickType getStickType() {
        return EStickType.NORMAL;
    }

    public Stick getStick() {
        return stick;
    }

    public int getStickIndex() {
        return stickIndex;
    }

    public int getSubStickIndex() {
        return subStickIndex;
    }

    public int getSubListLength() {
        return subListLength;
    }
}
