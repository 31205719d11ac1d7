/*
 * Lists up to ten open groups for a product in a centered dialog and lets the user pick one to
 * join. onCreate sizes the window, connects the list to an adapter that shares this dialog's data
 * list, shows a loading state and sends one list request. Results are appended through the
 * adapter, and the empty layout is switched to hidden, no data or network error. Picking a row
 * opens the detail dialog for that group and closes this one, and each dismiss cancels the row
 * countdowns.
 */
package com.dordeno.yulin.t4.android.commoditynew.groupbuy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsGroupListDialog extends Dialog {

    private Context mContext;
    private EmptyLayout empty_layout;
    private ListView lv_list;
    private AdapterGoodsGroupList adapterGoodsGroupList;
    private String goods_commonid;
    /**
     * The same list object is handed to the adapter, so rows appended by addData are the ones the
     * row-pick callback reads back.
     */
    List<ModelGoodsGroup> datas = new ArrayList<>();
    private SmallDialog smallDialog;
    private int tourdiy_id;
    private ImageView iv_close;

    public GoodsGroupListDialog(Context context, SmallDialog smallDialog, String goods_commonid, int tourdiy_id) {
        super(context, R.style.my_dialog);
        this.mContext = context;
        this.smallDialog = smallDialog;
        this.goods_commonid = goods_commonid;
        this.tourdiy_id = tourdiy_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_goods_group_list);

        initView();
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext,25f) * 2;
        // The width uses the same rule as the detail dialog, and the height is the dip2px value
        // for 400.
        wl.height = UnitSociax.dip2px(mContext, 400);
        window.setAttributes(wl);
        // initData runs after initView because its callbacks use the empty layout and the adapter
        // that initView creates.
        initData();

    }

    private void initView(){
        iv_close = findViewById(com.dordeno.yulin.android.R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_list = (ListView) findViewById(com.dordeno.yulin.android.R.id.lv_list);
        adapterGoodsGroupList = new AdapterGoodsGroupList(mContext, datas, new AdapterGoodsGroupList.OnClickFightListener() {
            @Override
            public void onClickFight(int position) {
                // The position comes from the adapter, so it indexes the shared list. The group id
                // is taken from that entry.
                int tourdiy_group_id = datas.get(position).getTourdiy_group_id();
                // The detail dialog gets the same loading dialog and the group id as a string, and
                // it is shown before this list closes.
                new GoodsGroupDetailDialog(mContext,smallDialog,"" + tourdiy_group_id).show();
                dismiss();
            }
        });
        lv_list.setAdapter(adapterGoodsGroupList);

        empty_layout = (EmptyLayout) findViewById(com.dordeno.yulin.android.R.id.empty_layout);
        // The loading state stays until the response or an error replaces it.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

    }

    /*此处只显示10条数据，不再展示更多啦~*/

    private void initData() {
        try {
            // The request sends the product id and the tourdiy id turned into a string.
            new Api.MallApi().getGroupList(goods_commonid,tourdiy_id+"",new MyJsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The empty layout is hidden before parsing. If the response is flagged as a
                    // failure, it stays hidden and only the toast is shown.
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    try {
                        JSONObject object = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(object)){
                            // This local list shadows the field. Its items end up in the field's
                            // list through addData.
                            List<ModelGoodsGroup> datas = JsonUtil.getInstance().getDataArray(object,ModelGoodsGroup.class).getData();
                            // An empty or missing array leaves the list empty and shows the
                            // no-data state.
                            if (datas != null && datas.size() > 0){
                                adapterGoodsGroupList.addData(datas);
                            }else {
                                empty_layout.setErrorType(EmptyLayout.NODATA);
                            }
                        }else {
                            ToastUtils.showToastWithImg(mContext,"" + JsonUtil.getInstance().getMsgFromResponse(object,"数据异常"), 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Any failed request switches the empty layout to its network-error state.
                    empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter is created in onCreate, so it is still null if dismiss runs before the
        // dialog was ever shown.
        if (adapterGoodsGroupList != null){
            adapterGoodsGroupList.cancelAllTimers();
        }
    }
}
