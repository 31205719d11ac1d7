/*
 * Screen for creating or editing an auction item. The seller supplies a category, a title, a
 * horizontal strip of photos with a trailing video, detail images, a freight template, an auction
 * type with its prices and timings, and optional commission, and the screen posts it all to the
 * server. On start it fetches categories; when opened with a nonzero auction_goods_id or common_id
 * it also loads an existing item, and initInfo copies that item into the fields, photoList and
 * detail_list. Child screens return through onActivityResult, which updates that shared state and
 * hands photo and video uploads to mAdapter. Saving requires mAdapter.checkUploadComplete() and
 * checkData() to pass; it then calls commitGoods or changeGoods, and failureCallback explains any
 * server rejection.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.ContentGoodsCategory;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterAddAuctionGoods;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityFreightTemplateList;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.ActivityChooseClass;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopBondBalance;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加拍品
 */
public class ActivityAddAuctionGoods extends ThinksnsAbscractActivity implements View.OnClickListener {

    /*商品详情*/
    private static final int GOODS_DETAIL = 0;
    /*提示弹窗*/
    private Dialog tipsDialog;

    private List<EditText> price_list = new ArrayList<>();
    private List<EditText> storage_list = new ArrayList<>();
    private List<EditText> specail_list = new ArrayList<>();
    private List<EditText> num_list = new ArrayList<>();

    /*oss的集合*/
    public List<OssUtils> listOss = new ArrayList<OssUtils>();
    /**
     * Detail-page images. initInfo appends them from the loaded item, or the detail screen
     * replaces the whole list. checkData rejects an empty list, and each entry's attach id is
     * comma-joined into goods_body_attach_ids on submit.
     */
    private List<PhotoModel> detail_list = new ArrayList<>();

    /*加价拍编辑框*/
    private EditText et_start_price, et_add_num, et_min_price, et_max_price;
    /*标场竞拍编辑框*/
    private EditText et_start_price1, et_min_price1;
    /*竞拍设置编辑框*/
    private EditText et_preview_time, et_auction_time, et_auction_frequency, et_auction_bond_money;

    /*显示价格开关*/
    private ImageView iv_show_price;
    /**
     * Posted as is_price_released ("1" or "0"). iv_show_price flips it, and initInfo presets it
     * from the loaded item.
     */
    private boolean isShowPrice = false;
    /*显示分享海报开关*/
    private ImageView iv_show_photo;
    /**
     * Posted as is_open_chart. onClick runs the price checks before every flip, so it cannot be
     * switched either way while et_start_price1 or et_min_price1 is empty or exactly "0".
     */
    private boolean isShowPhoto = false;
    private ImageView iv_yongjin;
    private EditText et_yongjin;
    /**
     * Posted as is_commission. While it is false, commission_amount is sent as "0" whatever
     * et_yongjin holds.
     */
    private boolean isYongjin = false;

    /*运费选择*/
    private TextView tv_freight;
    /*拍卖类型选择*/
    private TextView tv_auction_type;
    /*选择商品分类*/
    private RelativeLayout rl_goods_class;
    /*运费选择数据*/
    private FreightTemplateBean freightTemplate;
    /*商品分类*/
    private TextView tv_goods_class;

    private RecyclerView mRecyclerView;
    /**
     * Read from the intent, default 0. A nonzero value selects the "编辑拍品" title and loads the item
     * through initAuctionDetail. Saving then calls changeGoods, unless common_id or typeAgainAdd
     * is nonzero.
     */
    private int auction_goods_id;
    /**
     * Read from the intent, default 0. A nonzero value loads a goods record through
     * initFastAuctionDetail, makes saving go to commitGoods, and makes initInfo stop before
     * copying prices and timings.
     */
    private int common_id;
    /**
     * Holds the first failure message found by checkData, and the save handlers toast it. It is
     * reset to "" on each check, and "" means the form passed.
     */
    private String emptyStr;

    private EditText et_goods_title;

    /**
     * Detail text, taken from the detail screen result or from the loaded item's goods_body. It is
     * posted as goods_body, and onResume uses it to choose the detail hint.
     */
    private String intro;

    private ImageView iv_tips, iv_question, iv_question1;

    /*拍卖图片预览列表*/
    private ArrayList<PhotoModel> photoList;
    /**
     * Shares photoList with this activity, which edits the list directly and then calls
     * notifyDataSetChanged. Its checkUploadComplete() gates every save and the big-image preview
     * result.
     */
    private AdapterAddAuctionGoods mAdapter;

    /**
     * Set from outside through the public setSelectPath. The crop result uses it as the path of
     * the PhotoModel it adds.
     */
    private String selectPath;
    /**
     * onActivityResult reads it to choose between uploading at once and calling getOssSetting
     * first. It is public through setHasGotSet so other objects can mark the settings as fetched.
     */
    private boolean hasGotSet; //true：已获取过oss设置

    /**
     * Rebuilt from scratch on each successful category fetch in initData.
     */
    private List<CatBean> category_list;

    /*是否在商品详情页面二次添加*/
    private int typeAgainAdd;

    /*商品详情TextView*/
    private TextView text_detail;

    /*拍品数据*/
    private AuctionGoodsBean auctionGoodsBean;
    /*拍卖类型选择入口*/
    private RelativeLayout rl_zengjiapai;
    /*不同拍卖类型的价格布局*/
    private LinearLayout ll_price, ll_price1, ll_price2;

    /*选择分类数据*/
    private int content_category_id = -1;
    /**
     * Both ids start at -1 and are set together, either from the category picker (parent id and
     * own id) or from initInfo. They are posted as cat_id_1 and cat_id_2.
     */
    private int cat_id_1 = -1;
    private int cat_id_2 = -1;

    /*竞拍类型选择器：0-未选，1-增价拍，2-标场*/
    private int auctionType = 0;

    /*拍卖类型选择弹窗*/
    private BottomSelectDialog chooseDialog;
    /**
     * List order drives the type mapping in the dialog listener: position 0 sets auctionType 1 and
     * position 1 sets auctionType 2.
     */
    private List<String> chooseData;

    private List<Double> priceList = new ArrayList<>();

    /*拍摄视频的时长*/
    public static int staticVideoDurition;

