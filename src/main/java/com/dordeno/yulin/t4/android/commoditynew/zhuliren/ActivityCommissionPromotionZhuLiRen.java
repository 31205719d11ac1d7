/*
 * Shows a commission-promotion screen: a list header with order, commission and deal totals, and
 * below it a list of chosen goods, each with its own commission ratio. The "type" intent extra
 * picks the data path in initData. Type 1 pages store settings and goods from the mall commission
 * API, while any other value loads one profile with its totals through OKhttpUtils and does no
 * paging. initView must build the header, list, adapter and both ratio popups before initEvent
 * attaches listeners to them. The click handlers and the asynchronous replies share the fields
 * proportions, proportionsConfirmed, is_open and page, and onResume and pull-up both rerun
 * initData.
 */
package com.dordeno.yulin.t4.android.commoditynew.zhuliren;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.DirectorInfoBeam;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.adapter.AdapterCommissionPromotion;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityCommPromList;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityCouponChoose;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommissionPromotionZhuLiRen extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private View headerView;
    private ImageView iv_head,iv_check;
    private TextView tv_order_num,tv_commission_price,tv_deal_price,tv_proportion,tv_name,tv_time,tv_3,tv_2,tv_1,tv_add_goods,
            tv_check,tv_xufei;
    private LinearLayout lin_store_commission;
    private LinearLayout lin_question;
    private LinearLayout lin_detail;
    private LinearLayout lin_proportion;
    private LinearLayout lin_no_list;

    private ListView mListView;
    private PullToRefreshListView tv_pull_refresh_list;
    private AdapterCommissionPromotion adapter;

    private PopupWindowDialog1 pup;
    private PopupWindowDialog1 pup2;
    private EditText et_content;
    private EditText et_content2;

    /**
     * Backing list handed to the adapter in initView; it is only ever mutated in place, never
     * reassigned, so each change followed by notifyDataSetChanged shows up in the rows.
     */
    private List<CommonBean> list_choose_goods = new ArrayList<>();
    /**
     * Store-wide ratio as text. An edit writes the new value here before the request is sent, and
     * a failed request restores it from proportionsConfirmed.
     */
    private String proportions;
    private String proportions2;
    /**
     * Last store ratio that was either loaded from the server or accepted by it; used to roll
     * proportions back after a rejected or failed edit.
     */
    private String proportionsConfirmed;
    /**
     * Next page to request on the type 1 path; it advances only when a reply carries a non-empty
     * goods page.
     */
    private int page = 1;
    /**
     * Whether the store-wide plan is on; set from the first type 1 page and flipped only after the
     * server accepts a toggle.
     */
    private boolean is_open=false;
    /**
     * Screen mode read from the intent; 0 when the extra is absent.
     */
    private int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        ImmersionBar.with(this).
                keyboardEnable(true).
                statusBarDarkFont( true,0.2f).
                init();

        // Order matters: initIntent sets type, which initView reads to choose the list mode;
        // initView creates the adapter that initEvent registers a callback on; initData writes
        // into views built by initView.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initData() {

        // The store-wide commission block in the header is hidden for type 0 and shown for every
        // other type.
        if (type==0){
            lin_store_commission.setVisibility(View.GONE);
        }else{
            lin_store_commission.setVisibility(View.VISIBLE);
        }

        if (type==1) {
            try {

                // Captures the page being requested so the reply is judged by the page it answers,
                // even if page changes before it arrives. Example: a request for page 1 fills the
                // header, clears the list and then sets page to 2.
                final int requestPage = this.page;
                new Api.MallCommissionApi().getStoreInfo(requestPage, new MyJsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Ends the refresh spinner before parsing, so it stops even when the body
                        // turns out to be malformed or unsuccessful.
                        if(tv_pull_refresh_list!=null) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        try {

                            JSONObject json= new JSONObject(response);

                            if(JsonUtil.getInstance().isSuccess(json)){
                                ModelMallCommission modelMallCommission = JsonUtil.getInstance().getDataObject(json,ModelMallCommission.class).getData();

                                // A null data object changes nothing beyond the already finished
                                // refresh.
                                if (modelMallCommission!=null){

                                    // Header totals, the ratio and the switch state are taken only
                                    // from the first page; later pages just append goods.
                                    if(requestPage==1) {

                                        tv_order_num.setText(modelMallCommission.getStore().getOrder_num());
                                        tv_commission_price.setText(modelMallCommission.getStore().getPrice_commission_format());
                                        tv_deal_price.setText(modelMallCommission.getStore().getPrice_order_format());
                                        tv_proportion.setText(modelMallCommission.getStore().getProportion() + "%");
                                        proportions = modelMallCommission.getStore().getProportion();
                                        // Both fields start equal, so a later failed edit reverts
                                        // to this loaded ratio.
                                        proportionsConfirmed = proportions;

                                        // An is_used value of 1 means the plan is running; any
                                        // other value shows it as not started.
                                        is_open = modelMallCommission.getStore().getIs_used() == 1;
                                        if (is_open){
                                            iv_check.setImageResource(R.drawable.check_open_blue);
                                            tv_check.setText("进行中");
                                        }else{
                                            iv_check.setImageResource(R.drawable.check_off_blue);
                                            tv_check.setText("未开始");
                                        }

                                    }

                                    List<CommonBean> list = modelMallCommission.getGoods();
                                    if (list!=null && list.size()>0){
                                        // Clearing only on page 1 makes a reload replace the rows
                                        // instead of duplicating them. Example: 10 rows from page
                                        // 1 plus 10 from page 2 give 20 rows, and page becomes 3.
                                        if(requestPage==1){
                                            list_choose_goods.clear();
                                        }
                                        list_choose_goods.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        checkListSize();

                                        page = requestPage + 1;
                                        // Keeps pull-up paging enabled while pages keep returning
                                        // goods.
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }else{

                                        // An empty first page shows the empty hint. An empty page
                                        // of any number disables pull-up, so no further pages are
                                        // requested.
                                        if(requestPage==1){
                                            checkListSize();
                                        }
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }
                            }else{
                                // Shows the server's message, or the fallback text if the response
                                // carries none.
                                ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"获取商品列表失败"), 20);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if(tv_pull_refresh_list!=null) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, "请求失败", 30);
                    }

                });


            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        else
        {
            HashMap<String, String> parmas = new HashMap<>();

            //获取主理人信息
            OKhttpUtils.getInstance().doPost(this, new String[]{"Director", "getDirector"}, null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    if (JsonUtil.getInstance().isSuccess(response))
                    {
                        DirectorInfoBeam directorInfoBeam = JsonUtil.getInstance().getDataObject(response,DirectorInfoBeam.class).getData();
                        GlideUtils.getInstance().glideLoadWithCircle(ActivityCommissionPromotionZhuLiRen.this,directorInfoBeam.getUser_info().getAvatar(),iv_head,R.drawable.default_yulin_circle);
                        tv_name.setText(directorInfoBeam.getUser_info().getUname());
                        // An is_forever value of 1 shows the permanent label and hides the renew
                        // link; otherwise the label shows the expiry date and the link is visible.
                        tv_time.setText(directorInfoBeam.getIs_forever()==1?"永久有效":"有效期至"+directorInfoBeam.getExpired_time_date());
                        tv_xufei.setVisibility(directorInfoBeam.getIs_forever()==1?View.GONE:View.VISIBLE);
                        // Replaced on every load, so only the latest listener stays attached; it
                        // opens the renewal page in the web view with token_url mode.
                        tv_xufei.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {

                                Intent intent =new Intent(ActivityCommissionPromotionZhuLiRen.this,WebViewActivity.class);
                                intent.putExtra("type","token_url");
                                intent.putExtra("url","http://shop.example/index.php?app=wap&mod=Director&act=index");
                                intent.putExtra("title","主理人计划");
                                startActivity(intent);
                            }
                        });

                        // Appending an empty string turns the count into text, so setText receives
                        // characters rather than a resource id if the getter returns a number.
                        tv_order_num.setText(directorInfoBeam.getCommission_data().getOrder_num()+"");
                        tv_commission_price.setText(directorInfoBeam.getCommission_data().getPrice_commission_format());
                        tv_deal_price.setText(directorInfoBeam.getCommission_data().getPrice_order_format());

                    } else {
                        ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                    }
                }

                @Override
                public void onFailure(int errorNumber, String msg) {

                    ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, getResources().getString(R.string.net_fail), 30);
                }

            });
        }

    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra yields 0, which sends the screen down the profile path.
        type = intent.getIntExtra("type",0);
    }

    private void initEvent() {

        tv_pull_refresh_list.setOnRefreshListener(this);

        lin_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two modes open different help pages under the same title.
                if(type==0)
                {
                    Intent intent = new Intent(ActivityCommissionPromotionZhuLiRen.this,WebViewActivity.class);
                    intent.putExtra("title","佣金推广帮助说明");
                    intent.putExtra("url","http://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=54");
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(ActivityCommissionPromotionZhuLiRen.this,WebViewActivity.class);
                    intent.putExtra("title","佣金推广帮助说明");
                    intent.putExtra("url","http://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=56");
                    startActivity(intent);
                }

            }
        });

        lin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ActivityCommissionPromotionZhuLiRen.this,ActivityCommPromList.class);
                // Forwards the mode so the detail list matches this screen.
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });

        lin_proportion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so the ratio popup can take input straight away.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // The popup hands over its EditText through this callback, and onTaskSuccess reads
                // et_content, so that hand-over has to happen before the user confirms. Both
                // listeners are reassigned on every tap, replacing the earlier ones.
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText content) {
                        et_content = content;
                    }
                });

                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {

                        // Blank input sends nothing. Otherwise proportions is overwritten first,
                        // because networkChangeCheckProp sends that field.
                        if (!NullUtil.isStringEmpty(et_content.getText().toString().trim())){
                            proportions = et_content.getText().toString().trim();
                            //调用接口
                            networkChangeCheckProp();

                        }

                        // Dismisses whether or not a request went out; the outcome is reported
                        // later by a toast.
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskCancle() {

                    }

                    @Override
                    public void onTaskError() {

                    }
                });
                //显示弹窗
                pup.show();
            }
        });

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle requires a ratio, so until one has been loaded or entered only the
                // prompt toast appears.
                if(!NullUtil.isStringEmpty(proportions)){
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCommissionPromotionZhuLiRen.this);
                    // The wording asks to close the plan when it is open and to open it when it is
                    // closed; confirming calls networkChangeCheck, which sends the opposite state.
                    builder.setMessage(is_open?"是否要关闭全店佣金推广计划？":"是否要开启全店佣金推广计划？",15);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            networkChangeCheck();

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create();
                }else{
                    ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this,"请补全分成比例", 20);
                }
            }
        });

        tv_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_pull_refresh_list.isRefreshing();

                // Builds a comma-separated id string from the checked goods. Example: checked ids
                // 5 and 9 give "5,9," and then "5,9" after the trailing comma is cut. With no
                // goods, or none checked, an empty string is sent.
                String goods_ids="";

                if (list_choose_goods.size()>0){

                    for (int i = 0; i < list_choose_goods.size(); i++) {

                        if (list_choose_goods.get(i).isSign_check()) {
                            String goodsId = list_choose_goods.get(i).getGoods_commonid() + ",";
                            goods_ids = goods_ids + goodsId;
                        }
                    }

                    if (goods_ids.length() > 0) {
                        goods_ids = goods_ids.substring(0, goods_ids.length() - 1);
                    }

                }

                Intent intent = new Intent(ActivityCommissionPromotionZhuLiRen.this,ActivityCouponChoose.class);
                intent.putExtra("goods_ids",goods_ids);
                intent.putExtra("choose_type",3);
                // Request code 1 is the one onActivityResult matches, so the chosen goods come
                // back through backget.
                startActivityForResult(intent,1);
            }
        });


        // Row callbacks from the adapter: okCallBack edits one item's ratio on the server, and
        // cancelCallBack removes an item.
        adapter.setChooseNumLisener(new AdapterCommissionPromotion.OnCallbackDiscountLisener() {
            @Override
            public void okCallBack(List<CommonBean> list, int position) {
                //打开软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // A second popup with its own EditText keeps the per-item edit apart from the
                // store-wide ratio edit.
                pup2.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText content) {
                        et_content2 = content;
                    }
                });

                pup2.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {

                        // Unlike the store popup, this one stays open on blank input and after a
                        // failed request; it closes only after a successful save.
                        if (!NullUtil.isStringEmpty(et_content2.getText().toString().trim())){
                            proportions2 = et_content2.getText().toString().trim();
                            //调用接口
                            try {

                                // The callback's list and position are captured, and the reply
                                // writes into whatever item sits at that position when it arrives.
                                new Api.MallCommissionApi().setStoreGoodsProportion(list.get(position).getGoods_commonid(), proportions2, new MyJsonHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                        try {

                                            JSONObject json= new JSONObject(response);

                                            if(JsonUtil.getInstance().isSuccess(json)){

                                                ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置成功"), 10);

                                                // The ratio is always stored locally after success,
                                                // and the commission price only when the reply's
                                                // data carries price_commission.
                                                if(json.has("data")){

                                                    JSONObject json2 = json.getJSONObject("data");
                                                    if(json2.has("price_commission")){
                                                        String price_commission = json2.optString("price_commission");
                                                        list.get(position).setCommission_proportion(proportions2);
                                                        list.get(position).setCommission_price(price_commission);
                                                    }else{
                                                        list.get(position).setCommission_proportion(proportions2);
                                                    }

                                                }

                                                adapter.notifyDataSetChanged();

                                                // Clears the input so the next item's edit starts
                                                // empty.
                                                et_content2.setText("");
                                                pup2.dimiss();

                                            }else{
                                                ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置失败"), 20);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, "网络错误", 20);
                                    }

                                });

                            } catch (ApiException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onTaskCancle() {

                    }

                    @Override
                    public void onTaskError() {

                    }
                });
                //显示弹窗
                pup2.show();
            }

            @Override
            public void cancelCallBack(List<CommonBean> list, int position) {

                // Items with a non-empty ratio other than "0" exist on the server and are deleted
                // through the API. The rest are only local and are dropped at once. Example: a
                // ratio of "0" goes to the local branch.
                if(!NullUtil.isStringEmpty(list.get(position).getCommission_proportion()) && !list.get(position).getCommission_proportion().equals("0")){

                    try {

                        final CommonBean item = list.get(position);
                        new Api.MallCommissionApi().delStoreGoods(item.getGoods_commonid(), new MyJsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                try {

                                    JSONObject json= new JSONObject(response);

                                    if(JsonUtil.getInstance().isSuccess(json)){

                                        ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"移除成功"), 10);
                                        // The request is asynchronous, and the list can change
                                        // before the reply arrives. Removing the goods object
                                        // itself leaves the other rows untouched.
                                        if(list.remove(item)) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Runs even when the item had already left the list, so
                                        // the empty hint still matches the current size.
                                        checkListSize();

                                    }else{
                                        ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"移除失败"), 20);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, "网络错误", 20);
                            }

                        });

                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }else{

                    // Guards the index, since the position may no longer be valid for the list.
                    if(list.size()> position) {
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    checkListSize();
                }

            }
        });
    }

    private void initView() {

        // Two separate popup instances, one for the store ratio and one for per-item ratios; both
        // use the same labels and input type 1.
        pup = new PopupWindowDialog1(this,"","分成比例（%）","确定","取消","请输入您要设置的分成比例",1);
        pup2 = new PopupWindowDialog1(this,"","分成比例（%）","确定","取消","请输入您要设置的分成比例",1);

        // Inflated without a parent; the list adds it as a header that cannot be selected, so the
        // header scrolls with the goods.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_commission_promotion_zhuliren,null);
        tv_order_num=headerView.findViewById(R.id.tv_order_num);
        tv_commission_price=headerView.findViewById(R.id.tv_commission_price);
        tv_deal_price=headerView.findViewById(R.id.tv_deal_price);
        tv_proportion=headerView.findViewById(R.id.tv_proportion);
        tv_3=headerView.findViewById(R.id.tv_3);
        tv_2=headerView.findViewById(R.id.tv_2);
        tv_1=headerView.findViewById(R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);
        tv_2.getPaint().setFakeBoldText(true);
        tv_3.getPaint().setFakeBoldText(true);
        tv_add_goods=headerView.findViewById(R.id.tv_add_goods);
        tv_check=  headerView.findViewById(R.id.tv_check);
        iv_check=  headerView.findViewById(R.id.iv_check);

        lin_store_commission=headerView.findViewById(R.id.lin_store_commission);
        lin_question = headerView.findViewById(R.id.lin_question);
        lin_detail = headerView.findViewById(R.id.lin_detail);
        lin_no_list = headerView.findViewById(R.id.lin_no_list);
        lin_proportion = headerView.findViewById(R.id.lin_proportion);
        tv_name=headerView.findViewById(R.id.tv_name);
        tv_time=headerView.findViewById(R.id.tv_time);
        tv_xufei=headerView.findViewById(R.id.tv_xufei);
        tv_xufei=headerView.findViewById(R.id.tv_xufei);

        iv_head = headerView.findViewById(R.id.iv_head);

        tv_pull_refresh_list =  findViewById(R.id.pull_refresh_list);

        mListView = tv_pull_refresh_list.getRefreshableView();

        mListView.setDivider(null);
        // Only type 1 pages its goods, so only that mode starts with pull-up enabled.
        if(type==1){
            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }else{
            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mListView.addHeaderView(headerView,null,false);
        mListView.setDivider(null);

        // The adapter is given this exact list instance, which is why the rest of the class
        // mutates it rather than replacing it.
        adapter = new AdapterCommissionPromotion(this,list_choose_goods);
        mListView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the goods-choice request with an OK result is handled; a cancelled choice changes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            backget(data);
        }
    }

    /**
     * 选择的商品列表返回
     * @param data
     */
    public void backget(Intent data) {
        // Chosen goods are put at index 0, above the existing rows. If the extra is missing, the
        // cast yields null and addAll throws.
        List<CommonBean> list = (List<CommonBean>) data.getSerializableExtra("choose_list");
        list_choose_goods.addAll(0,list);
        adapter.notifyDataSetChanged();

        checkListSize();

    }

    /**
     * 检测空
     */
    public void checkListSize(){
        // The empty hint sits inside the header view, so it shows above the (empty) list rather
        // than replacing it.
        if (list_choose_goods.size()>0){
            lin_no_list.setVisibility(View.GONE);
        }else{
            lin_no_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current proportions as the store ratio. On success the label shows it and
     * proportionsConfirmed takes it. On rejection or network failure proportions reverts. Example:
     * confirmed "10", user enters "15", server rejects, proportions goes back to "10" and the
     * label keeps "10%".
     */
    public void networkChangeCheckProp() {

        try {
            new Api.MallCommissionApi().setStoreProportion(proportions, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {

                        JSONObject json= new JSONObject(response);

                        if(JsonUtil.getInstance().isSuccess(json)){

                            ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置成功"), 10);
                            tv_proportion.setText(proportions + "%");
                            proportionsConfirmed = proportions;
                        }else{
                            proportions = proportionsConfirmed;
                            ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置失败"), 10);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    proportions = proportionsConfirmed;
                    ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, "网络错误", 10);
                }

            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the opposite of is_open: 0 when the plan is open, 1 when it is closed. The icon and
     * text flip only when the server accepts, so a failure leaves the switch as it was.
     */
    public void networkChangeCheck() {

        try {
            new Api.MallCommissionApi().setStoreUsed(is_open?0:1, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {

                        JSONObject json= new JSONObject(response);

                        if(JsonUtil.getInstance().isSuccess(json)){

                            ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置成功"), 10);
                            tv_proportion.setText(proportions + "%");
                            // Flipping the field after success keeps it consistent with the value
                            // just sent, so the next tap sends the reverse.
                            is_open = !is_open;
                            if (is_open){
                                iv_check.setImageResource(R.drawable.check_open_blue);
                                tv_check.setText("进行中");
                            }else{
                                iv_check.setImageResource(R.drawable.check_off_blue);
                                tv_check.setText("未开始");
                            }


                        }else{
                            ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, JsonUtil.getInstance().getMsgFromResponse(json,"设置失败"), 10);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityCommissionPromotionZhuLiRen.this, "网络错误", 10);
                }

            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty: the list mode is only ever PULL_FROM_END or DISABLED, so a pull-down refresh
     * does not start.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the page held in page, which the last non-empty reply advanced to the next one.
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate. On the type 1 path the request
        // uses the current page value, which earlier replies may have advanced.
        initData();
    }

    @Override
    protected int getLayoutId() {
        // Layout id returned to the base activity, which is expected to set it as the content view
        // before initView looks up the pull-to-refresh list.
        return R.layout.activity_zhuliren_wode_tuiguang;
    }

    @Override
    public String getTitleCenter() {
        // Text for the centre of the title bar.
        return "达人推广";
    }

    @Override
    protected int getTitleRes() {
        // The title bar view id comes from a different R class than the rest of this screen's
        // resources.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
