package com.dordeno.tschat.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dordeno.tschat.R;

/**
 * Dialog without a title whose content is a layout; the layout's @id/tv_dialog_contents TextView
 * (added under the layout when it has none) shows the given text, hidden when there is none.
 */
public class CustomerDialogNoTitle extends Dialog {
    /** The inflated layout. */
    protected View content;
    /** The text line of the dialog. */
    protected TextView contentsView;

    public CustomerDialogNoTitle(Context context, int theme, int layoutResId, String contents) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = LayoutInflater.from(context).inflate(layoutResId, null);
        contentsView = (TextView) content.findViewById(R.id.tv_dialog_contents);
        if (contentsView == null && content instanceof ViewGroup) {
            contentsView = new TextView(context);
            contentsView.setGravity(Gravity.CENTER);
            ((ViewGroup) content).addView(contentsView);
        }
        setContentView(content);
        setContent(contents);
    }

    public void setContent(String contents) {
        if (contentsView == null) return;
        contentsView.setText(contents);
        contentsView.setVisibility(TextUtils.isEmpty(contents) ? View.GONE : View.VISIBLE);
    }
}
