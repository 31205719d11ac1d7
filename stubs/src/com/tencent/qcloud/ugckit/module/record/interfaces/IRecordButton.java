// Stand-in for Tencent UGCKit's IRecordButton (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record.interfaces;

/** The recorder's shutter button. */
public interface IRecordButton {

    /** 1 take a photo, 2 tap to start / pause recording, 3 hold to record. */
    void setCurrentRecordMode(int mode);

    void setOnRecordButtonListener(OnRecordButtonListener listener);

    /** What the user asked the button for. */
    interface OnRecordButtonListener {
        void onRecordStart();

        void onRecordPause();

        void onTakePhoto();
    }
}
