/*
 * Pages mall orders into a list view of OrderBean. The filter is either a person status, order
 * status and title, or a seller order search object, depending on which constructor was used.
 * loadNetData calls the search endpoint when orderSearch is set and the plain order list
 * otherwise; both use getMaxId() and answer through mHandler. parseList reads the order_list
 * array. For one status value it also passes the pending counts to an optional listener, which
 * must be registered before the response is parsed to receive them.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OrderBean;
import com.dordeno.yulin.model.OrderSearchBean;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderListsPresenter extends BaseListPresenter<OrderBean>{

    private int orderStatus;
	private int personStatus;
    private String searchTitle;
    private OrderSearchBean orderSearch;
    private OnOrderCountListener onOrderCountListener;

    public OrderListsPresenter(Context context, IBaseListView<OrderBean> listView, int orderStatus, int personStatus, String searchTitle) {
        super(context, listView);
        this.orderStatus = orderStatus;
		this.personStatus = personStatus;
        this.searchTitle = searchTitle;
    }

    /**
     * Leaves orderStatus at 0, so a presenter built here never fires the count callback.
     */
    public OrderListsPresenter(Context context, IBaseListView<OrderBean> listView, OrderSearchBean orderSearch) {
        super(context, listView);
        this.orderSearch = orderSearch;
    }

    public void setOnOrderCountListener(OnOrderCountListener onOrderCountListener) {
        this.onOrderCountListener = onOrderCountListener;
    }

    @Override
    protected ListData<OrderBean> readList(Serializable seri) {
        return (ListData<OrderBean>)seri;
    }

    @Override
    public String getCachePrefix() {
        return "";
    }

    @Override
    public ListData<OrderBean> parseList(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Counts are passed on only when orderStatus is 10, both count keys are present and a
            // listener is registered; in any other case they are silently ignored.
            if (this.orderStatus == 10) {
                if (obj.has("wait_send_count") && obj.has("wait_confirm_count")) {
                    if (this.onOrderCountListener != null) {
                        // A count that is not an int makes getInt throw, and the catch below then
                        // turns the whole page into null.
                        this.onOrderCountListener.onOrderCount(obj.getInt("wait_send_count"), obj.getInt("wait_confirm_count"));
                    }
                }
            }
            ListData<OrderBean> listData = new ListData<OrderBean>();
            listData.addAll(JsonUtil.getInstance().getDataArrayByName(obj, "order_list", OrderBean.class));
            return listData;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadNetData() {
        // The search object takes precedence, and personStatus, searchTitle and orderStatus are
        // not sent on this path.
        if (orderSearch != null) {
            new Api.MallApi().searchSellerOrder(orderSearch, getMaxId(), mHandler);
        } else {
            new Api.MallApi().getOrderList(personStatus, searchTitle, orderStatus, getMaxId(), mHandler);
        }
    }


    public interface OnOrderCountListener {
        /**
         * 此方法作用： 用于查询订单是查看卖家还是买家待处理订单数量的监听器回调方法
         * @param wait_send_count 待发货数量
         * @param wait_confirm_count 待确认数量
         */
	    void onOrderCount(int wait_send_count, int wait_confirm_count);
    }

}
