/*
 * Loads one page of fish ticket records from the server and parses the JSON reply into a list of
 * ModelYuPiaoRecord, keeping the reply's sum_value total for getYupiaoNum. loadNetData sends the
 * request through Api.Live with getMaxId() and a page size of 10, and hands the reply to mHandler.
 * parseList then turns the reply text into records. The total changes only when a reply has status
 * 1 and a sum_value key, so it stays null until such a reply arrives.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelYuPiaoRecord;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 鱼票记录列表
 */

public class YuPiaoRecordListPresenter extends BaseListPresenter<ModelYuPiaoRecord> {

    /**
     * Last sum_value string seen; a later reply without that key leaves the old value in place.
     */
    private String yupiaoNum;

    public String getYupiaoNum() {
        return yupiaoNum;
    }

    public YuPiaoRecordListPresenter(Context context, IBaseListView view) {
        super(context, view);
    }

    @Override
    public ListData<ModelYuPiaoRecord> parseList(String content) {
        try {
            ListData<ModelYuPiaoRecord> list = new ListData<>();
            JSONObject jsonObject = new JSONObject(content);
            // A missing status, or any status other than 1, yields an empty list rather than null.
            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                if (jsonObject.has("sum_value")) {
                    yupiaoNum = jsonObject.getString("sum_value");//总鱼票
                }
                // A data value whose string form is empty is skipped; a non-empty value that is
                // not an array makes getJSONArray throw, and the catch below returns null.
                if (jsonObject.has("data") && !NullUtil.isStringEmpty(jsonObject.get("data").toString())) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into JSON text and mapped by Gson onto
                            // ModelYuPiaoRecord fields.
                            list.add(gson.fromJson(array.get(i).toString(), ModelYuPiaoRecord.class));
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            // Any parse failure, such as malformed content, returns null instead of a partial
            // list.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected ListData<ModelYuPiaoRecord> readList(Serializable seri) {
        // Unchecked cast: a stored object of another type throws ClassCastException here.
        return (ListData<ModelYuPiaoRecord>) seri;
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    public void loadNetData() {
        try {
            // An ApiException is only logged, so no request is sent and no reply reaches mHandler.
            new Api.Live().getYuPiaoRecordList(getMaxId(), 10, mHandler);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
