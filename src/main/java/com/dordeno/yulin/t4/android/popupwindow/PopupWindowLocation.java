package com.dordeno.yulin.t4.android.popupwindow;

/**
 * The location choice of the post composers (ActivityCreateBase3, ActivityCreateBaseNew).
 */
public final class PopupWindowLocation {

    private PopupWindowLocation() {
    }

    /** What the user picked for the post's location. */
    public interface OnLocationClickListener {
        /** Locate again. */
        void onReLocationClick();

        /** Post without a location. */
        void onDelLocationClick();
    }
}
