/*
 * Asks the user about rating the app and offers three ways out: close the dialog, open the
 * feedback screen, or open the app's store page through MarketUtils. The views are looked up in
 * onCreate, so the fields stay null until the dialog is first shown.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.unit.MarketUtils;

/**
 * app 未五星评价
 */
public class AppEvaluateDialog extends Dialog {

    private ImageView iv_app_evaluate;
    private TextView tv_content;
    private TextView tv_spit;
    private TextView tv_wait;
    private TextView tv_five_stars;

    /**
     * The style comes from com.dordeno.tschat.R, while the layout and view ids come from
     * com.dordeno.yulin.android.R. Both resource classes must keep these names.
     */
    public AppEvaluateDialog(Context context) {
        super(context, R.style.my_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_app_evaluate);
        // Touching outside does not close it, so the user has to choose one of the buttons.
        setCanceledOnTouchOutside(false);
        iv_app_evaluate = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_app_evaluate);
        tv_content = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_content);
        tv_spit = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_spit);
        tv_wait = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_wait);
        tv_five_stars = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_five_stars);

        tv_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下次评价
                dismiss();
            }
        });
        tv_spit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the feedback activity starts, so it is not left
                // behind that screen.
                dismiss();
                getContext().startActivity(new Intent(getContext(), ActivityFeedBack.class));
            }
        });
        tv_five_stars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去评论
                dismiss();
                // Passes the running app's own package name, so the store page opened is for this
                // app.
                MarketUtils.launchAppDetail(getContext(), getContext().getPackageName(), "");
            }
        });

    }


}
