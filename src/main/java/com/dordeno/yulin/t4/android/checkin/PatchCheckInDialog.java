/*
 * Shows a dialog for back-filling a missed check-in on one day, using two posts to the same
 * "Checkin"/"patchSign" endpoint. On creation it sends is_confirm=1 to fetch the cost, the user's
 * score and the resulting consecutive-day count, fills the views, and disables the confirm button
 * when the score is too low. Pressing confirm sends is_confirm=2. On success it opens a success
 * dialog with the cost and day count saved from the first call, posts an EventBus event, notifies
 * the optional listener and dismisses itself. A rejected reply to either request shows the server
 * message and dismisses the dialog; a network failure only shows a toast.
 */
package com.dordeno.yulin.t4.android.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签Dialog
 */
public class PatchCheckInDialog extends Dialog {

    private ImageView iv_close;
    private Button btn_confirm;
    private TextView tv_consume_shell, tv_my_shell, tv_checkin_days;
    /**
     * These are filled only by the is_confirm=1 reply; the confirm step reuses patchScore and
     * checkinDays, so they are still 0 if confirm succeeds before that reply was applied.
     */
    private int userScore, patchScore, checkinDays;
    private OnPatchCheckInListener onPatchCheckInListener;
    /**
     * The day being patched, sent unchanged as "patch_day" in both requests.
     */
    private String patch_day;

    public void setOnPatchCheckInListener(OnPatchCheckInListener onPatchCheckInListener) {
        this.onPatchCheckInListener = onPatchCheckInListener;
    }

    /**
     * @param patch_day 补签日期
     */
    public PatchCheckInDialog(Context context, String patch_day, int theme) {
        super(context, theme);
        this.patch_day = patch_day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_patch_checkin);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_consume_shell = (TextView) findViewById(R.id.tv_consume_shell);
        tv_my_shell = (TextView) findViewById(R.id.tv_my_shell);
        tv_checkin_days = (TextView) findViewById(R.id.tv_checkin_days);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The check request is sent only after every view is found, because its callback writes
        // into tv_* and btn_confirm; until it returns, the button keeps its layout state.
        patchCheckIn(1);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(getContext(), "my_sign_filled");
                patchCheckIn(2);
            }
        });
    }

    /**
     * @param is_confirm 是否确认补签 1为补签信息检查，2为确认补签
     */
    private void patchCheckIn(final int is_confirm) {
        Map<String, String> param = new HashMap<>();
        param.put("patch_day", patch_day);
        param.put("is_confirm", is_confirm + "");

        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Checkin", "patchSign"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // isSuccess judges the parsed body, so a reply can reach onSuccess and still be
                // handled as a rejection in the else branch.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (is_confirm == 1) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            // If "patch_credit_score" is absent, nothing is updated. If one of the
                            // other keys is missing, getInt throws into the catch, possibly after
                            // patchScore has already been set.
                            if (!data.isNull("patch_credit_score")) {
                                patchScore = data.getInt("patch_credit_score");
                                userScore = data.getInt("user_credit_score");
                                checkinDays = data.getInt("patch_con_num");
                                tv_consume_shell.setText(patchScore + "");
                                tv_my_shell.setText(userScore + "积分");
                                tv_checkin_days.setText(checkinDays + "天");
                                // The same comparison drives text, enabled state and background.
                                // For example, score 5 against cost 10 gives a gray, disabled "not
                                // enough points" button; score 10 against cost 10 allows the
                                // patch.
                                btn_confirm.setText(userScore < patchScore ? "积分不足，无法补签" : "确认补签");
                                btn_confirm.setEnabled(userScore < patchScore ? false : true);
                                btn_confirm.setBackgroundResource(userScore < patchScore ? R.drawable.shape_round_gray : com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (is_confirm == 2) {
                        // The success dialog shows the values stored by the check step, not values
                        // from this reply.
                        new CheckInSuccessDialog(getContext(), patchScore, checkinDays, true).show();
                        // Broadcasts a freshly built CheckInfoBean on the default EventBus for any
                        // subscribers.
                        EventBus.getDefault().post(new ModelCheckInfo.CheckInfoBean());
                        if (onPatchCheckInListener != null) {
                            onPatchCheckInListener.patchSuccess();
                        }
                        dismiss();
                    }
                } else {
                    // A rejection of the check step also closes the dialog, so the user never
                    // reaches confirm; an empty message is passed when the reply has none.
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                    dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The dialog stays open here, so the user can press confirm again after a network
                // failure.
                ToastUtils.showToastWithImg(getContext(), getContext().getResources().getString(R.string.net_fail), 30);
            }
        });
    }

    /**
     * Host callback, fired only after a successful is_confirm=2 reply.
     */
    public interface OnPatchCheckInListener {
        void patchSuccess();
    }
}
