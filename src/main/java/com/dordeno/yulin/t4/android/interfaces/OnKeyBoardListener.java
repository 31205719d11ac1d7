/*
 * Paired callbacks notifying when the soft keyboard is shown or hidden.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface OnKeyBoardListener {
    void OnKeyBoardShow();

    void OnKeyBoardHide();
}
