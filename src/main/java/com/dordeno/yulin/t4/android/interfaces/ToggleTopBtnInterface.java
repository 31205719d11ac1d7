/*
 * Single callback whose boolean tells whether to show the top button.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface ToggleTopBtnInterface {
    void onToggleTopBtn(boolean isShow);
}
