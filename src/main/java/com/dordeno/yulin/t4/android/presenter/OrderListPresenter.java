/*
 * Pages a user's orders from the order API into a list view, showing either the buyer side or the
 * seller side, as chosen at construction. loadNetData sends the request with getMaxId() and the
 * handler mHandler from the base class. parseList turns the response text into a ListData of
 * ModelOrder. The status filter and auction flag are held in fields and sent unchanged with every
 * page request.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderListPresenter extends BaseListPresenter<ModelOrder>{

    /**
     * Holds TYPE_BUYED or TYPE_SELLED, which loadNetData maps to the API codes 1 and 2.
     */
    private int listType;  // 0--买到的 or 1--卖掉的
    /**
     * Stays "" when the three-argument constructor is used, and is passed to getOrderList as it
     * is.
     */
    private String order_status = "";
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int is_auction;

    public OrderListPresenter(Context context, IBaseListView<ModelOrder> listView,
                               @ListType int listType) {
        super(context, listView);
        this.listType = listType;
    }

    public OrderListPresenter(Context context, IBaseListView<ModelOrder> listView,
                              @ListType int listType, String order_status, int is_auction) {
        this(context, listView, listType);
        this.order_status = order_status;
        this.is_auction = is_auction;
    }

    @Override
    protected ListData<ModelOrder> readList(Serializable seri) {
        // Unchecked cast, so a serialized object of any other type fails with ClassCastException.
        return (ListData<ModelOrder>)seri;
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    public ListData<ModelOrder> parseList(String result) {
        // Any exception here, including one caused by a null from getDataArray, is printed and
        // makes the result null instead of a list.
        try {
            ListData<ModelOrder> listData = new ListData<ModelOrder>();
            listData.addAll(JsonUtil.getInstance().getDataArray(result, ModelOrder.class).getData());
            return listData;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadNetData() {
        // Example: TYPE_SELLED (1) sends type 2 to getOrderList. A listType outside the two
        // constants matches no case, so no request is sent.
        switch (listType) {
            case TYPE_BUYED:
                // An ApiException thrown while building the request is only printed, so nothing
                // further is done for this page.
                try {
                    new Api.OrderApi().getOrderList(1, getMaxId(), order_status, is_auction, mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_SELLED:
                try {
                    new Api.OrderApi().getOrderList(2, getMaxId(), order_status, is_auction, mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    public static final int TYPE_BUYED = 0;
    public static final int TYPE_SELLED = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {}

}
