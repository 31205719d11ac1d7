/*
 * Declares the wallet calls (home data, transaction log, bank list and cards, card binding, SMS
 * codes, and pay-password setting and verifying) together with MOD_NAME and their action strings.
 * Each call returns void and hands its outcome to the response handler passed in.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiPurse {

    //短信发送接口
    String SEND_SMS = "sms_send";
    String EDIT_PAY_PASSWORD = "edit_password";

    // 模块名
    String MOD_NAME = "Purse";

    // 首页数据获取接口
    String GET_HOME_DATA = "index";

    /**
     * PURSE_LOG further down holds this same string, so the two constants compare equal.
     */
    String GET_BALANCE_LIST = "purse_log";

    String GET_BANK_LIST = "bank_list";

    String GET_BANK_CARD = "my_card";

    String BIND_BANK_CARD = "new_bind_card";
    // 设置支付密码
    String SET_PAY_PASSWORD = "set_password";
    // 找回支付密码
    String RESET_PAY_PASSWORD = "reset_password";
    //提现
    String WITHDRAW_CASH = "extract";

    String RECHARGE = "recharge";

    String UNBINDCARD = "unBindCard";
    // 充值记录和提现记录
    String PURSE_LOG = "purse_log";

    /**
     * 钱包首页数据
     *
     * @param responseHandler
     * @throws ApiException
     */
    void getHomeData(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * 交易记录 充值和提现列表数据
     *
     * @param pageIndex
     * @param typeNumber
     * @param responseHandler
     * @throws ApiException
     */
    void getPurseLog(int pageIndex, long typeNumber, long limit, final MyJsonHttpResponseHandler responseHandler) throws ApiException;

    void getBankList(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getBankCard(int limit, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * bindBankCard, sendVerificationCode and setPayPassword declare no ApiException, so callers
     * need no catch for them.
     */
    void bindBankCard(String bank_name, String card_no, int bank_id, String realname, String phone, String code, final AsyncHttpResponseHandler responseHandler);

    void sendVerificationCode(String mobile, final AsyncHttpResponseHandler responseHandler);

    void setPayPassword(String pay_password, String confirm_pay_password, final AsyncHttpResponseHandler responseHandler);

    /**
     * @param oldPayPassword     确认密码，找回或修改密码必传
     * @param payPassword
     * @param confirmPayPassword
     * @param responseHandler
     * @throws ApiException
     */
    void verificate(String payPassword, String confirmPayPassword,
                    String code, final String oldPayPassword, final AsyncHttpResponseHandler responseHandler) throws ApiException;

}
