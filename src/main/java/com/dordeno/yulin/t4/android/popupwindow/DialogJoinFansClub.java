/*
 * A dialog showing one fan-club nameplate with its level icon, a level-band background and its
 * text, plus a button to wear it. Wearing posts the nameplate id with status 1 to the
 * LiveRoom/wearFansNameplate endpoint while a progress dialog is shown. On a response the dialog
 * closes and toasts the server's message, and the listener fires only when the response reports
 * success. On a transport failure only the progress dialog is hidden, so the user can tap again.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelNameplate;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogJoinFansClub extends Dialog {
    /**
     * Only its level is null-checked. The nameplate itself is dereferenced in onCreate and in the
     * click handler.
     */
    private final ModelNameplate nameplate;

    private RelativeLayout rl_nameplate;
    private ImageView iv_nameplate_level;
    private TextView tv_nameplate_text;
    private Button btn_wear_nameplate;

    private SmallDialog smallDialog;
    private WearNameplateListener wearNameplateListener;

    public DialogJoinFansClub(Context context, ModelNameplate nameplate, WearNameplateListener wearNameplateListener, int themeResId) {
        super(context, themeResId);
        this.nameplate = nameplate;
        this.wearNameplateListener = wearNameplateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the wear button can be clicked.
        smallDialog = new SmallDialog(getContext());
        setContentView(R.layout.dialog_join_fans_club);

        rl_nameplate = findViewById(R.id.rl_nameplate);
        iv_nameplate_level = findViewById(R.id.iv_nameplate_level);
        btn_wear_nameplate = findViewById(R.id.btn_wear_nameplate);
        tv_nameplate_text = findViewById(R.id.tv_nameplate_text);

        // With no level object, both the icon and the background keep their layout defaults.
        if (nameplate.getLevel() != null) {
            // The icon resource is looked up by name: level 7 becomes the drawable named
            // "ic_fans_club7".
            iv_nameplate_level.setBackgroundResource(UnitSociax.getResId(getContext(), "ic_fans_club" + nameplate.getLevel().getLevel(), "drawable"));

            // Levels are grouped in bands of five, so level 1 through 5 maps to background 1 and
            // level 12 maps to band 11–15, background 3, which is the same as ceil(level / 5).
            // Levels of 0 or less, or above 60, match no branch and keep the layout's background.
            if (nameplate.getLevel().getLevel() > 0 && nameplate.getLevel().getLevel() <= 5) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club1);
            } else if (nameplate.getLevel().getLevel() > 5 && nameplate.getLevel().getLevel() <= 10) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club2);
            } else if (nameplate.getLevel().getLevel() > 10 && nameplate.getLevel().getLevel() <= 15) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club3);
            } else if (nameplate.getLevel().getLevel() > 15 && nameplate.getLevel().getLevel() <= 20) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club4);
            } else if (nameplate.getLevel().getLevel() > 20 && nameplate.getLevel().getLevel() <= 25) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club5);
            } else if (nameplate.getLevel().getLevel() > 25 && nameplate.getLevel().getLevel() <= 30) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club6);
            } else if (nameplate.getLevel().getLevel() > 30 && nameplate.getLevel().getLevel() <= 35) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club7);
            } else if (nameplate.getLevel().getLevel() > 35 && nameplate.getLevel().getLevel() <= 40) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club8);
            } else if (nameplate.getLevel().getLevel() > 40 && nameplate.getLevel().getLevel() <= 45) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club9);
            } else if (nameplate.getLevel().getLevel() > 45 && nameplate.getLevel().getLevel() <= 50) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club10);
            } else if (nameplate.getLevel().getLevel() > 50 && nameplate.getLevel().getLevel() <= 55) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club11);
            } else if (nameplate.getLevel().getLevel() > 55 && nameplate.getLevel().getLevel() <= 60) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club12);
            }
        }

        // An empty or null nameplate text shows the placeholder text instead.
        tv_nameplate_text.setText(NullUtil.isStringEmpty(nameplate.getNameplate()) ? "昵称待定" : nameplate.getNameplate());
        btn_wear_nameplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.showDialog(smallDialog);
                Map<String, String> params = new HashMap<>();
                // The id and status are sent as strings, and status "1" is sent on every click.
                params.put("id", nameplate.getId() + "");
                params.put("status", 1 + "");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"LiveRoom", "wearFansNameplate"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        // Any JSON response closes the dialog, even a failed one, and the outcome
                        // is reported only through the toast.
                        dismiss();
                        UnitSociax.hideDialog(smallDialog);
                        // The server message is used for both toasts, with an empty fallback when
                        // it is missing.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, ""), 10);
                            if (wearNameplateListener != null) {
                                wearNameplateListener.successWear();
                            }
                        } else {
                            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A transport failure leaves this dialog open and shows no message.
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
            }
        });
    }

    /**
     * Called after the server confirms the nameplate is worn; it is not called on failure.
     */
    public interface WearNameplateListener {
        void successWear();
    }
}
