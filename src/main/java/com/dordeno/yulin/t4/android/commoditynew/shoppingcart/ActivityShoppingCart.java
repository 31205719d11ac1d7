/*
 * Shows the user's shopping cart grouped by store and keeps the on-screen selection in step with
 * the server. Every change of selection, quantity, spec or coupon ends in getData, which posts the
 * currently selected cart ids to the MallCart cartList endpoint and redraws the list and totals
 * from the reply. It then rebuilds the shared cart_ids string from the server's is_checked flags
 * in initAllSelect. The presenter handles quantity and spec-detail calls and answers through its
 * listener, two popups show coupon solutions and a price breakdown, and a broadcast receiver
 * registered in onCreate and removed in onDestroy triggers reloads from outside. The selected ids
 * leave this screen as a comma-joined list for checkout or deletion.
 */
package com.dordeno.yulin.t4.android.commoditynew.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.adapter.AdapterMallMore;
import com.dordeno.yulin.t4.adapter.AdapterMallMoreChild;
import com.dordeno.yulin.t4.adapter.AdapterShoppingCartChildNew;
import com.dordeno.yulin.t4.adapter.AdapterShoppingCartNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponDetailActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.DialogCouponList;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingTagDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponSolution;
import com.dordeno.yulin.t4.model.ModelShoppingCart;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Screen state lives in the fields below; cart_ids is the shared selection string that every
 * handler reads or edits and that each successful getData overwrites.
 */
public class ActivityShoppingCart extends ThinksnsAbscractActivity {

    private View view;
    private BroadcastReceiver orderReceiver;
    private Button btn_apply;
    private LinearLayout ll_bottom_view;
    private LinearLayout ll_bottom_edit_view;
    private LinearLayout ll_bottom_normal_view;
    private RecyclerView recyclerView;
    private TextView tv_sum_after_coupon;
    private TextView tv_sum_num;
    private TextView tv_sum_diff;
    private AdapterShoppingCartNew adapterShoppingCartNew;
    private ImageView iv_all_select;
    private ImageView iv_all_select_edit;
    private LinearLayout ll_cart_detail;
    private RelativeLayout parentView;
    private ImageView iv_xiangqing;
    private Button btn_delete;

    /**
     * Starts true while the normal bottom bar is showing; the title-bar handler flips it after
     * swapping the bars, so true means the right text shows the edit label and false means the
     * edit bar with the delete button is visible.
     */
    private boolean isEdit = true;
    /**
     * Whether every goods row came back checked; initAllSelect recomputes it after each fetch, and
     * both select-all buttons read it before toggling to decide between selecting everything and
     * clearing.
     */
    private boolean isAllSelect = true;

