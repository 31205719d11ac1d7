// Stand-in for Tencent UGCKit's IRecordRightLayout (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record.interfaces;

/** The recorder's side column: beauty and sound-effect entries. */
public interface IRecordRightLayout {

    void setOnItemClickListener(OnItemClickListener listener);

    void setBeautyIconResource(int resId);

    void setBeautyTextSize(int textSize);

    void setBeautyTextColor(int colorId);

    void setSoundEffectIconResource(int resId);

    void setSoundEffectTextSize(int textSize);

    void setSoundEffectTextColor(int colorId);

    /** false marks sound effects as unavailable. */
    void setSoundEffectIconEnable(boolean enable);

    interface OnItemClickListener {
        /** The sound-effect entry was tapped. */
        void onShowSoundEffectPanel();
    }
}
