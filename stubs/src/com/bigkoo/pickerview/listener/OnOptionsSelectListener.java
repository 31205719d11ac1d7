// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): reports the chosen option indexes.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called on "confirm" with the index chosen in each wheel (0 for wheels not shown). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
