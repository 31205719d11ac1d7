/*
 * Shows a bottom-docked dialog with a user's avatar, name and level badge, and hands clicks on its
 * follow button to a caller-supplied OnFollowHostListener. The constructor only stores the values.
 * onCreate inflates the layout, binds those values to the views, and then stretches the window
 * across the bottom of the screen. show() applies the window animation after the base show call,
 * and the close icon dismisses the dialog.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class PopupWindowFollowHostDialog extends Dialog implements View.OnClickListener {
    OnFollowHostListener onFollowHostListener;
    private String mUserName;
    private ImageView iv_head_icon;
    private String avatarUrl;
    private TextView tv_follow_host,tv_username;
    private ImageView iv_level,iv_close;
    /**
     * Selects the level badge drawable; the constructor argument always replaces this default of
     * 1.
     */
    private int level=1;

    public PopupWindowFollowHostDialog(Context context, String avatarUrl, String user_name, int level) {
        super(context, R.style.my_dialog);
        this.avatarUrl=avatarUrl;
        this.level=level;
        this.mUserName=user_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_follow_host);
        initView();
        initListener();
        // Window attributes are changed after setContentView, giving a full-width panel anchored
        // to the screen bottom that wraps its content height.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        iv_head_icon = findViewById(com.dordeno.yulin.android.R.id.iv_head_icon);
        tv_follow_host = findViewById(com.dordeno.yulin.android.R.id.tv_follow_host);
        tv_username = findViewById(com.dordeno.yulin.android.R.id.tv_username);
        iv_level = findViewById(com.dordeno.yulin.android.R.id.iv_level);
        iv_close = findViewById(com.dordeno.yulin.android.R.id.iv_close);
        UIImageLoader.getInstance(getContext()).displayImageWithDefault(avatarUrl,iv_head_icon,R.drawable.default_user);
        tv_username.setText(mUserName);
        // The badge is looked up by name through Api.mContext rather than the dialog's own
        // context: level 3, for example, asks for the drawable named icon_level3.
        iv_level.setImageResource(UnitSociax.getResId(Api.mContext,"icon_level"+level,"drawable"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initListener() {
        tv_follow_host.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the follow text view is registered with this listener, so it is the one id handled
        // here; the dialog stays open, and a null listener makes the tap do nothing.
        if (i == com.dordeno.yulin.android.R.id.tv_follow_host) {
            if (onFollowHostListener != null) {
                onFollowHostListener.clickFollow(v);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The window animation style is applied after the base show call, each time the dialog is
        // shown.
        this.getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.follow_host_animation);
    }

    public void setOnFollowHostListener(OnFollowHostListener onFollowHostListener) {
        this.onFollowHostListener = onFollowHostListener;
    }

    public interface OnFollowHostListener {
        public void clickFollow(View v);

    }
}
