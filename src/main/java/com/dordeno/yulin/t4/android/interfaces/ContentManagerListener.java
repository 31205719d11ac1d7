/*
 * Callback interface of five methods, each receiving an integer action and a string data payload.
 */
package com.dordeno.yulin.t4.android.interfaces;

public interface ContentManagerListener {
    void onSubscripte(int action,String data);
    void onOpenSubscripte(int action,String data);
    void onCloseSubscripte(int action,String data);
    void onCancelSubscripte(int action,String data);
    void onLoadSubscriptionMode(int action,String data);
}