    /**
     * Last successful cartList reply; null until the first fetch succeeds, which is why the
     * breakdown click checks it.
     */
    private ModelShoppingCart data;
    /**
     * Selected cart ids, each followed by a comma, e.g. "12,15,". Handlers append or remove ids
     * before calling getData, which sends the string without its trailing comma; the reply then
     * replaces it with the ids the server marks checked.
     */
    private String cart_ids = "";
    /**
     * isVip, tagList and cart_id are filled by getGoodsTagDialog for the row whose spec is being
     * changed, then read when the presenter's detail callback builds the dialog and when that
     * dialog submits; a second spec tap before submission overwrites them.
     */
    private boolean isVip = false;
    private List<TagArrBean> tagList = new ArrayList<>();
    private AddShoppingTagDialog addShoppingTagDialog;
    private int cart_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls onCreateNoTitle on the parent instead of onCreate. initPresenter and initView must
        // run before initListener, because the listeners call the presenter and attach to views
        // and the adapter created there; the receiver and the first fetch come last so their
        // callbacks find everything in place.
        super.onCreateNoTitle(savedInstanceState);
        initPresenter();
        initView();
        initListener();
        initReceiver();
        initData();
        // 记录漏斗图
        ApiFunnelChart apiFunnelChart=new ApiFunnelChart(this);
        // Records a funnel entry with type Thinksns.idType plus 6, the signed-in uid or 0 when no
        // user is loaded, and the current time in whole seconds.
        apiFunnelChart.save(new FunnelChartModel(Thinksns.idType + 6,Thinksns.getMy()!=null? Thinksns.getMy().getUid():0,System.currentTimeMillis()/1000));
    }

    /**
     * Single presenter for quantity changes and commodity detail loads; the one listener below
     * handles the replies for every row.
     */
    CommodityDetailPresenterNew commodity;

    private void initPresenter() {
        commodity = new CommodityDetailPresenterNew(ActivityShoppingCart.this, new
                CommodityDetailPresenterNew.OnCommodityDetailListener() {
                    @Override
                    public void onLoadCommodityDetail(int status, ModelCommodityDetailNew modelCommodityDetail, String msg) {
                        // Second step of the spec change flow: the detail requested in
                        // getGoodsTagDialog arrives here and is wrapped in a new dialog using the
                        // isVip and tagList captured for that row; a null model is ignored.
                        if (status == 1) {
                            if (modelCommodityDetail == null) return;
                            addShoppingTagDialog = new AddShoppingTagDialog(ActivityShoppingCart.this, isVip, modelCommodityDetail, tagList, new AddShoppingTagDialog.OnTagChangeListener() {
                                @Override
                                public void onTagSelect(String id) {
                                    // Picking another spec reloads detail by goods id; the reply
                                    // lands in onloadCommodityDetailByGoodsId, which pushes it
                                    // into this same dialog.
                                    commodity.loadCommodityDetailByGoodsId(id);
                                }

                                @Override
                                public void onTagSubmit(String goods_id, int goods_num) {
                                    // Uses the cart_id field captured when the dialog was
                                    // requested, so the replaced cart line is the row that opened
                                    // it.
                                    submitGoodTag(cart_id, goods_id, goods_num);
                                }
                            });
                            addShoppingTagDialog.showDialog();
                        } else {
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, msg, 30);
                        }
                    }

                    @Override
                    public void onNumChange(int goodsNum) {

                    }

                    @Override
                    public void onAddToShoppingCart(int status, String msg, int type, int goods_num) {
                        // Status 1 means the quantity change was accepted; the list is refetched
                        // so prices and totals come from the server rather than being adjusted
                        // locally. The other listed codes map to toasts, 10001 shows nothing, and
                        // any unlisted code also passes silently.
                        if (status == 1) {
                            getData();
                        } else if (status == 10003 || status == 10008 || status == 10009) {
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, "超出数量限制", 20);
                        } else if (status == -1) {
                            msg = "网络请求失败";
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, msg, 30);
                        } else if (status == 10002 || status == 10006 || status == 10007) {
                            msg = "商品已下架";
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, msg, 20);
                        } else if (status == 10001) {
                        } else if (status == 10010) {
                            msg = "店铺已关闭或正在审核中";
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, msg, 20);
                        }
                        // Runs for every status, including the silent ones.
                        hideDialog(smallDialog);
                    }

                    @Override
                    public void onloadCommodityDetailByGoodsId(int status, ModelCommodityDetailNew modelCommodityDetail, String msg) {
                        if (status == 1) {
                            if (modelCommodityDetail == null) return;
                            // The dialog does not exist until a first detail load has built it;
                            // before that the reply is dropped.
                            if (addShoppingTagDialog != null)
                                addShoppingTagDialog.setData(modelCommodityDetail);
                        } else {
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, msg, 30);
                        }
                    }

                    @Override
                    public void onSeckillbeginRemind(int status, String msg) {

                    }

                    @Override
                    public void onCancelGoodsId() {

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart_new;
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the chat module's resources, not this app's R.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initView() {
        // 设置状态栏文字深色
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_cart_detail = (LinearLayout) findViewById(R.id.ll_cart_detail);
        ll_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_view);

        ll_bottom_edit_view = (LinearLayout) findViewById(R.id.ll_bottom_edit_view);
        ll_bottom_normal_view = (LinearLayout) findViewById(R.id.ll_bottom_normal_view);

        iv_xiangqing = (ImageView) findViewById(R.id.iv_xiangqing);

        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        tv_sum_after_coupon = (TextView) findViewById(R.id.tv_sum);
        tv_sum_num = (TextView) findViewById(R.id.tv_sum_num);
        tv_sum_diff = (TextView) findViewById(R.id.tv_sum_diff);
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        iv_all_select_edit = (ImageView) findViewById(R.id.iv_all_select_edit);

        adapterShoppingCartNew = new AdapterShoppingCartNew(this, new ArrayList<ModelShoppingCart
                .CartList>());
        // Stable ids and no item animator mean each setNewData after a refetch redraws rows
        // without change animations.
        adapterShoppingCartNew.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        // Keeps layout and scroll updates enabled on the list.
        recyclerView.setLayoutFrozen(false);
        recyclerView.setAdapter(adapterShoppingCartNew);
        FontUtil.setFont(this, tv_sum_num);
        FontUtil.setFont(this, tv_sum_diff);
        FontUtil.setFont(this, tv_sum_after_coupon);
        // Posted so the scroll runs after the list has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void initData() {
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the current selection so the server can mark those rows checked and compute totals
        // for them; with nothing selected the value is empty.
        map.put("cart_ids", getCartIds());
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallCart", "cartList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelShoppingCart.class);
                // Only status 1 updates the screen; any other status shows the server message and
                // leaves the old list, totals and selection untouched.
                if (baseResponse.getStatus() == 1) {
                    data = (ModelShoppingCart) baseResponse.getData();
                    // Counts goods rows, not units: two stores with 2 and 3 rows give 5 even if
                    // one row has quantity 4. The count is stored in preferences, posted on the
                    // event bus as type 4 and shown in the title.
                    int shopping_cart_num = 0;
                    List<ModelShoppingCart.CartList> cart_list = data.getCart_list();
                    for (ModelShoppingCart.CartList list : cart_list) {
                        shopping_cart_num +=list.getGoods_list().size();
                    }
                    PreferenceUtils.putInt("shopping_cart_num", shopping_cart_num);
                    EventBus.getDefault().post(new EventBeanType(4,shopping_cart_num+""));
                    getTitleBar().setTitleText("购物车(" + shopping_cart_num + ")",com.dordeno.tschat.R.color.text_333);
                    adapterShoppingCartNew.setNewData(data.getCart_list());
                    tv_sum_diff.setText("¥ " + data.getSum_diff_amount_format());
                    tv_sum_after_coupon.setText("¥ " + data.getSum_coupon_after_amount_format());
                    tv_sum_num.setText(data.getSum_goods_num() + "");
                    // Must follow setNewData: it rebuilds cart_ids from the new rows' is_checked
                    // flags, discarding whatever the handlers appended, and resets both select-all
                    // icons.
                    initAllSelect(data.getCart_list());
                } else {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showToastWithImg(ActivityShoppingCart.this, "网络出错了~", 30);
            }
        });
    }

    private void initListener() {
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reads isEdit before flipping it: from the initial true the edit bar appears, the
                // normal bar hides and the label switches to the done text; the next tap reverses
                // all three.
                ll_bottom_edit_view.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                ll_bottom_normal_view.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                isEdit = !isEdit;
                getTitleBar().setRightText(isEdit ? "编辑" : "完成", com.dordeno.tschat.R.color.text_42);
            }
        });

        ll_cart_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics click and turns the arrow down while the breakdown popup is
                // open (its dismiss listener turns it back up); the popup opens only once a cart
                // has loaded.
                SDKUtil.UMengClick(ActivityShoppingCart.this,"shoppingcart_coupon_detail");
                iv_xiangqing.setImageResource(R.drawable.icon_arrow_down_black);
                if (data != null)
                    getDetailDialog();
            }
        });

        adapterShoppingCartNew.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on store-level views of a row; an empty list ignores the click.
                List lists = adapter.getData();
                if (NullUtil.isListEmpty(lists)) return;
                if (view.getId() == R.id.iv_checkbox) {
                    // The store checkbox keeps its state in the view tag as 0 or 1 and toggles it
                    // first, so the tag must already hold an Integer. When it becomes 1, only
                    // goods not already checked are appended so ids are not doubled; when 0, every
                    // goods id of that store is removed.
                    view.setTag(((int) view.getTag() == 0) ? 1 : 0);
                    for (int i = 0; i < ((ModelShoppingCart.CartList) lists.get(position)).getGoods_list()
                            .size(); i++) {
                        GoodsListBean goodsListBean = ((ModelShoppingCart.CartList) lists.get(position)).getGoods_list().get(i);
                        if ((int) view.getTag() == 1) {
                            if (goodsListBean.getIs_checked() != 1)
                                cart_ids += goodsListBean.getCart_id() + ",";
                        } else if ((int) view.getTag() == 0) {
                            cart_ids = removeString(cart_ids, goodsListBean.getCart_id());
                        }
                    }
                    // The server reply then decides the final checked state.
                    getData();
                } else if (view.getId() == R.id.tv_lingquan) {
                    SDKUtil.UMengSingleProperty(ActivityShoppingCart.this,"shoppingcart_coupon","购物车");
                    // Opens the coupon list for this store's id and name; its dismiss callback
                    // reloads the cart.
                    DialogCouponList dialogCouponList = new DialogCouponList(ActivityShoppingCart.this, com.dordeno.tschat.R.style.my_dialog_coupon, "", ((ModelShoppingCart.CartList) lists.get(position)).getStore_id
                            () + "", ((ModelShoppingCart.CartList) lists.get(position)).getStore_name(), 2);
                    dialogCouponList.show();
                    dialogCouponList.setOnCouponDismissListener(new DialogCouponList.OnCouponDismissListener() {
                        @Override
                        public void onDismiss() {
                            getData();
                        }
                    });
                } else if (view.getId() == R.id.ll_coudan) {
                    SDKUtil.UMengClick(ActivityShoppingCart.this,"shoppingcart_collect_orders");
                    Intent intent = new Intent(ActivityShoppingCart.this, CouponDetailActivity.class);
                    // Reads the coupon id from the row's pool coupon object and passes it to the
                    // coupon detail screen.
                    intent.putExtra("coupon_id", ((ModelShoppingCart.CartList) lists.get(position)).getPool_money_coupon().getCoupon_id());
                    startActivity(intent);
                } else if (view.getId() == R.id.ll_more_youhui) {
                    // Builds a separate local id list from this store's checked goods only,
                    // shadowing the field, so the shared selection is not changed. E.g. checked
                    // ids 7 and 9 give "7,9,", trimmed to "7,9" for the coupon solution request;
                    // with none checked a toast is shown instead.
                    List<GoodsListBean> goods_list = ((ModelShoppingCart.CartList) lists.get(position)).getGoods_list();
                    String cart_ids = "";
                    for (int j = 0; j < goods_list.size(); j++) {
                        if (goods_list.get(j).getIs_checked() == 1) {
                            cart_ids += goods_list.get(j).getCart_id() + ",";
                        }
                    }
                    if (cart_ids.length() > 0) {
                        cart_ids = cart_ids.substring(0, cart_ids.length() - 1);
                    }
                    if (cart_ids.length() > 0) {
                        getSolutionData(cart_ids);
                    } else {
                        ToastUtils.showToastWithImg(ActivityShoppingCart.this, "没有选择商品", 20);
                    }

                } else if (view.getId() == R.id.tv_store_name) {
                    SDKUtil.UMengSingleProperty(ActivityShoppingCart.this,"mall_store_x","购物车");
                    Intent intent = new Intent(ActivityShoppingCart.this, ActivityShopIndex.class);
                    // Opens the store's own page by its store id.
                    intent.putExtra("store_id", ((ModelShoppingCart.CartList) lists.get(position)).getStore_id());
                    startActivity(intent);
                }
            }
        });
        adapterShoppingCartNew.setOnItemRVChildChickListener(new AdapterShoppingCartNew
                .OnRvChildClickListener() {
            @Override
            public void success(AdapterShoppingCartChildNew adapter, View view, int
                    position) {
                // Clicks inside a goods row of a store's nested list; a missing item is ignored.
                GoodsListBean itemData = adapter.getItem(position);
                if (itemData == null) return;
                switch (view.getId()) {
                    case R.id.iv_img:
                    case R.id.ll_goods_info:
                        // Detail opens only when the goods status is not 1; the same test guards
                        // goods clicks in the coupon solution popup.
                        if(itemData.getStatus()!=1) {
                            SDKUtil.UMengSingleProperty(ActivityShoppingCart.this, "mall_goods_x","购物车");
                            Intent intent = new Intent(ActivityShoppingCart.this,ActivityCommodityDetailNew.class);
                            intent.putExtra("goods_commonid",itemData.getGoods_commonid()+"");
                            startActivity(intent);
                        }
                        break;
                    case R.id.iv_plus:
                        // Quantity changes are checked against stock and a floor of 1 before
                        // reaching the presenter: with storage 3 and quantity 3 the plus tap does
                        // nothing, and with quantity 1 the minus tap does nothing. The new total
                        // quantity is sent, not a delta, and the refresh happens in
                        // onAddToShoppingCart.
                        if (itemData.getGoods_num() + 1 > itemData.getStorage()) {
                            return;
                        }
                        commodity.addToShoppingCart(itemData.getGoods_id() + "", itemData.getGoods_num() + 1, 2);
                        break;
                    case R.id.iv_minus:
                        if (itemData.getGoods_num() - 1 < 1) {
                            return;
                        }
                        commodity.addToShoppingCart(itemData.getGoods_id() + "", itemData.getGoods_num() - 1, 2);
                        break;
                    case R.id.iv_child_checkbox:
                        // Toggles this row by its current server flag rather than a view tag, then
                        // refetches so the server confirms the change.
                        if (itemData.getIs_checked() != 1)
                            cart_ids += itemData.getCart_id() + ",";
                        else
                            cart_ids = removeString(cart_ids, itemData.getCart_id());
                        getData();
                        break;
                    case R.id.ll_goods_guige:
                        SDKUtil.UMengClick(ActivityShoppingCart.this,"shoppingcart_tag");
                        // Starts the spec change chain: tags, then commodity detail, then the
                        // dialog, then replaceCartGoods.
                        getGoodsTagData(itemData);
                        break;
                    case R.id.tv_goto_pintuan:
                        // Unlike the image and info clicks, this opens the detail screen whatever
                        // the goods status.
                        Intent intent = new Intent(ActivityShoppingCart.this,ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid",itemData.getGoods_commonid()+"");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        iv_all_select.setOnClickListener(new com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts from an empty selection: if not everything was selected, every cart id of
                // every store is appended; otherwise the selection stays empty, which deselects
                // all. The flag and icon flip at once, and the refetch then resets them from the
                // server's flags.
                cart_ids = "";
                if (!isAllSelect) {
                    List<ModelShoppingCart.CartList> lists = adapterShoppingCartNew.getData();
                    for (int i = 0; i < lists.size(); i++) {
                        for (int j = 0; j < lists.get(i).getGoods_list().size(); j++) {
                            GoodsListBean goodsListBean = lists.get(i).getGoods_list().get(j);
                            cart_ids += goodsListBean.getCart_id() + ",";
                        }
                    }
                }
                isAllSelect = !isAllSelect;
                iv_all_select.setImageResource(isAllSelect ? R.drawable.ic_selected_blue :
                        R.drawable.ic_unselected_white);
                getData();
            }
        });

        iv_all_select_edit.setOnClickListener(new com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same behavior as the normal bar's select-all, applied to the edit bar's icon.
                cart_ids = "";
                if (!isAllSelect) {
                    List<ModelShoppingCart.CartList> lists = adapterShoppingCartNew.getData();
                    for (int i = 0; i < lists.size(); i++) {
                        for (int j = 0; j < lists.get(i).getGoods_list().size(); j++) {
                            GoodsListBean goodsListBean = lists.get(i).getGoods_list().get(j);
                            cart_ids += goodsListBean.getCart_id() + ",";
                        }
                    }
                }
                isAllSelect = !isAllSelect;
                iv_all_select_edit.setImageResource(isAllSelect ? R.drawable.ic_selected_blue :
                        R.drawable.ic_unselected_white);
                getData();
            }
        });

        btn_apply.setOnClickListener(new com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // cart_ids is empty only when nothing is selected; otherwise the trailing comma is
                // dropped, e.g. "12,15," becomes "12,15", and checkout opens with buynow set to 0.
                if (cart_ids.length() == 0) {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, "您还没有选中宝贝哦~", 20);
                    return;
                }
                SDKUtil.UMengSingleProperty(ActivityShoppingCart.this,"goods_go_buy","购物车");
                String s = cart_ids.substring(0, cart_ids.length() - 1);
                Intent intent = new Intent(ActivityShoppingCart.this, ActivityOrderConfirmNew.class);
                intent.putExtra("cart_ids", s);
                intent.putExtra("buynow", 0);
                startActivity(intent);
            }
        });

        btn_delete.setOnClickListener(new com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (cart_ids.length() == 0) {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, "您还没有选中宝贝哦~", 20);
                    return;
                }
                try {
                    // Sends the trimmed selection to the remove endpoint through the Api client; a
                    // success reply refreshes the cart. Every outcome hides smallDialog, and an
                    // ApiException thrown while building the request is only logged.
                    String s = cart_ids.substring(0, cart_ids.length() - 1);
                    new Api.MallApi().mallCartRemove(s, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    getData();
                                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, "删除成功", 10);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, "删除失败", 30);
                                }
                                hideDialog(smallDialog);
                            } catch (JSONException e) {
                                hideDialog(smallDialog);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String
                                responseString, Throwable throwable) {
                            ToastUtils.showToastWithImg(ActivityShoppingCart.this, "删除失败", 30);
                            hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Rebuilds the list without the given id, keeping the comma-terminated format: removing 12
     * from "12,15," splits into 12 and 15 and returns "15,". Every matching token is dropped,
     * duplicates included. An empty input splits into one empty token and comes back as a lone
     * comma, which getCartIds trims to an empty value.
     */
    private String removeString(String cart_ids, int cart_id) {
        String s = cart_ids;

        String[] split = s.split(",");
        String target = "";
        for (int i = 0; i < split.length; i++) {
            if (!split[i].equals("" + cart_id)) {
                target += split[i] + ",";
            }
        }
        return target;
    }

    /**
     * First request of the spec flow: loads the tag list for the goods' common id and hands it,
     * with the row, to getGoodsTagDialog; failures only toast.
     */
    private void getGoodsTagData(GoodsListBean goodsListBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_commonid", goodsListBean.getGoods_commonid() + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallCart", "getGoodsCommonTag"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response,
                        TagArrBean.class);
                if (baseResponse.getStatus() == 1) {
                    List<TagArrBean> data = (List<TagArrBean>) baseResponse.getData();
                    getGoodsTagDialog(goodsListBean, data);
                } else {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showToastWithImg(ActivityShoppingCart.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * Replaces the goods on cart line cart_id with goods_id at goods_num and refetches on success.
     * The reply is parsed as a TagArrBean array, but only its status and message are used.
     */
    private void submitGoodTag(int cart_id, String goods_id, int goods_num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cart_id", cart_id + "");
        map.put("goods_id", goods_id);
        map.put("goods_num", goods_num + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallCart", "replaceCartGoods"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response,
                        TagArrBean.class);
                if (baseResponse.getStatus() == 1) {
                    getData();
                } else {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showToastWithImg(ActivityShoppingCart.this, "网络出错了~", 30);
            }
        });
    }

    private void getGoodsTagDialog(GoodsListBean goodsListBean, List<TagArrBean> data) {
        // VIP pricing applies only when both the user and the goods are flagged VIP. These fields
        // and cart_id must be set here, before the detail load returns, because the presenter
        // callback reads them to build and submit the dialog.
        isVip = goodsListBean.getIs_vip_user() == 1 && goodsListBean.getIs_vip() == 1;
        tagList = data;
        cart_id = goodsListBean.getCart_id();
        // Detail is requested for the current province; the reply arrives in
        // onLoadCommodityDetail.
        commodity.loadCommodityDetail(goodsListBean.getGoods_commonid() + "", null, PrefUtils.getCurrentProvince());
    }

    private void getSolutionData(String cart_ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cart_ids", cart_ids);
        // Asks the server for coupon combinations covering the given ids; a successful reply logs
        // an analytics click and opens the solution popup.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallCart", "getCouponSolution"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response,
                        ModelCouponSolution.class);
                if (baseResponse.getStatus() == 1) {
                    SDKUtil.UMengClick(ActivityShoppingCart.this,"shoppingcart_discount_more");
                    List<ModelCouponSolution> data = (List<ModelCouponSolution>) baseResponse
                            .getData();
                    getSolutionDialog(data);
                } else {
                    ToastUtils.showToastWithImg(ActivityShoppingCart.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showToastWithImg(ActivityShoppingCart.this, "网络出错了~", 30);
            }
        });
    }

    public void getSolutionDialog(List<ModelCouponSolution> list) {
        // Bottom popup listing each coupon solution; the close listener does nothing itself and
        // leaves closing to the builder's dismiss flag.
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_mall_more)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                )
                .show();
        AdapterMallMore adapterMallMore = new AdapterMallMore(this, list);
        // Looked up inside the popup's content, not the activity's own list, which this local
        // shadows.
        RecyclerView recyclerView = (RecyclerView) quickPopup.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapterMallMore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterMallMore.setOnItemChildRvItemClickListener(new AdapterMallMore.OnItemChildRvItemClickListener() {
            @Override
            public void onItemClick(AdapterMallMoreChild adapter, View view, int position) {
                GoodsListBean itemData = adapter.getData().get(position);
                if (itemData.getStatus() != 1) {
                    Intent intent = new Intent(ActivityShoppingCart.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", itemData.getGoods_commonid() + "");
                    startActivity(intent);
                }
            }
        });
    }

    private String getCartIds() {
        // Returns the selection without its trailing comma, e.g. "12,15," becomes "12,15"; an
        // empty selection stays empty.
        String cart_ids_temp = cart_ids.toString();
        if (cart_ids_temp.length() > 0) {
            cart_ids_temp = cart_ids_temp.substring(0, cart_ids_temp.length() - 1);
        }
        return cart_ids_temp;
    }

    /**
     * Syncs selection from server data: isAllSelect starts true and drops to false at the first
     * unchecked row, and cart_ids is rebuilt from checked rows only. An empty cart counts as not
     * all selected, while a store with no goods adds nothing and leaves the flag alone. Both
     * select-all icons get the same image.
     */
    private void initAllSelect(List<ModelShoppingCart.CartList> cartList) {
        isAllSelect = true;
        cart_ids = "";
        if (cartList.size() == 0) {
            isAllSelect = false;
        } else {
            for (int i = 0; i < cartList.size(); i++) {
                for (int j = 0; j < cartList.get(i).getGoods_list().size(); j++) {
                    if (cartList.get(i).getGoods_list().get(j).getIs_checked() != 1) {
                        isAllSelect = false;
                    }
                    if (cartList.get(i).getGoods_list().get(j).getIs_checked() == 1) {
                        cart_ids += cartList.get(i).getGoods_list().get(j).getCart_id() + ",";
                    }
                }
            }
        }
        iv_all_select.setImageResource(isAllSelect ? R.drawable.ic_selected_blue : R.drawable
                .ic_unselected_white);
        iv_all_select_edit.setImageResource(isAllSelect ? R.drawable.ic_selected_blue : R
                .drawable.ic_unselected_white);
    }

    public void getDetailDialog() {
        // Shown against the bottom bar and aligned to its top; the coupon and difference lines
        // both display the diff amount from the last loaded cart.
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_shopping_cart_detail)
                .config(new QuickPopupConfig()
                        .alignBackground(true)
                        .alignBackgroundGravity(Gravity.BOTTOM)
                        .offsetX(0)
                        .offsetY(0)
                        .gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                )
                .show(ll_bottom_view);
        // Restores the up arrow that the breakdown click turned down.
        quickPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_xiangqing.setImageResource(R.drawable.icon_arrow_up_black);
            }
        });

        TextView tv_sum = (TextView) quickPopup.findViewById(R.id.tv_sum);
        TextView tv_coupon = (TextView) quickPopup.findViewById(R.id.tv_coupon);
        TextView tv_coupon_diff = (TextView) quickPopup.findViewById(R.id.tv_coupon_diff);
        FontUtil.setFont(this, tv_sum);
        FontUtil.setFont(this, tv_coupon);
        FontUtil.setFont(this, tv_coupon_diff);

        if (data != null) {
            tv_sum.setText("¥ " + data.getSum_amount_format());
            tv_coupon.setText("- ¥ " + data.getSum_diff_amount_format());
            tv_coupon_diff.setText("¥ " + data.getSum_diff_amount_format());
        }
    }

    public void initReceiver() {
        // Any broadcast with the update_shoppingcart action makes this screen reload; the filter
        // admits only that action.
        orderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String s = intent.getAction();
                if (s.equals("update_shoppingcart")) {
                    initData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_shoppingcart");
        registerReceiver(orderReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog(smallDialog);
        // Unregisters the receiver registered in onCreate and stops the adapter's countdown timers
        // so neither outlives the screen.
        if (orderReceiver != null)
            unregisterReceiver(orderReceiver);
        adapterShoppingCartNew.cancelCountDownTimers();
    }
}
