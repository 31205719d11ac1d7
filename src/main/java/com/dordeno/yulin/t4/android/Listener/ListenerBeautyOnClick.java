package com.dordeno.yulin.t4.android.Listener;

/**
 * A beauty setting chosen in BeautyDialog: the kind of setting and its new level.
 */
public interface ListenerBeautyOnClick {
    void onBeauty(int type, int level);
}
