/*
 * Loads the payment methods for one store and filters them for a list view. loadNetData asks the
 * pay API for the list for store_id. parseList turns the data array into ModelPayWay items,
 * applying the recharge and hide-third-party flags set at construction.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayWayListPresenter extends BaseListPresenter<ModelPayWay>{

    private boolean isRecharge;// 是否是充值页面
    private boolean isNotShowThird;// 是否不显示第三方支付
    private int store_id;

    public PayWayListPresenter(Context context, IBaseListView<ModelPayWay> listView, boolean isRecharge, boolean isNotShowThird, int store_id) {
        super(context, listView);
        this.isRecharge = isRecharge;
        this.isNotShowThird = isNotShowThird;
        this.store_id = store_id;
    }

    @Override
    protected ListData<ModelPayWay> readList(Serializable seri) {
        return (ListData<ModelPayWay>)seri;
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    public ListData<ModelPayWay> parseList(String result) {
        try {
            ListData<ModelPayWay> listData = new ListData<ModelPayWay>();
            JSONObject obj = new JSONObject(result);
            // Returns null rather than an empty list when data is absent, when NullUtil counts its
            // text as empty, when it is not an array (getJSONArray throws), or when the array has
            // no entries.
            if (obj.has("data")) {
                if (!NullUtil.isStringEmpty(obj.get("data").toString())) {
                    JSONArray dataArray = obj.getJSONArray("data");
                    Gson gson = new Gson();
                    if (null != dataArray && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each entry is parsed on its own with one shared Gson. Example with
                            // codes [a, yulin_pay, b]: isNotShowThird alone gives [a, yulin_pay],
                            // isRecharge alone gives [a, b], and both together give [a,
                            // yulin_pay]. The stop check runs before the recharge filter, and
                            // isNotShowThird never drops the entries that come before yulin_pay.
                            ModelPayWay payWay = gson.fromJson(dataArray.get(i).toString(), ModelPayWay.class);
                            // 不显示第三方时，取到 yulin_pay 即停止
                            if (this.isNotShowThird && "yulin_pay".equals(payWay.getPaycode())) {
                                listData.add(payWay);
                                // Stopping here drops every entry after yulin_pay, whatever its
                                // code.
                                break;
                            }
                            // 充值页面不显示 yulin_pay
                            if (!this.isRecharge || !"yulin_pay".equals(payWay.getPaycode())) {
                                listData.add(payWay);
                            }
                        }
                        return listData;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadNetData() {
        // store_id is the only input to the request; the filtering flags apply only in parseList.
        new Api.PayApi().getPayWayList(this.store_id, mHandler);
    }
}
