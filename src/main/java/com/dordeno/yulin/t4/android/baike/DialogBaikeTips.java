/*
 * A dialog that shows the submit-correction guide for one encyclopedia entry. The close icon only
 * dismisses it. The feedback button dismisses it and then starts ActivityFeedBack from the
 * dialog's context, carrying the entry id given to the constructor as the "entry_id" extra.
 */
package com.dordeno.yulin.t4.android.baike;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;

/**
 * @Description 百科词条-投稿纠错-引导弹窗
 */
public class DialogBaikeTips extends Dialog {
    private ImageView iv_close;
    private Button btn_feedback;
    /**
     * Passed unchanged into the feedback intent and may be null if the caller gives null.
     */
    private String entry_id;

    public DialogBaikeTips(Context context, int themeResId,String entry_id) {
        super(context, themeResId);
        this.entry_id = entry_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_baike_tips);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        btn_feedback = (Button)findViewById(R.id.btn_feedback);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBaikeTips.this.dismiss();
            }
        });
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() still returns the host context after dismiss, so the intent can be
                // built and started after the dialog closes.
                DialogBaikeTips.this.dismiss();
                Intent intent = new Intent(getContext(), ActivityFeedBack.class);//跳转到 问题反馈 界面
                intent.putExtra("entry_id",entry_id);
                getContext().startActivity(intent);
            }
        });
    }

}
