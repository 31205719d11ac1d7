/*
 * Reads and saves a live room's settings through the application's live API and reports each
 * result to an OnLiveSettingListener. getLiveSetting maps the JSON reply to ModelLiveSetting
 * through JsonUtil and passes null on every failure path. commitLiveSetting posts the
 * introduction, recommended goods ids and attachment ids as form parameters and reports a status
 * with a message. The two calls are independent and share only the listener.
 */
package com.dordeno.yulin.t4.android.presenter;

import com.dordeno.yulin.model.ModelLiveSetting;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnLiveSettingListener;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间设置
 */

public class LiveSettingPresenter {
    /**
     * Set in the constructor and used without a null check by all callbacks.
     */
    private OnLiveSettingListener onLiveSettingListener;

    public LiveSettingPresenter(OnLiveSettingListener onLiveSettingListener) {
        this.onLiveSettingListener = onLiveSettingListener;
    }


    /**
     * 获取直播设置
     *
     * @param liveId
     */
    public void getLiveSetting(String liveId) {
        try {
            Thinksns.getApplication().getApiLive().getLiveSetting(liveId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The mapped object goes straight to the listener; since every failure path
                    // below sends null, onGetLiveSettingData must accept null.
                    ModelLiveSetting modelLiveSetting = JsonUtil.getInstance().parseJsonFromResponse(response, ModelLiveSetting.class);
                    onLiveSettingListener.onGetLiveSettingData(modelLiveSetting);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    onLiveSettingListener.onGetLiveSettingData(null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    onLiveSettingListener.onGetLiveSettingData(null);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            onLiveSettingListener.onGetLiveSettingData(null);
        }
    }


    /**
     * The three strings are sent exactly as given under the keys introduction, rec_goodsids and
     * shoprealattach_ids; their format is up to the caller.
     */
    public void commitLiveSetting(String introduction, String recGoodsIds, String shopRealAttachIds) {
        RequestParams params = new RequestParams();
        params.put("introduction", introduction);
        params.put("rec_goodsids", recGoodsIds);
        params.put("shoprealattach_ids", shopRealAttachIds);
        try {
            Thinksns.getApplication().getApiLive().
                    updateLiveSetting(params, new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            try {
                                // The cast expects the client to deliver a JSONObject; any other
                                // type raises ClassCastException, which the JSONException catch
                                // does not cover.
                                JSONObject jsonObject = (JSONObject) response;

                                // A reply with no status key calls no listener method at all.
                                if (jsonObject.has("status")) {
                                    String info = "";
                                    // Status 1 gets the fixed success text; otherwise the server's
                                    // msg is used if present, else the empty string, so
                                    // {"status":0} reports (0, "").
                                    if (jsonObject.getInt("status") == 1) {
                                        info = "设置成功";
                                    } else {
                                        if (jsonObject.has("msg")) {
                                            info = jsonObject.getString("msg");
                                        }
                                    }
                                    // The server's status is forwarded as is, not mapped to 0 or
                                    // 1; getInt also accepts a numeric string such as "1".
                                    onLiveSettingListener.onCommitCallBack(jsonObject.getInt("status"), info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onLiveSettingListener.onCommitCallBack(0, "设置失败");
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            // The error object is ignored; the listener always gets status 0 with
                            // the fixed failure text.
                            onLiveSettingListener.onCommitCallBack(0, "设置失败");
                        }
                    });
        } catch (ApiException e) {
            e.printStackTrace();
            onLiveSettingListener.onCommitCallBack(0, "设置失败");
        }
    }
}
