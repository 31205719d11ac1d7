/*
 * Shows a bottom-anchored dialog with two sliders and passes the moves the user makes to the
 * hosting activity. onAttach and onDetach bracket the callback. onCreateDialog rebuilds the views
 * from the stored levels each time it runs. onProgressChanged first stores the level, then updates
 * its label, then calls the callback. Reopening the same fragment instance therefore starts from
 * the last values.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

/**
 * The host's beauty panel: two sliders, beauty (index 0) and whitening (index 1), each 0..100.
 * Every move is reported to the hosting activity, which must implement SeekBarCallback. The
 * levels stay with the fragment, so reopening it shows the last values.
 */
public class BeautyDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives each slider change: progress 0..100 and the slider index (0 beauty, 1 whitening).
     */
    public interface SeekBarCallback {
        void onProgressChanged(int progress, int index);
    }

    /**
     * Stays null when the activity does not implement SeekBarCallback; slider moves then only
     * update the stored levels and labels.
     */
    private SeekBarCallback mCallback;
    /** Same starting levels as the publisher's own (beauty 50, whitening 0). */
    private int mBeautyProgress = 50;
    private int mWhiteningProgress = 0;
    /**
     * Set in onCreateDialog and written in onProgressChanged, so they always refer to the labels
     * of the latest dialog built.
     */
    private TextView tv_beauty_value;
    private TextView tv_whitening_value;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without the interface is not rejected; the panel still works, it just
        // reports nothing.
        if (activity instanceof SeekBarCallback) {
            mCallback = (SeekBarCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a move that arrives after detaching cannot reach an activity that is gone.
        mCallback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.beauty_dialog_fragment, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        SeekBar sb_beauty = (SeekBar) view.findViewById(R.id.sb_beauty_level);
        SeekBar sb_whitening = (SeekBar) view.findViewById(R.id.sb_whitening_level);
        tv_beauty_value = (TextView) view.findViewById(R.id.tv_beauty_level_value);
        tv_whitening_value = (TextView) view.findViewById(R.id.tv_whitening_level_value);
        // The maximum is set before the progress, so the stored level is applied against the
        // 0..100 range.
        sb_beauty.setMax(100);
        sb_whitening.setMax(100);
        sb_beauty.setProgress(mBeautyProgress);
        sb_whitening.setProgress(mWhiteningProgress);
        tv_beauty_value.setText(String.valueOf(mBeautyProgress));
        tv_whitening_value.setText(String.valueOf(mWhiteningProgress));
        // The listeners are attached after setProgress, so restoring the stored levels does not
        // fire onProgressChanged or reach the callback.
        sb_beauty.setOnSeekBarChangeListener(this);
        sb_whitening.setOnSeekBarChangeListener(this);

        Window window = dialog.getWindow();
        // getWindow can return null; the dialog then keeps its default placement and animation.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        return dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int index;
        // Only the two sliders of this panel use this listener, so any id other than the beauty
        // slider is treated as whitening.
        if (seekBar.getId() == R.id.sb_beauty_level) {
            mBeautyProgress = progress;
            tv_beauty_value.setText(String.valueOf(progress));
            index = 0;
        } else {
            mWhiteningProgress = progress;
            tv_whitening_value.setText(String.valueOf(progress));
            index = 1;
        }
        // Changes made in code do not reach the publisher. Dragging whitening to 30, for example,
        // stores 30, shows "30" and calls onProgressChanged(30, 1).
        if (fromUser && mCallback != null) {
            mCallback.onProgressChanged(progress, index);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