    /**
     * The intent extras are read before initView, so the title and the save routing see the right
     * ids. Registration comes before any request starts, and onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, .2f).init();
        auction_goods_id = getIntent().getIntExtra("auction_goods_id", 0);
        common_id = getIntent().getIntExtra("common_id", 0);
        /*判断是否在商品详情页面二次添加*/
        typeAgainAdd = getIntent().getIntExtra("typeAgainAdd", 0);
        // Needed for the updateFreight subscription. onDestroy unregisters this object.
        EventBus.getDefault().register(this);
        // initView must run first: initRecycle creates mAdapter, and the network callbacks started
        // by initData write into the views and call mAdapter.
        initView();
        initData();
    }

    /**
     * Request codes for the freight list and category picker. onActivityResult handles them next
     * to GOODS_DETAIL (0) and the literal codes for crop, gallery, preview and video.
     */
    public static final int SELECT_TEMPLATE = 101;
    public static final int SELECT_ClASS = 102;

    /**
     * Returns the bytes last compressed from a cropped image, which the crop branch of
     * onActivityResult sets. It is null until a crop has returned.
     */
    public byte[] getBytes() {
        return bytes;
    }

    private byte[] bytes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_auction_goods;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        // Shares the add/edit wording with the title text set in initView, both keyed on
        // auction_goods_id.
        return auction_goods_id == 0 ? "添加拍品" : "编辑拍品";
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.gv_preview);
        rl_goods_class = (RelativeLayout) findViewById(R.id.rl_goods_class);
        tv_goods_class = (TextView) findViewById(R.id.tv_goods_class);
        rl_freight_setting = (RelativeLayout) findViewById(R.id.rl_freight_setting);
        rl_zengjiapai = (RelativeLayout) findViewById(R.id.rl_zengjiapai);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_price1 = (LinearLayout) findViewById(R.id.ll_price1);
        ll_price2 = (LinearLayout) findViewById(R.id.ll_price2);
        iv_show_price = (ImageView) findViewById(R.id.iv_show_price);//显示价格
        iv_show_photo = (ImageView) findViewById(R.id.iv_show_photo);//显示海报
        iv_yongjin = (ImageView) findViewById(R.id.iv_yongjin);//启用佣金
        tv_auction_type = (TextView) findViewById(R.id.tv_auction_type);//拍卖类型
        et_yongjin = (EditText) findViewById(R.id.et_yongjin);//佣金金额
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);//小提示
        iv_question = (ImageView) findViewById(R.id.iv_question);//问题弹窗
        iv_question1 = (ImageView) findViewById(R.id.iv_question1);//问题弹窗
        goods_detail = (RelativeLayout) findViewById(R.id.goods_detail);
        et_goods_title = (EditText) findViewById(R.id.et_goods_title);
        text_detail = (TextView) findViewById(R.id.text_detail);
        et_start_price = (EditText) findViewById(R.id.et_start_price);
        et_add_num = (EditText) findViewById(R.id.et_add_num);
        et_min_price = (EditText) findViewById(R.id.et_min_price);
        et_min_price1 = (EditText) findViewById(R.id.et_min_price1);
        et_max_price = (EditText) findViewById(R.id.et_max_price);
        et_preview_time = (EditText) findViewById(R.id.et_preview_time);
        et_auction_time = (EditText) findViewById(R.id.et_auction_time);
        et_auction_frequency = (EditText) findViewById(R.id.et_auction_frequency);
        et_auction_bond_money = (EditText) findViewById(R.id.et_auction_bond_money);
        et_start_price1 = (EditText) findViewById(R.id.et_start_price1);
        // The two branches differ only in the title text. Their save listeners have the same body
        // as the one in getRightListener, so any change to the save rules must be made in all
        // three places.
        if (auction_goods_id == 0) {
            getTitleBar().setTitleText("添加拍品", 0);
            //保存按钮
            getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Checks run in a fixed order: first no upload may still be running, then
                    // checkData must pass, and only then is a request chosen. A failure toasts
                    // without touching the form.
                    if (mAdapter.checkUploadComplete()) {
                        if (checkData()) {
                            // common_id or typeAgainAdd wins over auction_goods_id. For example,
                            // auction_goods_id 5 with both others 0 calls changeGoods, but
                            // auction_goods_id 5 with typeAgainAdd 1 calls commitGoods and posts a
                            // new item.
                            if (common_id != 0 || typeAgainAdd != 0) {
                                /*判断是否在商品详情页面二次添加*/
                                commitGoods();
                            } else {
                                if (auction_goods_id != 0) {
                                    changeGoods();
                                } else {
                                    commitGoods();
                                }
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, emptyStr, 20);
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "上传中，请稍候", 20);
                    }
                }
            });
        } else {
            getTitleBar().setTitleText("编辑拍品", 0);
            //编辑拍品
            getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mAdapter.checkUploadComplete()) {
                        if (checkData()) {
                            if (common_id != 0 || typeAgainAdd != 0) {
                                /*判断是否在商品详情页面二次添加*/
                                commitGoods();
                            } else {
                                if (auction_goods_id != 0) {
                                    changeGoods();
                                } else {
                                    commitGoods();
                                }
                            }
                        } else {
                            ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, emptyStr, 20);
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "上传中，请稍候", 20);
                    }
                }
            });
        }
        rl_goods_class.setOnClickListener(this);
        rl_freight_setting.setOnClickListener(this);
        goods_detail.setOnClickListener(this);
        iv_tips.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        iv_question1.setOnClickListener(this);
        rl_zengjiapai.setOnClickListener(this);
        iv_show_price.setOnClickListener(this);//显示价格
        iv_show_photo.setOnClickListener(this);//显示海报
        iv_yongjin.setOnClickListener(this);//启用佣金
        //失去焦点，隐藏软键盘
        et_goods_title.clearFocus();
        UnitSociax.hideSoftKeyboard(this, et_goods_title);
        category_list = new ArrayList<>();
        photoList = new ArrayList<>();
        // initRecycle must run before the save listeners can fire, because they call mAdapter.
        initRecycle();
        initChooseDialog();
    }

    /**
     * 初始化 拍卖类型选择弹窗
     */
    private void initChooseDialog() {
        chooseData = new ArrayList<>();
        chooseData.add("增价拍");
        chooseData.add("标场");
        chooseDialog = new BottomSelectDialog(this, chooseData, true);
        chooseDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The label shows the chosen text. For 增价拍 (type 1), only ll_price is visible and
                // the frequency field is editable. For 标场 (type 2), ll_price1 and ll_price2 are
                // shown, and frequency is forced to "1" and locked. Switching back to type 1
                // unlocks the field but leaves the "1" in place.
                tv_auction_type.setText(chooseData.get(position));
                switch (position) {
                    case 0:
                        auctionType = 1;
                        ll_price.setVisibility(View.VISIBLE);
                        ll_price1.setVisibility(View.GONE);
                        ll_price2.setVisibility(View.GONE);
                        et_auction_frequency.setEnabled(true);

                        break;
                    case 1:
                        auctionType = 2;
                        ll_price.setVisibility(View.GONE);
                        ll_price1.setVisibility(View.VISIBLE);
                        ll_price2.setVisibility(View.VISIBLE);
                        et_auction_frequency.setText("1");
                        et_auction_frequency.setEnabled(false);
                        break;
                }
            }
        });
    }

    /**
     * 从服务器接收相关数据
     */
    private void initData() {
        // Category fetch. Its success also starts loading the existing item, so those requests
        // begin only after categories have arrived.
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doGet(ActivityAddAuctionGoods.this, new String[]{"MallGoods", "getCategory"}, null,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The two checks are independent. If both ids are nonzero, both loads run
                        // and each calls initInfo.
                        if (auction_goods_id != 0) {
                            initAuctionDetail();
                        }
                        if (common_id != 0) {
                            initFastAuctionDetail();
                        }
                        LogUtil.i("商品分类", response.toString());
                        hideDialog(smallDialog);
                        // Builds a two-level tree. Each content category becomes a parent, and its
                        // children are the goods categories whose content_category_id equals its
                        // id. For example, content category 3 collects every goods category tagged
                        // 3, and a goods category matching no parent is dropped. A null response
                        // leaves the tree empty.
                        List<CatBean> catBeans = new ArrayList<>();
                        BaseResponse<ContentGoodsCategory> baseResponse = JsonUtil.getInstance().getDataObject(response, ContentGoodsCategory.class);
                        if (baseResponse != null && baseResponse.getData().getContent_category() != null) {
                            for (ContentGoodsCategory.ContentCategory contentCategory : baseResponse.getData().getContent_category()) {
                                CatBean catBean = new CatBean();
                                catBean.setCat_id(contentCategory.getId());
                                catBean.setCat_title(contentCategory.getTitle());
                                List<CatBean> catBeans1 = new ArrayList<>();
                                for (CatBean catBean1 : baseResponse.getData().getGoods_category()) {
                                    if (contentCategory.getId() == catBean1.getContent_category_id()) {
                                        catBeans1.add(catBean1);
                                    }
                                }
                                catBean.setChild(catBeans1);
                                catBeans.add(catBean);
                            }
                        }
                        // Clearing before adding keeps only the latest fetch, not duplicates from
                        // earlier responses.
                        category_list.clear();
                        category_list.addAll(catBeans);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "网络走丢了", 30);
                        hideDialog(smallDialog);
                        // A failed fetch closes the screen instead of leaving a form without
                        // categories.
                        finish();
                    }
                }
        );
    }

    /**
     * Loads the auction item by posting auction_goods_id to MallStore/editAuctionGoods without an
     * action field; changeGoods later posts to the same endpoint with action "ok". A non-success
     * reply leaves the form blank without a message, while a transport failure closes the screen.
     */
    private void initAuctionDetail() {
        /*从拍品管理传值*/
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("auction_goods_id", auction_goods_id + "");
        OKhttpUtils.getInstance().doPost(ActivityAddAuctionGoods.this, new String[]{"MallStore", "editAuctionGoods"}, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            BaseResponse<AuctionGoodsBean> baseResponse = JsonUtil.getInstance().getDataObject(response, AuctionGoodsBean.class);
                            // Stored so that changeGoods can read goods_commonid and
                            // auction_goods_id from it, and so it can be passed to the detail
                            // screen.
                            auctionGoodsBean = baseResponse.getData();
                            initInfo();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "网络走丢了", 30);
                        UnitSociax.hideDialog(smallDialog);
                        finish();
                    }
                }
        );
    }

    /**
     * Same flow as initAuctionDetail, but it posts common_id to MallStore/editGoods. Because
     * common_id is nonzero, initInfo then skips the price and timing fields.
     */
    private void initFastAuctionDetail() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("common_id", common_id + "");
        OKhttpUtils.getInstance().doPost(ActivityAddAuctionGoods.this, new String[]{"MallStore", "editGoods"}, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            BaseResponse<AuctionGoodsBean> baseResponse = JsonUtil.getInstance().getDataObject(response, AuctionGoodsBean.class);
                            auctionGoodsBean = baseResponse.getData();
                            initInfo();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "网络走丢了", 30);
                        UnitSociax.hideDialog(smallDialog);
                        finish();
                    }
                }
        );
    }

    /**
     * 初始化适配器等
     */
    private void initRecycle() {
        // The strip scrolls horizontally. The adapter receives the same photoList instance the
        // activity edits, which is why the activity only needs notifyDataSetChanged after changing
        // it.
        mRecyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterAddAuctionGoods(this, photoList, 8, 1, true, null, null, null, null);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public View.OnClickListener getRightListener() {
        // Same checks and routing as the title-bar listeners in initView: the upload gate, then
        // checkData, then commitGoods or changeGoods.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.checkUploadComplete()) {
                    if (checkData()) {
                        if (common_id != 0 || typeAgainAdd != 0) {
                            /*判断是否在商品详情页面二次添加*/
                            commitGoods();
                        } else {
                            if (auction_goods_id != 0) {
                                changeGoods();
                            } else {
                                commitGoods();
                            }
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, emptyStr, 20);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "上传中，请稍候", 20);
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_detail:
                /*商品详情*/
                Intent intent = new Intent(ActivityAddAuctionGoods.this, ActivityAuctionGoodsDetail.class);
                // The detail screen gets the current text, images and loaded item. Its result
                // comes back under GOODS_DETAIL with the keys "intro", "list" and "edit".
                intent.putExtra("intro", intro);
                intent.putExtra("detail_list", (Serializable) detail_list);
                intent.putExtra("edit", auctionGoodsBean);
                startActivityForResult(intent, GOODS_DETAIL);
                break;
            case R.id.rl_freight_setting:
                /*运费设置*/
                Intent intent2 = new Intent(ActivityAddAuctionGoods.this, ActivityFreightTemplateList.class);
                // Passes the current template, which is null before one is chosen. The choice
                // returns under SELECT_TEMPLATE.
                intent2.putExtra("fromGoods", true);
                intent2.putExtra("freightTemplate", freightTemplate);
                startActivityForResult(intent2, SELECT_TEMPLATE);
                break;
            case R.id.rl_goods_class:
                /*商品分类*/
                Intent intent1 = new Intent(ActivityAddAuctionGoods.this, ActivityChooseClass.class);
                startActivityForResult(intent1, SELECT_ClASS);
                break;
            case R.id.iv_tips:
                // Hides the tip for the rest of this screen's life. Nothing shown here makes it
                // visible again.
                iv_tips.setVisibility(View.GONE);
                break;
            case R.id.iv_question:
                // Type 1 shows the auction rules text and type 2 shows the share-commission text.
                showPrivacyPolicyDialog(1);
                break;
            case R.id.iv_question1:
                showPrivacyPolicyDialog(2);
                break;
            case R.id.rl_zengjiapai:
                /*选择拍卖类型*/
                chooseDialog.show();
                break;
            case R.id.iv_show_price:
                isShowPrice = !isShowPrice;
                iv_show_price.setImageResource(isShowPrice ? R.drawable.check_open_blue : R.drawable.check_off_blue);
                break;
            case R.id.iv_show_photo:
                // Checks run in order, and the first failure toasts and returns without flipping.
                // The zero test is an exact string match, so "0" is refused but "0.00" or "00"
                // passes.
                if (NullUtil.isStringEmpty(et_start_price1.getText().toString())) {
                    ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "请先输入起拍价", 20);
                    return;
                }
                if (et_start_price1.getText().toString().equals("0")) {
                    ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "起拍价为0时不可开启", 20);
                    return;
                }
                if (NullUtil.isStringEmpty(et_min_price1.getText().toString())) {
                    ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "请先输入保留价", 20);
                    return;
                }
                if (et_min_price1.getText().toString().equals("0")) {
                    ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "保留价为0时不可开启", 20);
                    return;
                }
                isShowPhoto = !isShowPhoto;
                iv_show_photo.setImageResource(isShowPhoto ? R.drawable.check_open_blue : R.drawable.check_off_blue);
                break;
            case R.id.iv_yongjin:
                isYongjin = !isYongjin;
                iv_yongjin.setImageResource(isYongjin ? R.drawable.check_open_blue : R.drawable.check_off_blue);
                break;
        }
    }


    private RelativeLayout goods_detail, rl_freight_setting;

    //判断oss组是否获取
    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    public boolean isHasGotSet() {
        return hasGotSet;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOODS_DETAIL:
                    // All three values are replaced from the result, so a result that lacks a key
                    // sets that field to null.
                    intro = data.getStringExtra("intro");
                    detail_list = (List<PhotoModel>) data.getSerializableExtra("list");
                    auctionGoodsBean = (AuctionGoodsBean) data.getSerializableExtra("edit");
                    break;
                case 157:
                    /*裁剪图片返回*/
                    if (data != null) {
                        /*获取裁剪的图片*/
                        try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                            bitmapCrop = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.e("ffl", "onActivityResult: -------------intent为null------------");
                    }
                    if (data != null) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setProgress(0);
                        photoModel.setProText("上传中");
                        photoModel.setPath(selectPath);
                        // The new entry starts at progress 0 with the 上传中 text, so
                        // checkUploadComplete blocks saving until it finishes.
                        photoList.add(photoModel);
                        mAdapter.notifyDataSetChanged();
                        data.getExtras();
                        bytes = Compress.compressPicByte(bitmapCrop);
                        // The bytes must be attached to the last element before formatPhotoList
                        // runs, while the new crop is still last. For example, with [img, video]
                        // the crop is added as [img, video, crop], its bytes go to index 2, and
                        // formatting then gives [img, crop, video].
                        photoList.get(photoList.size() - 1).setmByte(bytes);
                        /*把最新的photoList格式化 即如果末尾不是视频，找到视频放末尾*/
                        formatPhotoList();
                        // With settings already fetched, each non-video entry below 100 percent is
                        // uploaded by its index. The indexes are read after formatting, so they
                        // match the adapter's positions.
                        if (hasGotSet) {
                            /*查找所有还未上传的图片，进行上传*/
                            for (int i = 0; i < photoList.size(); i++) {
                                if (!photoList.get(i).isVideo() && photoList.get(i).getProgress() < 100) {
                                    mAdapter.doUploadPhotosApi(null, i);
                                }
                            }
                        } else {
                            /*先获取oss设置，然后全部上传*/
                            mAdapter.setUploadType(0);
                            mAdapter.getOssSetting();
                        }
                    }

                    break;
                case 111:
                    /*相册选图返回*/
                    if (mAdapter != null) {
                        // With settings fetched, the adapter reads the gallery result itself.
                        if (hasGotSet) {
                            /*直接上传 选择的图片*/
                            mAdapter.uploadPhotos(data);
                        } else {
                            /*获取选择的图片，并且替换*/
                            if (data != null) {
                                // Rebuilds photoList from the selected paths. A path already in
                                // the list keeps its progress, attach id and status text; a new
                                // path starts at 0 with 压缩中; any photo not reselected is dropped.
                                // For example, old [a(100), b(100), video] and selection [b, c]
                                // give [b(100), c(0), video]. The contains and indexOf calls rely
                                // on how PhotoModel compares a model holding only a path.
                                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                                if (!NullUtil.isListEmpty(list)) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    /*原来的列表*/
                                    ArrayList<PhotoModel> photoBackUp = new ArrayList<>();
                                    photoBackUp.addAll(photoList);
                                    /*置空选择框内容*/
                                    photoList.clear();
                                    /*加入图片*/
                                    for (String s : list) {
                                        PhotoModel photoModel = new PhotoModel();
                                        photoModel.setPath(s);
                                        if (photoBackUp.contains(photoModel)) {
                                            photoModel.setProgress(photoBackUp.get(photoBackUp.indexOf(photoModel)).getProgress());
                                            photoModel.setAttach_id(photoBackUp.get(photoBackUp.indexOf(photoModel)).getAttach_id());
                                            photoModel.setProText(photoBackUp.get(photoBackUp.indexOf(photoModel)).getProText());
                                        } else {
                                            photoModel.setProgress(0);
                                            photoModel.setProText("压缩中");
                                        }
                                        photoList.add(photoModel);
                                    }
                                    /*加入视频*/
                                    for (PhotoModel photoModel : photoBackUp) {
                                        if (photoModel.isVideo()) {
                                            photoList.add(photoModel);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // The adapter is attached again after the rebuild. Settings are then
                            // fetched, with upload type 0, only when the list has entries.
                            mRecyclerView.setAdapter(mAdapter);
                            /*有图片时获取oss设置并上传*/
                            if (!NullUtil.isListEmpty(photoList)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
                case SELECT_TEMPLATE:
                    /*运费接收*/
                    FreightTemplateBean bean = (FreightTemplateBean) data.getSerializableExtra("freightTemplate");
                    freightTemplate = bean;
                    if (bean != null) {
                        tv_freight.setText(bean.getTitle());
                    }
                    break;
                case SELECT_ClASS:
                    /*接收类目选择*/
                    CatBean catBean = (CatBean) data.getSerializableExtra("catBean");
                    tv_goods_class.setText(catBean.getCat_title());
                    content_category_id = catBean.getContent_category_id();
                    cat_id_1 = catBean.getParent_id();
                    cat_id_2 = catBean.getCat_id();
                    break;
                case 222:
                    /*大图预览返回*/
                    if (mAdapter.checkUploadComplete()) {
                        mAdapter.onBigImageCallBack(data);
                    } else {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "上传中，请稍候", 20);
                    }
                    break;
                case 333:
                    /*拍摄视频返回*/
                    if (data != null) {
                        // The duration goes into the public static staticVideoDurition, default 0,
                        // and is stored even when the path is empty. An empty path returns before
                        // anything is added.
                        String videopath = data.getStringExtra("video_path");
                        int duration = data.getIntExtra("duration",0);
                        boolean orientation_flag = data.getBooleanExtra("oritation_flag",true);
                        staticVideoDurition = duration;
                        if (NullUtil.isStringEmpty(videopath)){
                            return;
                        }
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(videopath);
                        photoModel.setVideo(true);
                        // The video is appended at the end, so it is last without calling
                        // formatPhotoList. Upload type 1 is then set and the settings are fetched,
                        // whether or not hasGotSet is already true.
                        photoList.add(photoModel);
                        // When editing either kind of existing record, the adapter's isEdit flag
                        // is cleared once a new video is recorded. initInfo sets it when the
                        // loaded item had a video.
                        if (auction_goods_id != 0) {
                            mAdapter.isEdit = false;
                        }
                        if (common_id != 0) {
                            mAdapter.isEdit = false;
                        }
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setUploadType(1);
                        mAdapter.getOssSetting();
                    }
                    break;
            }
        }
    }


    /**
     * 判断是否 上传过视频
     *
     * @return 是否上传过视频
     */
    public boolean haveVideo() {
        // Linear scan that stops at the first video. checkData and both submit methods use it to
        // decide whether the last entry is a video.
        boolean hasVideo = false;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isVideo()) {
                hasVideo = true;
                break;
            }
        }
        return hasVideo;
    }

    /**
     * Moves the first video found to the end and keeps the order of everything else. For example,
     * [video, a, b] becomes [a, b, video]. An empty list, or a list without a video, is unchanged.
     */
    public void formatPhotoList() {
        boolean haveVideo = false;
        PhotoModel temp = null;
        /*每次添加格式化一下*/
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isVideo()) {
                temp = photoList.get(i);
                haveVideo = true;
                break;
            }
        }
        if (haveVideo) {
            photoList.remove(temp);
            photoList.add(temp);
        }
    }


    public String getSelectPath() {
        return selectPath;
    }

    public void setSelectPath(String selectPath) {
        this.selectPath = selectPath;
    }

    /**
     * EventBus delivers this on the main thread. Only the label is refreshed, and only when the
     * posted template's freight id matches the selected one, so other templates are ignored and
     * freightTemplate keeps its old title.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFreight(FreightTemplateBean bean) {
        if (freightTemplate != null && bean.getFreight_id() == freightTemplate.getFreight_id()) {
            tv_freight.setText(bean.getTitle());
        }
    }


    @Override
    protected void onDestroy() {
        // Besides unregistering, this cancels each task in listOss. That list is public, so upload
        // helpers created elsewhere can be stopped when the screen closes.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (int i = 0; i < listOss.size(); i++) {
            listOss.get(i).cancleTask();
        }
        hideDialog(smallDialog);
    }


    /**
     * Returns at the first failed rule, so emptyStr names one problem at a time. Prices, bond and
     * commission are not checked here.
     */
    private boolean checkData() {
        emptyStr = "";
        if (NullUtil.isTextEmpty(tv_goods_class)) {
            emptyStr = "您还没有选择商品分类";
        } else if (NullUtil.isStringEmpty(et_goods_title.getText().toString().trim())) {
            emptyStr = "您还没有填写商品标题";
        } else if (photoList.size() < 2) {
            emptyStr = "您上传图片数量不足";
        } else if (photoList.size() < 3 && haveVideo()) {
            emptyStr = "您上传图片数量不足";
        } else if (freightTemplate == null) {
            emptyStr = "您还没有设置运费";
        } else if (NullUtil.isListEmpty(detail_list)) {
            emptyStr = "您还没有上传商品详情图片";
        } else if (auctionType == 0) {
            emptyStr = "请选择拍卖类型";
        } else if (NullUtil.isStringEmpty(et_auction_time.getText().toString().trim())) {
            emptyStr = "您还没有设置竞拍时间";
        } else if (et_auction_time.getText().toString().trim().equals("0")) {
            emptyStr = "竞拍时间不可为0";
        } else if (!NullUtil.isStringEmpty(et_auction_frequency.getText().toString().trim()) &&
                Integer.valueOf(et_auction_frequency.getText().toString().trim()) < 1) {
            emptyStr = "拍卖场次最小为1";
        } else if (!NullUtil.isStringEmpty(et_auction_frequency.getText().toString().trim()) &&
                Integer.valueOf(et_auction_frequency.getText().toString().trim()) > 5) {
            emptyStr = "拍卖场次最大为5";
        }
        return NullUtil.isStringEmpty(emptyStr);
    }

    /**
     * Posts a new item to MallStore/addAuctionGoods. It runs only after checkData, which
     * guarantees at least two entries in photoList and a non-null freightTemplate.
     */
    private void commitGoods() {
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("content_category_id", "" + content_category_id);
        params.put("cat_id_1", "" + cat_id_1);
        params.put("cat_id_2", "" + cat_id_2);
        params.put("goods_name", et_goods_title.getText().toString().trim());
        /*视频ID*/
        String video = "";

        // The first entry is the cover image, and the last entry's attach id becomes goods_video
        // only when that entry is a video, so a video anywhere else is not sent as the video.
        String goods_image = photoList.get(0).getAttach_id();
        if (photoList.get(photoList.size() - 1).isVideo()) {
            video = photoList.get(photoList.size() - 1).getAttach_id();
        }

        /*图片：跳过首图，有视频时不含末尾的视频*/
        String join_video = "";
        // The entries between the cover and an ending video are comma-joined. For example, with
        // ids [11, 12, 13, video 20], goods_image is "11", goods_attach_ids is "12,13" and
        // goods_video is "20". Without a video, [11, 12] gives goods_attach_ids "12".
        int imageEnd = haveVideo() ? photoList.size() - 1 : photoList.size();
        for (int i = 1; i < imageEnd; i++) {
            if (i == imageEnd - 1) {
                join_video += photoList.get(i).getAttach_id();
            } else {
                join_video += photoList.get(i).getAttach_id() + ",";
            }
        }

        params.put("goods_image", goods_image);

        params.put("goods_body", intro);
        params.put("goods_video", video);
        /*图片*/
        params.put("goods_attach_ids", join_video);

        /*商品详情*/
        String join_detail = "";
        // Joins detail attach ids in list order without a trailing comma; for example, ids 31 and
        // 32 give "31,32". An empty list sends "".
        if (!NullUtil.isListEmpty(detail_list)) {
            for (int i = 0; i < detail_list.size(); i++) {
                if (i == detail_list.size() - 1) {
                    join_detail += detail_list.get(i).getAttach_id();
                } else {
                    join_detail += detail_list.get(i).getAttach_id() + ",";
                }
            }
        }
        /*商品详情*/
        params.put("goods_body_attach_ids", join_detail);
        /*运费模板*/
        params.put("freight_id", freightTemplate.getFreight_id() + "");
        /*拍品类别 1-增价拍，2-标场*/
        params.put("auction_goods_type", auctionType + "");
        /*显示价格 0-否 1-是*/
        params.put("is_price_released", isShowPrice ? "1" : "0");
        /*保留价显示 1-显示 0-不显示*/
        params.put("is_open_chart", isShowPhoto ? "1" : "0");
        /*启用佣金 0-不启用 1-启用*/
        params.put("is_commission", isYongjin ? "1" : "0");
        /*佣金金额*/
        params.put("commission_amount", isYongjin ? et_yongjin.getText().toString() : "0");

        /*如果为加价拍*/
        if (auctionType == 1) {
            /*起拍价（最小起拍价）*/
            params.put("start_price", NullUtil.isStringEmpty(et_start_price.getText().toString()) ? "0" : et_start_price.getText().toString());
            /*保留价格 保留价不可为空 默认为0*/
            params.put("reserve_price", NullUtil.isStringEmpty(et_min_price.getText().toString()) ? "0" : et_min_price.getText().toString());
        } else if (auctionType == 2) {
            /*如果为标场拍*/
            /*起拍价（最小起拍价）*/
            params.put("start_price", NullUtil.isStringEmpty(et_start_price1.getText().toString()) ? "0" : et_start_price1.getText().toString());
            /*保留价格 保留价不可为空 默认为0*/
            params.put("reserve_price", NullUtil.isStringEmpty(et_min_price1.getText().toString()) ? "0" : et_min_price1.getText().toString());
        }
        /*加价：加价价格*/
        params.put("add_price", et_add_num.getText().toString());
        /*封顶价（最大起拍价）*/
        params.put("capped_price", NullUtil.isStringEmpty(et_max_price.getText().toString()) ? "0" : et_max_price.getText().toString());

        /*出保证金*/
        params.put("bond", NullUtil.isStringEmpty(et_auction_bond_money.getText().toString()) ? "0" : et_auction_bond_money.getText().toString());

        // Fallback values for empty fields: 1 round and a preview length of 0. auction_length is
        // sent as typed because checkData has already required it.
        String repeat_num = "1";
        String preview_length = "0";
        /*如果场次不为空*/
        repeat_num = !NullUtil.isStringEmpty(et_auction_frequency.getText().toString()) ? et_auction_frequency.getText().toString() : repeat_num;
        params.put("repeat_num", repeat_num);
        /*预展时间不为空*/
        preview_length = !NullUtil.isStringEmpty(et_preview_time.getText().toString()) ? et_preview_time.getText().toString() : preview_length;
        params.put("preview_length", preview_length);
        params.put("auction_length", et_auction_time.getText().toString());

        OKhttpUtils.getInstance().doPost(ActivityAddAuctionGoods.this, new String[]{"MallStore", "addAuctionGoods"}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        Log.d("ActivityAddGoods", "params = " + params.toString());
                        Log.d("ActivityAddGoods", "response = " + response.toString());
                        // On success, auctionGoodsBean is posted on EventBus so subscribers can
                        // refresh, with an empty bean when none was loaded. RESULT_OK is then set
                        // and the screen closes. A rejected reply goes to failureCallback, and a
                        // transport failure keeps the form so the user can retry.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "添加成功", 10);
                            if (auctionGoodsBean == null) {
                                auctionGoodsBean = new AuctionGoodsBean();
                            }
                            EventBus.getDefault().post(auctionGoodsBean);
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            failureCallback(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "网络走丢了", 30);
                        hideDialog(smallDialog);
                    }
                }
        );
    }

    /**
     * Saves edits to MallStore/editAuctionGoods with action "ok". goods_commonid and
     * auction_goods_id are read from the loaded auctionGoodsBean, not from the intent, so the load
     * must have succeeded first. All other parameters are built exactly as in commitGoods, and a
     * change to one method must be copied to the other.
     */
    private void changeGoods() {
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("goods_commonid", auctionGoodsBean.getGoods_commonid() + "");
        params.put("action", "ok");
        params.put("auction_goods_id", (auctionGoodsBean.getAuction_goods_id()) + "");
        params.put("content_category_id", "" + content_category_id);
        params.put("cat_id_1", "" + cat_id_1);
        params.put("cat_id_2", "" + cat_id_2);
        params.put("goods_name", et_goods_title.getText().toString().trim());
        /*视频ID*/
        String video = "";

        // Same photo layout rule as commitGoods: cover first, optional video last, and the middle
        // entries joined with commas.
        String goods_image = photoList.get(0).getAttach_id();
        if (photoList.get(photoList.size() - 1).isVideo()) {
            video = photoList.get(photoList.size() - 1).getAttach_id();
        }
        /*图片：跳过首图，有视频时不含末尾的视频*/
        String join_video = "";
        int imageEnd = haveVideo() ? photoList.size() - 1 : photoList.size();
        for (int i = 1; i < imageEnd; i++) {
            if (i == imageEnd - 1) {
                join_video += photoList.get(i).getAttach_id();
            } else {
                join_video += photoList.get(i).getAttach_id() + ",";
            }
        }
        params.put("goods_image", goods_image);

        params.put("goods_body", intro);
        params.put("goods_video", video);
        /*图片*/
        params.put("goods_attach_ids", join_video);

        /*商品详情*/
        String join_detail = "";
        if (!NullUtil.isListEmpty(detail_list)) {
            for (int i = 0; i < detail_list.size(); i++) {
                if (i == detail_list.size() - 1) {
                    join_detail += detail_list.get(i).getAttach_id();
                } else {
                    join_detail += detail_list.get(i).getAttach_id() + ",";
                }
            }
        }
        /*商品详情*/
        params.put("goods_body_attach_ids", join_detail);

        /*运费模板*/
        params.put("freight_id", freightTemplate.getFreight_id() + "");

        /*拍品类别 1-增价拍，2-标场*/
        params.put("auction_goods_type", auctionType + "");

        /*显示价格 0-否 1-是*/
        params.put("is_price_released", isShowPrice ? "1" : "0");
        /*保留价显示 1-显示 0-不显示*/
        params.put("is_open_chart", isShowPhoto ? "1" : "0");
        /*启用佣金 0-不启用 1-启用*/
        params.put("is_commission", isYongjin ? "1" : "0");
        /*佣金金额*/
        params.put("commission_amount", isYongjin ? et_yongjin.getText().toString() : "0");

        /*如果为加价拍*/
        if (auctionType == 1) {
            /*起拍价（最小起拍价）*/
            params.put("start_price", NullUtil.isStringEmpty(et_start_price.getText().toString()) ? "0" : et_start_price.getText().toString());
            /*保留价格 保留价不可为空 默认为0*/
            params.put("reserve_price", NullUtil.isStringEmpty(et_min_price.getText().toString()) ? "0" : et_min_price.getText().toString());
        } else if (auctionType == 2) {
            /*如果为标场拍*/
            /*起拍价（最小起拍价）*/
            params.put("start_price", NullUtil.isStringEmpty(et_start_price1.getText().toString()) ? "0" : et_start_price1.getText().toString());
            /*保留价格 保留价不可为空 默认为0*/
            params.put("reserve_price", NullUtil.isStringEmpty(et_min_price1.getText().toString()) ? "0" : et_min_price1.getText().toString());
        }
        /*加价：加价价格*/
        params.put("add_price", et_add_num.getText().toString());
        /*封顶价（最大起拍价）*/
        params.put("capped_price", NullUtil.isStringEmpty(et_max_price.getText().toString()) ? "0" : et_max_price.getText().toString());

        /*出保证金*/
        params.put("bond", NullUtil.isStringEmpty(et_auction_bond_money.getText().toString()) ? "0" : et_auction_bond_money.getText().toString());

        // Same fallbacks as commitGoods: 1 round and a preview length of 0 when those fields are
        // empty.
        String repeat_num = "1";
        String preview_length = "0";
        /*如果场次不为空*/
        repeat_num = !NullUtil.isStringEmpty(et_auction_frequency.getText().toString()) ? et_auction_frequency.getText().toString() : repeat_num;
        params.put("repeat_num", repeat_num);
        /*预展时间不为空*/
        preview_length = !NullUtil.isStringEmpty(et_preview_time.getText().toString()) ? et_preview_time.getText().toString() : preview_length;
        params.put("preview_length", preview_length);
        params.put("auction_length", et_auction_time.getText().toString());

        OKhttpUtils.getInstance().doPost(ActivityAddAuctionGoods.this, new String[]{"MallStore", "editAuctionGoods"}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        Log.d("ActivityAddGoods", "params = " + params.toString());
                        Log.d("ActivityAddGoods", "response = " + response.toString());
                        // The success path matches commitGoods, including the "添加成功" toast text.
                        // Only the order of setResult and the bean check differs.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "添加成功", 10);
                            setResult(RESULT_OK);
                            if (auctionGoodsBean == null) {
                                auctionGoodsBean = new AuctionGoodsBean();
                            }
                            EventBus.getDefault().post(auctionGoodsBean);
                            finish();
                        } else {
                            failureCallback(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, "网络走丢了", 30);
                        hideDialog(smallDialog);
                    }
                }
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        //失去焦点，隐藏软键盘
        et_goods_title.clearFocus();
        UnitSociax.hideSoftKeyboard(ActivityAddAuctionGoods.this, et_goods_title);
        if (text_detail != null) {
            if (NullUtil.isStringEmpty(intro) && NullUtil.isListEmpty(detail_list)) {
                text_detail.setHint("上传填写商品详情");
            } else {
                text_detail.setHint("修改详情");
            }
        }
    }


    /**
     * @param type 弹窗类型 1：竞拍说明 2：分享佣金说明
     */
    private void showPrivacyPolicyDialog(int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_auction_goods_tips_dialog, null);
        tipsDialog = new Dialog(this, R.style.Theme_Transparent);
        tipsDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipsDialog.getWindow().getDecorView().setPadding(UnitSociax.dip2px(this, 20), 0, UnitSociax.dip2px(this, 20), UnitSociax.dip2px(this, 50));
        TextView what_mybay = (TextView) contentView.findViewById(R.id.tv_context1);
        TextView tv_I_know = (TextView) contentView.findViewById(R.id.tv_i_know);

        if (type == 1) {
            what_mybay.setText(
                    "1、拍品审核通过之后将会自动进入预展环节，预展时长以卖家发布拍品时设置的时长为准（建议不要超过24小时，预展时间结束后拍品会自动进入竞拍环节）；\n" +
                            " 2、竞拍时间以卖家发布拍品时设置的时长为准（建议不要超过72小时）；\n" +
                            " 3、关于保留价：拍品的最终成交价＜保留价时，拍品将自动流拍(输入0时将无保留价)；\n" +
                            " 4、关于封顶价：用户的出价≥封顶价时，拍品将自动成交；\n" +
                            " 5、请根据拍品价值酌情设置出价保证金；\n" +
                            " 6、关于竞拍出价延时功能说明：在拍品竞拍结束的前两分钟内，如果有用户出价竞拍，那么以最后一次出价的时间点为准，进入两分钟延时的竞价周期，循环往复直到最后两分钟内没有用户出价竞拍时，拍卖结束；");
        } else {
            what_mybay.setText(
                    "1、标场分享佣金旨在帮助卖家宣传推广拍品，让更多用户参与标场；\n" +
                            "2、卖家选择分享佣金，则提交拍品时需要缴纳标场推广保证金，用于奖励邀请榜单上参与推广的用户，成功提交拍品后，则拍品详情页会展示邀请榜单入口；\n" +
                            "3、关于保证金退还：当标场商品流拍或者未成交，推广佣金会退回到店铺推广保证金余额，可在【我的】-【钱包】-【保证金】中进行提现操作。"
            );
        }
        tv_I_know.getPaint().setFakeBoldText(true);
        tipsDialog.setCancelable(false);
        tv_I_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    /**
     * Holds the last decoded crop. It is compressed into bytes, and the crop branch reads it again
     * even when decoding failed.
     */
    private Bitmap bitmapCrop;


    /**
     * 提交失败时的处理
     *
     * @param response 接口返回
     */
    private void failureCallback(JSONObject response) {
        if (response.has("data") && !response.isNull("data")) {
            try {
                JSONObject jsonObject = response.getJSONObject("data");
                if (response.has("status")) {
                    int status = response.optInt("status");
                    if (status == -1) {
                        // A -1 status without ban_key shows nothing at all.
                        String ban_key = "";
                        if (jsonObject.has("ban_key") && !jsonObject.isNull("ban_key")) {
                            ban_key = jsonObject.getString("ban_key");
                            /*提示封号*/
                            PopupWindowDialog1 dialog = new PopupWindowDialog1(this, ban_key);
                            dialog.show();
                        }
                    } else if (status == -101) {
                        /*类目保证金不足*/
                        String store_bond = jsonObject.getString("store_bond");
                        String category_bond = jsonObject.getString("category_bond");
                        String content = "该类目下发布商品，保证金额度不能少于" + category_bond + "元，";
                        String redContent = category_bond + "元";
                        // Colours the first occurrence of the amount followed by 元. For example,
                        // with category_bond "500", the text before it is 18 characters long, so
                        // the red span covers 18 to 22.
                        int indexstart = content.indexOf(redContent);
                        int indexend = indexstart + redContent.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red));
                        builder.setSpan(redSpan, indexstart, indexend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        // Same span rule. For example, store_bond "80" follows six characters, so
                        // the span covers 6 to 9.
                        String content1 = "您当前余额为" + store_bond + "元";
                        String redContent1 = store_bond + "元";
                        int indexstart1 = content1.indexOf(redContent1);
                        int indexend1 = indexstart1 + redContent1.length();
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(content1);
                        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red));
                        builder1.setSpan(redSpan1, indexstart1, indexend1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        PopUpWindowAlertDialog.Builder mBuilder = new PopUpWindowAlertDialog.Builder(this);
                        mBuilder.setSpannnMoreMessage(TextUtils.concat(builder, builder1), 16);

                        mBuilder.setTitle("温馨提示", 18);
                        // Both buttons are set the same way for -101 and -102. The positive button
                        // opens the bond balance screen.
                        mBuilder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /*充值*/
                                startActivity(new Intent(ActivityAddAuctionGoods.this, ActivityShopBondBalance.class));
                            }
                        });
                        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mBuilder.create();
                    } else if (status == -102) {
                        /*推广保证金不足*/
                        String diff = jsonObject.getString("diff");
                        String commission_amount = jsonObject.getString("commission_amount");
                        // Same layout as -101, but the amounts are the promotion bond balance and
                        // the remaining top-up.
                        String content = "您当前店铺推广保证金的余额为" + commission_amount + "元，";
                        String redContent = commission_amount + "元";
                        int indexstart = content.indexOf(redContent);
                        int indexend = indexstart + redContent.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red));
                        builder.setSpan(redSpan, indexstart, indexend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        String content1 = "还需充值" + diff + "元才够拍品分享佣金";
                        String redContent1 = diff + "元";
                        int indexstart1 = content1.indexOf(redContent1);
                        int indexend1 = indexstart1 + redContent1.length();
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(content1);
                        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red));
                        builder1.setSpan(redSpan1, indexstart1, indexend1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        PopUpWindowAlertDialog.Builder mBuilder = new PopUpWindowAlertDialog.Builder(this);
                        mBuilder.setSpannnMoreMessage(TextUtils.concat(builder, builder1), 16);

                        mBuilder.setTitle("温馨提示", 18);
                        mBuilder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /*充值*/
                                startActivity(new Intent(ActivityAddAuctionGoods.this, ActivityShopBondBalance.class));
                            }
                        });
                        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mBuilder.create();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToastWithImg(ActivityAddAuctionGoods.this, JsonUtil.getInstance().getMsgFromResponse(response, "发布失败"), 30);
        }
    }

    /**
     * 初始化拍卖信息
     */
    private void initInfo() {
        // Fills the form from auctionGoodsBean. The category label comes from cat_name_2, while
        // the three ids are kept for submitting. A type other than 1 or 2 leaves auctionType at 0,
        // so checkData asks for a type.
        String goods_name = auctionGoodsBean.getCat_name_2();
        content_category_id = auctionGoodsBean.getContent_category_id();
        cat_id_1 = auctionGoodsBean.getCat_id_1();
        cat_id_2 = auctionGoodsBean.getCat_id_2();
        tv_goods_class.setText(goods_name);


        /*如果为加价拍*/
        if (auctionGoodsBean.getAuction_goods_type() == 1) {
            auctionType = 1;
            tv_auction_type.setText("增价拍");
            ll_price.setVisibility(View.VISIBLE);
            ll_price1.setVisibility(View.GONE);
            ll_price2.setVisibility(View.GONE);
        } else if (auctionGoodsBean.getAuction_goods_type() == 2) {
            auctionType = 2;
            tv_auction_type.setText("标场");
            ll_price.setVisibility(View.GONE);
            ll_price1.setVisibility(View.VISIBLE);
            ll_price2.setVisibility(View.VISIBLE);
        }

        /*显示价格 0-否 1-是*/
        if (auctionGoodsBean.getIs_price_released() == 1) {
            isShowPrice = true;
        } else {
            isShowPrice = false;
        }
        /*保留价显示 1-显示 0-不显示*/
        if (auctionGoodsBean.getIs_open_chart() == 1) {
            isShowPhoto = true;
        } else {
            isShowPhoto = false;
        }
        iv_show_price.setImageResource(isShowPrice ? R.drawable.check_open_blue : R.drawable.check_off_blue);//显示价格
        iv_show_photo.setImageResource(isShowPhoto ? R.drawable.check_open_blue : R.drawable.check_off_blue);//显示海报

        /*启用佣金 0-不启用 1-启用*/
        if (auctionGoodsBean.getIs_commission() == 1) {
            isYongjin = true;
        } else {
            isYongjin = false;
        }
        iv_yongjin.setImageResource(isYongjin ? R.drawable.check_open_blue : R.drawable.check_off_blue);//启用佣金
        // The commission is concatenated into a string before it is checked and copied into
        // et_yongjin.
        if (!NullUtil.isStringEmpty(auctionGoodsBean.getCommission_amount_format() + "")) {
            et_yongjin.setText(auctionGoodsBean.getCommission_amount_format() + "");
        }


        et_goods_title.setText(auctionGoodsBean.getGoods_name());
        intro = auctionGoodsBean.getGoods_body();
        // Detail images are added at 100 percent with their server attach ids, so they count as
        // uploaded and are resubmitted unchanged. The list is appended to, not cleared.
        if (!NullUtil.isListEmpty(auctionGoodsBean.getBodyAttach())) {
            for (int j = 0; j < auctionGoodsBean.getBodyAttach().size(); j++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setAttach_id(auctionGoodsBean.getBodyAttach().get(j).getAttach_id() + "");
                photoModel.setProgress(100);
                photoModel.setVideo(false);
                photoModel.setPath(auctionGoodsBean.getBodyAttach().get(j).getAttach_url());
                detail_list.add(photoModel);
            }
        }
        text_detail.setHint("修改详情");

        /*首图*/
        if (auctionGoodsBean.getGoods_image_info() != null && !NullUtil.isStringEmpty(auctionGoodsBean.getGoods_image_info().getAttach_url())) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setPath(auctionGoodsBean.getGoods_image_info().getAttach_url());
            photoModel.setProgress(100);
            photoModel.setVideo(false);
            photoModel.setAttach_id(auctionGoodsBean.getGoods_image_info().getAttach_id() + "");
            photoList.add(photoModel);
        }

        /*商品图片*/
        for (int i = 0; i < auctionGoodsBean.getAttachInfo().size(); i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setPath(auctionGoodsBean.getAttachInfo().get(i).getAttach_url());
            photoModel.setProgress(100);
            photoModel.setVideo(false);
            photoModel.setAttach_id(auctionGoodsBean.getAttachInfo().get(i).getAttach_id() + "");
            photoList.add(photoModel);
        }
        /*商品视频*/
        if (auctionGoodsBean.getVideoInfo() != null) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setVideo(true);
            photoModel.setProgress(100);
            photoModel.setAttach_id(auctionGoodsBean.getVideoInfo().getVideo_id() + "");
            photoModel.setVideoImage(auctionGoodsBean.getVideoInfo().getFlashimg());
            photoModel.setPath(auctionGoodsBean.getVideoInfo().getFlashurl());
            photoList.add(photoModel);
            // Marks the adapter as showing a loaded video. The video branch of onActivityResult
            // clears the flag when a new video replaces it.
            mAdapter.isEdit = true;
        }

        mAdapter.notifyDataSetChanged();


        // A template is rebuilt from only the id and name. This satisfies checkData and the
        // freight id parameter, and lets updateFreight match later changes.
        freightTemplate = new FreightTemplateBean();
        freightTemplate.setFreight_id(auctionGoodsBean.getFreight_id());
        freightTemplate.setTitle(auctionGoodsBean.getFreight_name());
        tv_freight.setText(auctionGoodsBean.getFreight_name());

        // For a goods record opened by common_id, the auction prices, timings and bond stay blank
        // for the seller to fill in.
        if (common_id != 0) {
            return;
        }
        // The start and reserve prices are copied into both type layouts, so the values survive if
        // the seller switches auction type.
        et_start_price.setText(auctionGoodsBean.getStart_price_format());
        /*标场起拍价*/
        et_start_price1.setText(auctionGoodsBean.getStart_price_format());
        et_add_num.setText(auctionGoodsBean.getAdd_price_format());
        et_min_price.setText(auctionGoodsBean.getReserve_price_format());
        /*标场保留价*/
        et_min_price1.setText(auctionGoodsBean.getReserve_price_format());
        et_max_price.setText(auctionGoodsBean.getCapped_price_format());
        et_preview_time.setText(auctionGoodsBean.getPreview_length_format());
        et_auction_time.setText(auctionGoodsBean.getAuction_length_format());
        et_auction_frequency.setText(auctionGoodsBean.getRepeat_num() + "");
        /*如果为标场，场次不可编辑*/
        if (auctionType == 2){
            et_auction_frequency.setEnabled(false);
        }
        et_auction_bond_money.setText(auctionGoodsBean.getBond_format());
    }
}
