// Stand-in for Tencent UGCKit's IFloatLayerView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect;

/** A layer that floats over the video and can be moved, rotated, scaled, edited and deleted. */
public interface IFloatLayerView {

    void setIOperationViewClickListener(IOperationViewClickListener listener);

    /** Taps on the layer's handles. */
    interface IOperationViewClickListener {
        /** The delete handle was tapped. */
        void onDeleteClick();

        /** The edit handle was tapped. */
        void onEditClick();

        /** A rotate / scale drag on the rotate handle ended. */
        void onRotateClick();
    }
}
