// Stand-in for Tencent UGCKit's IRecordSpeedLayout (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record.interfaces;

/** The recording speed picker. */
public interface IRecordSpeedLayout {

    void setOnRecordSpeedListener(OnRecordSpeedListener listener);

    interface OnRecordSpeedListener {
        /** 0 slowest, 1 slow, 2 normal, 3 fast, 4 fastest. */
        void onSpeedSelect(int recordSpeed);
    }
}
