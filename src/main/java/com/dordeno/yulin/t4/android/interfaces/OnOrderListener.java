/*
 * Order callbacks for empty results, messages with a web code or success flag, and the order
 * detail passed as an Object.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface OnOrderListener {

    void handleNoData(String data);

    void handleMsg(String data, int webCode);

    void handleSimpleMsg(String data, boolean isSuccess);

    void onLoadOrderDetail(Object modelOrder);
}
