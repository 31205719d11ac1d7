// Stand-in for Tencent UGCKit's VideoWorkProgressFragment (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The "working on your video" dialog: a progress bar with the percentage and a stop button that
 * calls the OnClickStopListener. Progress set before the dialog shows is kept and shown.
 */
public class VideoWorkProgressFragment extends DialogFragment {
    private ProgressBar progressBar;
    private TextView percentView;
    private View.OnClickListener stopListener;
    private int progress;

    public VideoWorkProgressFragment() {
    }

    public void setOnClickStopListener(View.OnClickListener listener) {
        stopListener = listener;
    }

    /** 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xE6333333);

        percentView = new TextView(inflater.getContext());
        percentView.setTextColor(Color.WHITE);
        percentView.setTextSize(16);
        root.addView(percentView);

        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

        Button stop = new Button(inflater.getContext());
        stop.setText("停止");
        stop.setOnClickListener(v -> {
            if (stopListener != null) {
                stopListener.onClick(v);
            }
        });
        root.addView(stop);
        show();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void show() {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            percentView.setText(progress + "%");
        }
    }
}
