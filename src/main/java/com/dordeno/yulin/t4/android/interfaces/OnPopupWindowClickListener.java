/*
 * Callbacks for clicks on a popup's first and second buttons.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface OnPopupWindowClickListener {
    void firstButtonClick();
    void secondButtonClick();
}
