/*
 * Serves array elements as wheel text by index, and counts a null array as empty.
 */
package com.dordeno.yulin.t4.android.widget.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index or a null array gives null, which the base adapter shows as blank
        // text.
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence elements are returned as they are, so any styling spans survive.
            if (item instanceof CharSequence) return (CharSequence) item;
            return item == null ? null : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
