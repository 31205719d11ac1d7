/*
 * Two no-argument callbacks for a confirm or cancel choice.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface OnOkCancleListener {

    void OnOk();
    void OnCancle();

}
