/*
 * Shows a full-screen bottom-animated popup in which the user types a six-digit payment password,
 * then hands the finished password to an OnPassCompletedListener. Callers usually enter through
 * checkHavePassword, which asks the server whether a pay password exists and either opens the
 * popup via showAtLocation or starts ActivitySetPayPassword. After a payment attempt,
 * afterPayFailure reads the server status code and either shows a toast, offers a retry dialog
 * that reopens the popup, or sets errorLimit, which blocks later checkHavePassword calls on this
 * instance. The field pass is shared between the input listener, handlePass and getPassword, and
 * each show method resets it to empty.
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
import android.view.MotionEvent;
import android.view.View;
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

/**
 * One instance owns one PopupWindow built once in the constructor, so repeated shows reuse the
 * same views and the same errorLimit flag.
 */
public class InputPasswordWindow {
    private Context context;
    private PopupWindow popupWindow;
    private View popContentView;
    private View popup_top_dismiss;
    private ImageButton ib_close;
    private SecurityPasswordEditText et_pass;
    private TextView tv_pass_tips,tv_pay_money;
    private LinearLayout ll_need_pay;
    private OnPassCompletedListener onPassCompletedListener;
    /**
     * Latest digits reported by the password field; handlePass only forwards it when it has
     * exactly six characters.
     */
    private String pass;

