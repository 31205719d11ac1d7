/*
 * Shows a list of strings in a dialog and reports the tapped row's position to an optional
 * OnItemClickListener. The views and adapter are built in onCreate, which Dialog runs once per
 * instance, on its first show. Tapping the root layout or outside the dialog closes it. In
 * colour-choosing mode, the adapter also records the tapped position, and that mark stays with the
 * dialog if the same instance is shown again.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.adapter.BottomDialogAdapter;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 底部选择对话框
 */
public class BottomSelectDialog extends Dialog {
    private List<String> stringList;
    /**
     * Passed to the adapter, and also controls whether a tap marks the chosen row.
     */
    private boolean isChooseColor = false;
    private OnItemClickListener onItemClickListener;

    public BottomSelectDialog(Context context, List<String> stringList) {
        super(context, R.style.DialogNoFullscreen);
        this.stringList = stringList;
    }

    public BottomSelectDialog(Context context, List<String> stringList, boolean isChooseColor) {
        super(context, R.style.DialogNoFullscreen);
        this.stringList = stringList;
        this.isChooseColor = isChooseColor;
    }

    /**
     * The listener is read when a tap happens, so it can be set before or after the dialog is
     * shown.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_select);
        setCanceledOnTouchOutside(true);
        RelativeLayout rl_select_root = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_select_root);
        ListView lv_select = (ListView) findViewById(com.dordeno.yulin.android.R.id.lv_select);
        final BottomDialogAdapter adapter = new BottomDialogAdapter(getContext(), stringList, isChooseColor);
        lv_select.setAdapter(adapter);

        // A tap on the root layout closes the dialog without notifying the listener.
        rl_select_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is called, so the listener may open
                // another dialog without this one still on top.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
                // The adapter lives as long as the dialog, so the marked row is still shown when
                // this instance is shown again.
                if (isChooseColor) {
                    adapter.setPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }
}
