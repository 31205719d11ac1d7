/*
 * Shows a fixed-width modal dialog with the points and experience earned, each number enlarged to
 * 20sp and coloured. Closing it opens the archive home page for the given archive id and finishes
 * the calling activity.
 */
package com.dordeno.yulin.t4.android.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class DialogFinishRecord extends Dialog {
    private Activity activity;
    private int archive_id, score, experience;
    private ImageView iv_close;
    private TextView tv_get_score, tv_get_exp;

    /**
     * archive_id is only passed on to the home page on close; score and experience are only
     * displayed.
     */
    public DialogFinishRecord( Activity activity, int archive_id, int score, int experience) {
        super(activity, R.style.my_dialog);
        this.activity = activity;
        this.archive_id = archive_id;
        this.score = score;
        this.experience = experience;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_finish_record);
        iv_close = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_close);
        tv_get_score = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_get_score);
        tv_get_exp = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_get_exp);
        // Back presses and outside touches cannot dismiss the dialog, so the close icon is the
        // exit offered here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        String s = "+" + score + " 积分";
        SpannableString ss = new SpannableString(s);
        //将“+数值”设置为20sp
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
        // The span runs from 0 to the start of the unit text, so only "+N" is styled; for example,
        // score 15 gives "+15 积分", and the span covers indices 0 to 3.
        ss.setSpan(ass, 0, s.indexOf(" 积分"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foreColor = new ForegroundColorSpan(getContext().getResources().getColor(R.color.bg_text_blue));
        ss.setSpan(foreColor, 0, s.indexOf(" 积分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_get_score.setText(ss);

        s = "+" + experience + " 经验值";
        ss = new SpannableString(s);
        //将“+数值”设置为20sp
        ass = new AbsoluteSizeSpan(20, true);
        ss.setSpan(ass, 0, s.indexOf(" 经验值"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        foreColor = new ForegroundColorSpan(getContext().getResources().getColor(R.color.bg_text_blue));
        ss.setSpan(foreColor, 0, s.indexOf(" 经验值"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_get_exp.setText(ss);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the owning activity finishes and the home page
                // opens.
                dismiss();
                Intent intent = new Intent(activity, ActivityArchivesHomePage.class);
                intent.putExtra("archive_id", archive_id);
                activity.startActivity(intent);
                activity.finish();
            }
        });


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the screen width minus 12dp on each side, so a 360dp-wide screen gives a 336dp
        // dialog.
        params.width = UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 12) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

    }
}