    public InputPasswordWindow(final Context context) {
        this.context = context;
        popContentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_pass, null);
        // MATCH_PARENT for both sizes plus focusable=true makes the popup cover the screen and
        // take key input, so the password field can receive the soft keyboard.
        popupWindow = new PopupWindow(popContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Returning false means the interceptor consumes nothing, so touches still reach the
        // popup's own views and outside-touch handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The background drawable, together with setOutsideTouchable below, is what lets a touch
        // outside the content dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        /**获取焦点*/
        popContentView.setFocusable(true);
        /**设置会触摸*/
        popContentView.setFocusableInTouchMode(true);
        // view_dismiss is the area above the keypad; tapping it closes the popup without hiding
        // the keyboard first, unlike ib_close.
        popup_top_dismiss = popContentView.findViewById(R.id.view_dismiss);
        popup_top_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        ib_close = (ImageButton) popContentView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // et_pass is read when the button is clicked, after the constructor below has
                // assigned it, so it is not null here.
                UnitSociax.hideSoftKeyboard(context,et_pass.getSecurityEdit());
                popupWindow.dismiss();
            }
        });

        //设置密码输入框
        et_pass = popContentView.findViewById(R.id.et_pass);
        tv_pass_tips = popContentView.findViewById(R.id.tv_pass_tips);
        tv_pay_money = popContentView.findViewById(R.id.tv_pay_money);
        ll_need_pay = popContentView.findViewById(R.id.ll_need_pay);

        // onPassWordInput keeps pass in sync while typing; onNumCompleted also triggers
        // handlePass, so completion is the only path that reaches the listener.
        et_pass.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onPassWordInput(String str) {
                pass = str;
            }

            @Override
            public void onNumCompleted(String passWord) {
                pass = passWord;
                handlePass();
            }
        });

        // Forcing SOFT_INPUT_STATE_ALWAYS_VISIBLE when the field gains focus keeps the keyboard
        // open while the popup is showing.
        et_pass.getSecurityEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        et_pass.getSecurityEdit().requestFocus();

    }

    /**
     * payTips is parsed as HTML, so tags in it are rendered as formatting in the tip line rather
     * than shown as text.
     */
    public InputPasswordWindow(Context context,String payTips) {
        this(context);
        tv_pass_tips.setText(Html.fromHtml(payTips));
    }

    /**
     * The amount row is only made visible here; nothing in this class hides it again, so it stays
     * shown for later displays of the same instance.
     */
    public void setNeedPayMoneyText(String needMoney){
        ll_need_pay.setVisibility(View.VISIBLE);
        tv_pay_money.setText(needMoney);
    }

    public String getPassword(){
        return pass;
    }

    /**
     * Rejects anything but six characters: for example "12345" gives a toast and the popup stays
     * open, while "123456" hides the keyboard, dismisses, then calls the listener.
     */
    private void handlePass() {
        if (NullUtil.isStringEmpty(pass) || pass.length() != 6) {
            ToastUtils.showToastWithImg(context, "请输入密码", 20);
            return;
        }

        UnitSociax.hideSoftKeyboard(context,et_pass.getSecurityEdit());
        popupWindow.dismiss();

        if (null != onPassCompletedListener) {
            onPassCompletedListener.onPassCompleted(pass);
        }

    }

    /**
     * Resets pass but leaves the digits already in the field, whereas showAtLocation also clears
     * the field.
     */
    public void showAsDropDown(View anchor) {
        pass = "";
        popupWindow.showAsDropDown(anchor);

    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        pass = "";
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Order matters: the field is cleared before showing, and focus is requested after the
     * keyboard is shown so the digits go into the security edit.
     */
    public void showAtLocation(View parent, int gravity, String payTips) {
        tv_pass_tips.setText(Html.fromHtml(payTips));
        pass = "";
        et_pass.clearSecurityEdit();
        popupWindow.showAtLocation(parent, gravity, 0, 0);
        UnitSociax.showSoftKeyborad(context,et_pass.getSecurityEdit());
        et_pass.getSecurityEdit().requestFocus();
    }

    public void setOnPassCompletedListener(OnPassCompletedListener onPassCompletedListener) {
        this.onPassCompletedListener = onPassCompletedListener;
    }

    /**
     * Set only by afterPayFailure on status -1; no code in this class clears it, so it lasts as
     * long as this instance.
     */
    private boolean errorLimit;

    /**
     * The optional SmallDialog is a progress indicator shown before the request and hidden on
     * every success, parse-exception and failure path.
     */
    public void checkHavePassword(Context context, View v, SmallDialog smallDialog, String payTips) {
        if (errorLimit) {
            ToastUtils.showToastWithImg(context, "密码错误超限，请24小时后再试或联系客服人员", 30);
            return;
        }

        try {
            if (smallDialog != null) {
                UnitSociax.showDialog(smallDialog);
            }

            Api.OrderApi orderApi = new Api.OrderApi();
            orderApi.checkHavePayPassword(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Status 1 means a pay password exists and the popup opens at the top of
                        // v; any other status, or a missing status, sends the user to set one.
                        if (response.has("status") && response.getInt("status") == 1) {
                            showAtLocation(v, Gravity.TOP, payTips);
                        } else {
                            ToastUtils.showToastWithImg(context, "请先设置支付密码", 20);
                            Intent intent = new Intent(context, ActivitySetPayPassword.class);
                            context.startActivity(intent);
                        }

                        if (smallDialog != null) {
                            UnitSociax.hideDialog(smallDialog);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (smallDialog != null) {
                            UnitSociax.hideDialog(smallDialog);

                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (smallDialog != null) {
                        UnitSociax.hideDialog(smallDialog);

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (smallDialog != null) {
                        UnitSociax.hideDialog(smallDialog);
                    }
                }
            });

        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null) {
                UnitSociax.hideDialog(smallDialog);

            }
        }
    }

    /**
     * The response is parsed from its toString form. A JSONException is logged and the supplied
     * message is shown to the user.
     */
    public void afterPayFailure(Context context ,View v,Object response ,String message,String payTips){
        JSONObject _response = null;
        try {
            _response = new JSONObject(response.toString());

            // Status -1 both records the lockout in errorLimit and shows its message, so the next
            // checkHavePassword call stops before any network request.
            if (_response.has("status") && _response.getInt("status") == -1) {//密码错误超限
                errorLimit = true;
                showErrorMsg(_response, "密码错误超限，请24小时后再试或联系客服人员");

            } else if (_response.has("status") && _response.getInt("status") == -2) {//剩余次数
                String msg = "您输入的密码有误，请重新输入。密码错误超限将会冻结账户";
                if (_response.has("msg")) {
                    msg = _response.getString("msg");
                }
                Log.e("nima", msg);
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage(msg, 14);
                builder.setTitle(null, 0);

                builder.setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, ActivityForgetPayPassword.class);
                        context.startActivity(intent);

                    }
                });

                builder.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showAtLocation(v,Gravity.TOP,payTips);
                    }
                });

                builder.create();

            } else if (_response.has("status") && _response.getInt("status") == -3) {//余额不足
                showErrorMsg(_response, "您的青禾帐户余额不足");

            } else if (_response.has("status") && _response.getInt("status") == -4) {//错误类型
                showErrorMsg(_response, "错误的提现类型");

            } else if (_response.has("status") && _response.getInt("status") == 103//存在违约的订单未处理
                    || _response.has("status") && _response.getInt("status") == 204) {
                showErrorMsg(_response, "存在违约的订单还未处理，请联系小助手");

            } else if (_response.has("status") && _response.getInt("status") == 104) {//存在未支付的订单
                showErrorMsg(_response, "存在未支付的订单");

            } else if (_response.has("status") && _response.getInt("status") == 205) {//存在未完成的订单
                showErrorMsg(_response, "存在未完成的订单");

            } else {
                // Any other status, including a missing one, passes an empty fallback, so the
                // toast text depends entirely on what JsonUtil extracts from the response.
                showErrorMsg(_response, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(context, message, 30);
        }
    }

    /**
     * Hands the response and defVal to JsonUtil to pick the text, then shows it as a longer toast
     * using the context captured in the constructor.
     */
    private void showErrorMsg(JSONObject _response, String defVal){
        String msg = JsonUtil.getInstance().getMsgFromResponse(_response,defVal);
        ToastUtils.showToastWithImg(context,msg,30);
    }

    /**
     * Called from handlePass only after the popup has been dismissed and only with a six-character
     * password.
     */
    public interface OnPassCompletedListener {
        void onPassCompleted(String passWord);
    }

}
