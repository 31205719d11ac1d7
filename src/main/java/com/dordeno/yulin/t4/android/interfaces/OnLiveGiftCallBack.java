/*
 * Callbacks for live-stream gifts: a single sent gift, batches of gifts and of flowers, and an
 * animation for the user's own gift.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.model.ModelLiveGift;

import java.util.List;

public interface OnLiveGiftCallBack {
    void onGiftSend(ModelLiveGift liveGift);
    void onGiftSendByJson(List<ModelLiveGift> liveGifts);
    void onFlowerSendByJson(List<ModelLiveGift> liveGifts);
    void onSelfGiftSendShowAnimation(ModelLiveGift liveGift);
}
