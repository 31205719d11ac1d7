/*
 * Bottom-anchored dialog listing the user's saved addresses, loaded once in onCreate through the
 * order API and parsed with Gson into the list the adapter displays. The row marked selected comes
 * from the constructor's selected_id, or from the first loaded address when it is -1. Tapping an
 * address marks it and, when a listener is set, closes the dialog and passes the address on. The
 * other-city button hands control to the listener instead. Without a listener a tap only moves the
 * highlight, and the other-city button does nothing.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.adapter.AdapterMyAdress;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择地址
 */
public class DialogMyAdressList extends Dialog implements View.OnClickListener{


    private RecyclerView recyclerView;
    private TextView tv_ok_adress;
    private ImageButton ib_close;

    private AdapterMyAdress adapterMyAdress;
    /**
     * The same list object is given to the adapter, so loadAddressData refreshes the view by
     * clearing and refilling it and then notifying the adapter.
     */
    private List<Address> addressDatas = new ArrayList<>();//列表数据集合
    /**
     * -1 means no address was preselected; after a non-empty load it holds the highlighted address
     * id.
     */
    private int selected_id;
    private OnAdressChooseListener onAdressChooseListener;
    private Context context;

    public DialogMyAdressList(Context context,int selected_id) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.selected_id=selected_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_my_adress);

        // Views and the adapter must exist before loadAddressData runs, because its callback
        // writes into both.
        initView();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width, height fitted to content, pinned to the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);//点击空白处弹回

        loadAddressData();
    }

    @Override
    public void show() {
        super.show();
        // The animation is applied after super.show(), once the window is in use.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.follow_host_animation);//设置动画
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        tv_ok_adress = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_ok_adress);//其他城市
        ib_close = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_close);
        ib_close.setOnClickListener(this);

        adapterMyAdress = new AdapterMyAdress(context, addressDatas);
        // A single-span vertical staggered grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        //禁用嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterMyAdress);
        adapterMyAdress.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves even when no listener is set; the dialog then stays open.
                adapterMyAdress.setSelectedId(adapterMyAdress.getData().get(position).getAdd_id());

                if (onAdressChooseListener != null) {
                    // Here the dialog is dismissed before the callback, whereas the other-city
                    // handler below calls back first and dismisses after.
                    dismiss();
                    onAdressChooseListener.OnAdressChoose(adapterMyAdress.getData().get(position));
                }
            }
        });

        tv_ok_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAdressChooseListener != null) {
                    onAdressChooseListener.OnOtherCityChoose();
                    dismiss();
                }
            }
        });
    }

    private void loadAddressData() {
        try {
            // An ApiException from starting the request is only printed; the dialog remains open
            // with an empty list.
            new Api.OrderApi().getAddress(0, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object obj) {

                    Type dataType = new TypeToken<LinkedList<Address>>() {
                    }.getType();
                    List<Address> datas = new Gson().fromJson(obj.toString(), dataType);
                    // If the response parses to no addresses, the list and the selection are left
                    // as they were.
                    if (!NullUtil.isListEmpty(datas)) {
                        addressDatas.clear();
                        addressDatas.addAll(datas);
                        adapterMyAdress.notifyDataSetChanged();

                        // Example: with selected_id -1 and loaded ids 7 and 9, selected_id becomes
                        // 7 and that row is highlighted.
                        if(selected_id!=-1){
                            adapterMyAdress.setSelectedId(selected_id);
                        }else{
                            selected_id=addressDatas.get(0).getAdd_id();
                            adapterMyAdress.setSelectedId(selected_id);
                        }


                    }


                }

                @Override
                public void onError(Object obj) {
                    // On error a toast is shown and the dialog stays open with its previous
                    // contents.
                    ToastUtils.showToastWithImg(context,"数据加载失败，请稍候再试",30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener; the other controls have their
        // own handlers set in initView.
        if(view.getId()==com.dordeno.yulin.android.R.id.ib_close){
            dismiss();
        }
    }

    public void setOnAdressChooseListener(OnAdressChooseListener onAdressChooseListener) {
        this.onAdressChooseListener = onAdressChooseListener;
    }

    public interface OnAdressChooseListener {

        /**
         * 当选中其他城市的时候回调此方法
         */
        void OnOtherCityChoose();

        /**
         * 当选中已存在的地址的时候回调此方法
         */
        void OnAdressChoose(Address adress);

    }

}
