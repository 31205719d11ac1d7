/*
 * Builds a cancelable alert dialog, so back or an outside tap only closes it and leaves the live
 * screen open; the button both dismisses and finishes.
 */
package com.dordeno.yulin.t4.android.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the "errorMsg" argument and closes the live screen when confirmed.
 */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, or no "errorMsg" key, the dialog shows just its title.
        String message = getArguments() == null ? null : getArguments().getString("errorMsg");
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle("直播出错了")
                .setMessage(message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // getActivity() is null after the fragment detaches, so finish is skipped
                        // then.
                        Activity activity = getActivity();
                        if (activity != null) activity.finish();
                    }
                })
                .create();
    }
}
