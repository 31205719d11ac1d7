/*
 * Builds and shows a full-screen dialog listing strings, and reports the tapped row to a
 * caller-supplied AdapterView.OnItemClickListener. PopupWindowListDialog itself adds only
 * constructors. The work is done by the static Builder, which inflates popup_list_dialog into a
 * PopUpWindowAlertDialog, fills the ListView from the given strings, and shows the dialog from
 * inside create(). The Builder keeps that dialog in a field, so show() and dismiss() act on the
 * one most recently created and need create() to have run first. Touching the backdrop frame or a
 * row dismisses the dialog and plays a zoom-out animation on the touched view.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class PopupWindowListDialog extends Dialog {

    public PopupWindowListDialog(Context context) {
        super(context);
    }

    public PopupWindowListDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * Assigned by create(); null before then.
         */
        private PopUpWindowAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * Must be set before any row is tapped, because the row handler calls it without a null
         * check.
         */
        public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Any exception during inflation or setup is printed and swallowed, so the returned dialog
         * may be null or only partly built; on a normal return it is already showing.
         */
        public PopUpWindowAlertDialog create(List<String> datas) {
            try {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog = new PopUpWindowAlertDialog(context, R.style.my_dialog);
                View layout = inflater.inflate(com.dordeno.yulin.android.R.layout.popup_list_dialog, null);
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setCanceledOnTouchOutside(true);

                FrameLayout ll_popup = ((FrameLayout) layout.findViewById(R.id.ll_popup));
                ll_popup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch unconsumed after the dialog has been
                        // dismissed.
                        dismiss(v);
                        return false;
                    }
                });

                ListView listView = (ListView) layout.findViewById(com.dordeno.yulin.android.R.id.listView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses first, then forwards parent, view, position and id unchanged,
                        // so position indexes directly into datas.
                        dismiss(view);
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                });
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, com.dordeno.yulin.android.R.layout.list_item_dialog_textview, datas);
                listView.setAdapter(adapter);
                dialog.setContentView(layout);
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dialog;
        }

        public void show() {
            // The isShowing guard turns repeated calls, including one made right after create(),
            // into no-ops.
            if (!dialog.isShowing()) {
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The size is set after dialog.show(), when the window exists, and matches the
                // full window width and height reported by UnitSociax.
                lp.width = UnitSociax.getWindowWidth(context);
                lp.height = UnitSociax.getWindowHeight(context);
                window.setAttributes(lp);

            }
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public void dismiss(View v) {
            dismiss();
            // The zoom-out animation runs on the touched view after the dialog is dismissed.
            v.startAnimation(AnimationUtils.loadAnimation(context, com.dordeno.yulin.android.R.anim.umeng_xp_zoom_out));
        }

    }
}
