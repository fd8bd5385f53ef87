package com.sylelix.epodroznik.android.adapters;

/**
 * An adapter that knows the summed height of its rows 0..position.
 */
public interface IAdapterMeasurer {

    int measureOffset(int position);
}
