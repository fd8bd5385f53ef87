package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.util.Pair;
import android.widget.ArrayAdapter;

/**
 * An ArrayAdapter whose rows are pairs of two values.
 */
public class DoubleArrayAdapter<A, B> extends ArrayAdapter<Pair<A, B>> {

    public DoubleArrayAdapter(Context context) {
        super(context, 0);
    }

    public void add(A first, B second) {
        super.add(new Pair<A, B>(first, second));
    }

    @Override
    public void remove(Pair<A, B> object) {
        super.remove(object);
    }
}
