package com.dordeno.yulin.t4.android.widget;

/**
 * An item of an alphabetically indexed list.
 */
public interface ContactItemInterface {
    /** The text the item is sorted and indexed by. */
    String getItemForIndex();
}
