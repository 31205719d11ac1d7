/*
 * Loads a favorites list page by page and converts each response into ModelWeibo items.
 * loadNetData sends maxId, the page size and mHandler to the goods API. parseList reads status,
 * max_id and data from a JSON object. When a full page arrives, parseList passes the stored max_id
 * to setMaxId. A JSON error returns whatever items were added before it, so parseList never
 * returns null.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表
 *
 */
public class FavoriteListPresenter extends BaseListPresenter<ModelWeibo> {
    /**
     * The last max_id read from a response; it survives across calls, so a reply without max_id
     * leaves the previous value to be passed to setMaxId.
     */
    private int max;

    public FavoriteListPresenter(Context context,
                                 IBaseListView<ModelWeibo> listView) {
        super(context, listView);
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    protected ListData<ModelWeibo> readList(Serializable seri) {
        return (ListData<ModelWeibo>) seri;
    }

    @Override
    public ListData<ModelWeibo> parseList(String data) {
        ListData<ModelWeibo> listData = new ListData<ModelWeibo>();


        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing status throws JSONException and yields an empty list; any status other
            // than 1 also yields an empty list.
            int status = jsonObject.getInt("status");
            if (status == 1) {
                if (jsonObject.has("max_id")
                        && !NullUtil.isStringEmpty(jsonObject.get("max_id")
                        .toString())) {
                    max = jsonObject.getInt("max_id");
                }
                if (jsonObject.has("data")
                        && !NullUtil.isStringEmpty(jsonObject.get("data")
                        .toString())) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If element i is not a JSON object, the loop stops there; items
                            // already added are returned and setMaxId is skipped.
                            ModelWeibo mw = new ModelWeibo(
                                    jsonArray.getJSONObject(i));
                            listData.add(mw);
                        }
                        // Only a full page updates the max id. For example, with a page size of
                        // 20, 20 items call setMaxId(max) and 19 items do not.
                        if (listData.size() == getPageSize()) {
                            setMaxId(max);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listData;
    }

    @Override
    public void loadNetData() {
        try {
            new Api.ReleaseGoodsApi().getUserFavoriteList(maxId, getPageSize(), mHandler);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


}
