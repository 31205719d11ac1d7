/*
 * Shows a full-screen, focusable popup where the user types a six-digit payment password, then
 * hands the digits to a listener. checkHavePassword asks the server whether a payment password
 * exists. If one exists, it calls showAtLocation, which resets the field and opens the keyboard;
 * otherwise it starts the set-password screen. The password widget's callbacks keep pass up to
 * date, and on completion handlePass checks the length, dismisses the popup and calls
 * OnPassCompletedListener. After a failed payment the caller passes the response to
 * afterPayFailure, whose status -1 branch sets errorLimit and so blocks later checkHavePassword
 * calls on this instance.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityForgetPayPassword;
import com.dordeno.yulin.t4.android.wallet.ActivitySetPayPassword;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayWayInputPasswordWindow {

    private PopupWindow popupWindow;
    private Context context;
    private SecurityPasswordEditText et_pass;
    private TextView tv_pass_tips;
    private ImageButton ib_close;
    /**
     * Latest digits from the password widget; each show method resets it to an empty string, and
     * it stays null until the first show or input.
     */
    private String pass;
    /**
     * Set only by afterPayFailure on status -1 and never cleared in this class, so from then on
     * checkHavePassword shows the limit toast without any network call.
     */
    private boolean errorLimit;
    private LinearLayout ll_need_pay;
    private TextView tv_pay_money;
    private View popup_top_dismiss;
    private View popContentView;

    public SelectPayWayInputPasswordWindow(Context context) {
        this.context = context;
        popContentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_pass, null);
        // Fills the screen in both directions; the final true makes the popup focusable so the
        // password field can take keyboard input.
        popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popContentView.setFocusable(true);
        popContentView.setFocusableInTouchMode(true);
        popup_top_dismiss = popContentView.findViewById(R.id.view_dismiss);
        ib_close = popContentView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        et_pass = popContentView.findViewById(R.id.et_pass);
        tv_pass_tips = popContentView.findViewById(R.id.tv_pass_tips);
        tv_pay_money = popContentView.findViewById(R.id.tv_pay_money);
        ll_need_pay = popContentView.findViewById(R.id.ll_need_pay);
        // onPassWordInput records partial input as it is typed, while onNumCompleted delivers the
        // full entry and is the only path into handlePass.
        et_pass.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onPassWordInput(String pass) {
                SelectPayWayInputPasswordWindow.this.pass = pass;
            }

            @Override
            public void onNumCompleted(String num) {
                pass = num;
                handlePass();
            }
        });
        // Whenever the field gains focus, the popup's soft input mode is set so the keyboard stays
        // visible.
        et_pass.getSecurityEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Requesting focus at construction lets the listener above set the keyboard mode before
        // the first show.
        et_pass.getSecurityEdit().requestFocus();
    }

    public SelectPayWayInputPasswordWindow(Context context, String tipsMsg) {
        this(context);
        // tipsMsg is parsed as HTML, so markup in it is rendered rather than shown as text.
        tv_pass_tips.setText(Html.fromHtml(tipsMsg));
    }

    /**
     * Makes the amount row visible; nothing in this class hides it again, so it stays shown for
     * later displays of the same instance.
     */
    public void setNeedPayMoneyText(String text) {
        ll_need_pay.setVisibility(View.VISIBLE);
        tv_pay_money.setText(text);
    }

    public String getPassword() {
        return pass;
    }

    /**
     * Accepts only an entry of exactly six characters: for example, "12345" gives a toast and
     * leaves the popup open. On success the keyboard is hidden before dismissal, and the listener
     * runs after the popup is gone, so it can show other UI or reopen this window.
     */
    private void handlePass() {
        if (NullUtil.isStringEmpty(pass) || pass.length() != 6) {
            ToastUtils.showToastWithImg(context, "请输入密码", 20);
        } else {
            UnitSociax.hideSoftKeyboard(context, et_pass.getSecurityEdit());
            popupWindow.dismiss();
            // With no listener set, a completed entry only closes the popup.
            if (onPassCompletedListener != null) {
                onPassCompletedListener.onPassCompleted(pass);
            }
        }
    }

    /**
     * Unlike showAtLocation, the drop-down variants reset pass but leave the widget's digits and
     * the tips text as they were.
     */
    public void showAsDropDown(View anchor) {
        pass = "";
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        pass = "";
        popupWindow.showAsDropDown(anchor, x, y);
    }

    /**
     * Sets the tips, clears both pass and the widget's digits, and shows the popup at the given
     * gravity with no offset. It then opens the keyboard and focuses the field.
     */
    public void showAtLocation(View v, int gravity, String tipsMsg) {
        tv_pass_tips.setText(Html.fromHtml(tipsMsg));
        pass = "";
        et_pass.clearSecurityEdit();
        popupWindow.showAtLocation(v, gravity, 0, 0);
        UnitSociax.showSoftKeyborad(context, et_pass.getSecurityEdit());
        et_pass.getSecurityEdit().requestFocus();
    }

    private OnPassCompletedListener onPassCompletedListener;

    public void setOnPassCompletedListener(OnPassCompletedListener onPassCompletedListener) {
        this.onPassCompletedListener = onPassCompletedListener;
    }

    public interface OnPassCompletedListener {
        void onPassCompleted(String pass);
    }

    /**
     * Checks with the server before showing the popup. When a loading dialog is given, it is shown
     * first and dismissed on every outcome: success, either failure callback, an exception while
     * reading the response, or an ApiException while building the request. v and tipsMsg are kept
     * for the success path, which passes them to showAtLocation.
     */
    public void checkHavePassword(final Context context, final View v, final SmallDialog loadingDialog, final String tipsMsg) {
        if (!errorLimit) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                new Api.OrderApi().checkHavePayPassword(new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Only status 1 opens the popup; a missing status or any other value
                            // is treated as no password set and sends the user to the set-password
                            // screen.
                            if (response.has("status") && response.getInt("status") == 1) {
                                showAtLocation(v, Gravity.TOP, tipsMsg);
                            } else {
                                ToastUtils.showToastWithImg(context, "请先设置支付密码", 20);
                                context.startActivity(new Intent(context, ActivitySetPayPassword.class));
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        } else {
            ToastUtils.showToastWithImg(context, "密码错误超限，请24小时后再试或联系客服人员", 20);
        }
    }

    /**
     * Maps a failed-payment response to user feedback. A body that is not JSON is logged and the
     * supplied msg is shown.
     */
    public void afterPayFailure(final Context context, final View v, Object o, String msg, final String tipsMsg) {
        try {
            JSONObject object = new JSONObject(o.toString());
            // Status -1 marks the error limit as reached, which makes later checkHavePassword
            // calls on this instance stop at the limit toast.
            if (object.has("status") && object.getInt("status") == -1) {
                errorLimit = true;
                showErrorMsg(object, "密码错误超限，请24小时后再试或联系客服人员");
            } else if (object.has("status") && object.getInt("status") == -2) {
                // Status -2 is a wrong password: a server msg replaces the default text, and the
                // dialog offers the forgot-password screen or reopens this popup with the same
                // tips.
                String msgShow = "您输入的密码有误，请重新输入。密码错误超限将会冻结账户";
                if (object.has("msg")) {
                    msgShow = object.getString("msg");
                }
                Log.e("nima", msgShow);
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage(msgShow, 14);
                builder.setTitle(null, 0);
                builder.setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, ActivityForgetPayPassword.class));
                    }
                });

                builder.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showAtLocation(v, Gravity.TOP, tipsMsg);
                    }
                });
                builder.create();
            } else if (object.has("status") && object.getInt("status") == -3) {
                showErrorMsg(object, "您的星河帐户余额不足");
            } else if (object.has("status") && object.getInt("status") == -4) {
                showErrorMsg(object, "错误的提现类型");
            } else if (object.has("status") && object.getInt("status") == 103
                    || object.has("status") && object.getInt("status") == 204) {
                showErrorMsg(object, "存在违约的订单还未处理，请联系小助手");
            } else if (object.has("status") && object.getInt("status") == 104) {
                showErrorMsg(object, "存在未支付的订单");
            } else if (object.has("status") && object.getInt("status") == 205) {
                showErrorMsg(object, "存在未完成的订单");
            } else {
                // Any other status, including a missing one, shows the response's message with an
                // empty fallback.
                showErrorMsg(object, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(context, msg, 30);
        }
    }

    /**
     * Lets JsonUtil pick the text from the response, with defMsg supplied as the fallback, and
     * shows it as a toast.
     */
    private void showErrorMsg(JSONObject object, String defMsg) {
        String msgShow = JsonUtil.getInstance().getMsgFromResponse(object, defMsg);
        ToastUtils.showToastWithImg(context, msgShow, 30);
    }

}
