/*
 * Callback interface whose single method receives an integer type value.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface BondToBalanceListener {
    void bandToBalance(int type);
}
