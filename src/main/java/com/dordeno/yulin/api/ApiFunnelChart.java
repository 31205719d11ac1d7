/*
 * Tracks funnel steps by submitting each model to the funnelChart endpoint and keeping two JSON
 * lists in preferences: a history of accepted models and a backlog of failed ones. submitPreData
 * always posts the backlog together with the new model; on success the model goes into history and
 * the backlog is cleared, and otherwise the model joins the backlog. The two save methods decide
 * whether to submit, checking the last id of history and then of the backlog.
 */
package com.dordeno.yulin.api;

import android.content.Context;

import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import ikidou.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiFunnelChart {
    private Context context;
    /**
     * One Gson instance serializes and parses both stored lists.
     */
    private Gson gson = new Gson();

    public ApiFunnelChart(Context context) {
        this.context = context;
    }

    public void save(FunnelChartModel model) {
        // Example: if the last history or backlog item has id 3, another model with id 3 is not
        // sent.
        if (!isSameLastItem(model)) {//与上一条不同时才提交
            submitPreData(model);
        }
    }

    public void save(FunnelChartModel model, int id, int otherId) {
        // Example: with id 2 and otherId 5, the model is sent only if the last stored item's id is
        // 2 or 5.
        if (isRightLine(id, otherId)) {
            submitPreData(model);
        }
    }

    /**
     * Reads the whole list, appends and writes it all back; nothing here trims the history.
     */
    private void savePre(FunnelChartModel model) {
        List<FunnelChartModel> list = getPreDataList();
        if (NullUtil.isListEmpty(list)) {
            list = new ArrayList<>();
        }
        list.add(model);
        PrefUtils.setFunnelChart(gson.toJson(list));
    }

    public List<FunnelChartModel> getPreDataList() {
        String preString = PrefUtils.getFunnelChart();
        // Gson returns null for an empty string, so after the backlog is cleared it reads back as
        // null; callers guard with isListEmpty.
        return gson.fromJson(preString, new TypeToken<List<FunnelChartModel>>() {
        }.getType());
    }

    private void saveFailPre(FunnelChartModel model) {
        List<FunnelChartModel> list = getFailPreDataList();
        if (NullUtil.isListEmpty(list)) {
            list = new ArrayList<>();
        }
        list.add(model);
        PrefUtils.setFailFunnelChart(gson.toJson(list));
    }

    public List<FunnelChartModel> getFailPreDataList() {
        String preString = PrefUtils.getFailFunnelChart();
        return gson.fromJson(preString, new TypeToken<List<FunnelChartModel>>() {
        }.getType());
    }

    public String getPreDataString() {
        return PrefUtils.getFunnelChart();
    }


    /**
     * 是否与已保存或失败记录的最后一条相同
     */
    public boolean isSameLastItem(FunnelChartModel model) {
        // History is checked before the backlog, and only the last item of each is compared.
        List<FunnelChartModel> list = getPreDataList();
        if (!NullUtil.isListEmpty(list)) {
            FunnelChartModel lastModel = list.get(list.size() - 1);
            if (lastModel.getId() == model.getId()) {
                return true;
            }
        }

        list = getFailPreDataList();
        if (!NullUtil.isListEmpty(list)) {
            FunnelChartModel lastModel = list.get(list.size() - 1);
            if (lastModel.getId() == model.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isRightLine(int id, int otherId) {
        List<FunnelChartModel> list = getPreDataList();
        if (!NullUtil.isListEmpty(list)) {
            FunnelChartModel lastModel = list.get(list.size() - 1);
            if (lastModel.getId() == id || lastModel.getId() == otherId) {
                return true;
            }
        }

        list = getFailPreDataList();
        if (!NullUtil.isListEmpty(list)) {
            FunnelChartModel lastModel = list.get(list.size() - 1);
            if (lastModel.getId() == id || lastModel.getId() == otherId) {
                return true;
            }
        }
        return false;
    }


    /**
     * True once the history holds 10 or more models.
     */
    public boolean isTen() {
        List<FunnelChartModel> list = getPreDataList();
        return !NullUtil.isListEmpty(list) && list.size() >= 10;
    }

    public void submitPreData(FunnelChartModel model) {
        Map<String, String> params = new HashMap<>();
        List<FunnelChartModel> list = new ArrayList<>();
        // Each getFailPreDataList call reads and parses preferences again.
        if (!NullUtil.isListEmpty(getFailPreDataList()) && getFailPreDataList().size() > 0) {
            list.addAll(getFailPreDataList());
        }

        // Example: with backlog ids 4 and 5 and a new model 6, "ids" carries all three in that
        // order.
        list.add(model);
        params.put("ids", gson.toJson(list));
        OKhttpUtils.getInstance().doPost(context, InterfaceUrl.funnelChart, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // On success only the new model joins the history; the backlog entries sent with
                // it are cleared without being added to the history.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    savePre(model);
                    PrefUtils.setFailFunnelChart("");//提交成功时清空失败数据
                } else {
                    // A response the server marks as not successful is handled the same as a
                    // network failure.
                    saveFailPre(model);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                saveFailPre(model);
            }
        });
    }

    /**
     * Looks only at the history, not the backlog, and returns 0 when the history is empty.
     */
    public int getLastItemId() {
        List<FunnelChartModel> list = getPreDataList();
        if (!NullUtil.isListEmpty(list)) {
            FunnelChartModel lastModel = list.get(list.size() - 1);
            return lastModel.getId();

        }
        return 0;
    }

}
