/*
 * Stand-in for the outside number picker widget com.example.novak.picker.NumberPicker (a copy of the
 * old "picker" sample, not served by any registry): the members the app calls, handing on to
 * android.widget.NumberPicker.
 */
package com.example.novak.picker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Told when the user changes the number.
     */
    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
        setWrapSelectorWheel(false);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public void setOnChangeListener(final OnChangedListener listener) {
        if (listener == null) {
            setOnValueChangedListener(null);
            return;
        }
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * The numbers from start to end, both included.
     */
    public void setRange(int start, int end) {
        // An end below the start leaves the start as the only number.
        setMinValue(start);
        setMaxValue(Math.max(start, end));
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    public int getCurrent() {
        return getValue();
    }
}
