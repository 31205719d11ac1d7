package com.dordeno.yulin.t4.android.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple List wheel adapter
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	protected List<T> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param s
	 *            the items
	 */
	public ListWheelAdapter(Context context, List<T> s) {
		super(context);
		this.items = s;
	}

	// Adapter
	@Override
	public CharSequence getItemText(int index) {
		// An index out of range or a null list gives null text instead of throwing.
		if (index >= 0 && items != null && index < items.size()) {
			T item = items.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as empty, so the wheel shows no items.
		return items == null ? 0 : items.size();
	}

}
