/*
 * Shows the reward popup after a check-in or a patch check-in. The constructor chosen sets the
 * mode: the ModelCheckInfo one fills in points, growth value and an optional clickable ad, while
 * the patch one fills in a day count and the points spent. onCreate picks the layout by isPatch,
 * binds the shared views, and sizes the window to the screen width minus 12dp per side.
 */
package com.dordeno.yulin.t4.android.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class CheckInSuccessDialog extends Dialog {

    private TextView tv_get_score;
    private TextView tv_get_exp;
    private Button btn_close_checkin;
    private ModelCheckInfo checkInfo;
    /**
     * Selects the layout and texts in onCreate and must match the constructor used, since the
     * other mode's fields stay null or 0.
     */
    private boolean isPatch;
    private int patchScore;
    private int checkinDays;
    private SimpleDraweeView iv_checkin_ads;

    public CheckInSuccessDialog(Context context, ModelCheckInfo checkInfo, boolean isPatch) {
        super(context, R.style.my_dialog);
        this.checkInfo = checkInfo;
        this.isPatch = isPatch;
    }

    public CheckInSuccessDialog(Context context, int patchScore, int checkinDays, boolean isPatch) {
        super(context, R.style.my_dialog);
        this.patchScore = patchScore;
        this.checkinDays = checkinDays;
        this.isPatch = isPatch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPatch) {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_patch_success);
        } else {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_checkin_success);
            // Only the check-in layout has the ad view, so this field stays null in patch mode.
            iv_checkin_ads = findViewById(com.dordeno.yulin.android.R.id.iv_checkin_ads);
        }
        btn_close_checkin = findViewById(com.dordeno.yulin.android.R.id.btn_close_checkin);
        tv_get_score = findViewById(com.dordeno.yulin.android.R.id.tv_get_score);
        tv_get_exp = findViewById(com.dordeno.yulin.android.R.id.tv_get_exp);

        if (!isPatch) {
            if (checkInfo != null && checkInfo.getData() != null) {
                tv_get_score.setText("+" + checkInfo.getData().getGet_score() + "积分");
                tv_get_exp.setText("+" + checkInfo.getData().getGet_exp() + "成长值");
                // Only the first ad in the list is shown, and only that ad is opened on click, as
                // a ModelAds built from its type and data.
                if (!NullUtil.isListEmpty(checkInfo.getData().getAd())) {
                    FrescoUtils.getInstance().setImageUri(iv_checkin_ads, checkInfo.getData().getAd().get(0).getImage(), com.dordeno.yulin.android.R.drawable.default_checkin_ads);
                    iv_checkin_ads.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UnitSociax.adsAndNotificationJump(new ModelAds(checkInfo.getData().getAd().get(0).getType(),
                                    checkInfo.getData().getAd().get(0).getData()), null, getContext());
                        }
                    });
                }
            }
        }
        if (isPatch) {
            // In patch mode the score and exp views show the day count and the points spent.
            tv_get_score.setText(checkinDays + "天");
            tv_get_exp.setText("消耗" + patchScore + "积分");
        }
        btn_close_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // For a 1080px-wide screen where 12dp is 36px, the width is 1080 - 72 = 1008px.
        params.width = UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 12) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
