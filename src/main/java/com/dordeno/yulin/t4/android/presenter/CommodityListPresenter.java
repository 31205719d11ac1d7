/*
 * Loads a paged list of goods that are either on sale or taken off sale, and turns a JSON array
 * body into GoodsBean items for a list view. loadNetData asks the goods API for page mCurrentPage
 * and hands it mHandler for the reply. parseList converts a JSON array string into a ListData of
 * goods, and readList restores a cached list by casting. The listType given to the constructor
 * decides which of the two lists is requested.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品列表类
 */
public class CommodityListPresenter extends BaseListPresenter<GoodsBean> {
    /**
     * Chooses the request in loadNetData; only TYPE_SELLING (0) and TYPE_UNDER_CARRIAGE (1) have a
     * case, so any other value makes loadNetData send nothing.
     */
    private int listType = 0;

    /**
     * Marker for int parameters meant to hold a TYPE_ constant; with SOURCE retention it is
     * dropped at compile time and nothing here checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    public static final int TYPE_SELLING = 0;             //在售列表
    public static final int TYPE_UNDER_CARRIAGE = 1;      //下架列表

    public CommodityListPresenter(Context context, IBaseListView<GoodsBean> mView, @ListType int listType) {
        super(context, mView);
        this.listType = listType;
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    protected ListData<GoodsBean> readList(Serializable seri) {
        return (ListData<GoodsBean>) seri;
    }

    @Override
    public ListData<GoodsBean> parseList(String data) {
        // Stays null if the body is not a JSON array, because the outer catch then returns null;
        // an empty array "[]" yields an empty list, not null.
        ListData<GoodsBean> lists = null;
        try {
            JSONArray jsonArray = new JSONArray(data);
            lists = new ListData<GoodsBean>();
            Gson gson = new Gson();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A JSONException while reading one element skips only that element; a Gson
                    // mapping error is not a JSONException, so it reaches the outer catch and the
                    // whole page comes back as null.
                    try {
                        GoodsBean model = gson.fromJson(
                                jsonArray.get(i).toString(), GoodsBean.class);
                        lists.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return lists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void loadNetData() {

        switch (listType) {
            case TYPE_SELLING: {
                try {
                    // The first argument is 1 for the on-sale list and 0 for the off-sale list; an
                    // ApiException is only logged, and nothing here notifies mHandler about it.
                    new Api.ReleaseGoodsApi().getSaleCommodity(1, mCurrentPage, mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            }
            case TYPE_UNDER_CARRIAGE: {
                try {
                    new Api.ReleaseGoodsApi().getSaleCommodity(0, mCurrentPage, mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

}
