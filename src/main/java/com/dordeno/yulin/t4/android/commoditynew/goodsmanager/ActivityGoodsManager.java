/*
 * Shows the shop's products in three pages of a ViewPager, one FragmentGoodsManager each, with
 * status 0, 1 and 2 passed as the "mStatus" argument. The search box, category picker and sort
 * picker store their choices in the title, cat_id and order fields. setChangeData then pushes
 * those three values to the fragment of the current page through choosRrefresh. The fragments send
 * back sort and category options through data callbacks, which fill the lists the picker dialogs
 * show. After a successful add or edit, the activity jumps to or refreshes the status-2 page. For
 * store_type 1 the add button first asks the server for the product quota.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.ModelGoodsManage;
import com.dordeno.yulin.t4.adapter.AdapterOrderKind1;
import com.dordeno.yulin.t4.adapter.AdapterOrderKind2;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopZhuTiXinXi;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品管理
 */
public class ActivityGoodsManager extends ThinksnsAbscractActivity {
    private EditText et_search;
    private ImageView iv_back;
    private LinearLayout ll_choose1, ll_choose2;
    private TextView tv_choose1, tv_choose2;
    private ImageView iv_add;
    private ViewPager vp_goods_manage;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;

    /**
     * Each fragment gets its status through initFragments, and setChangeData chooses among them by
     * p_choose.
     */
    private FragmentGoodsManager f1;//出售中
    private FragmentGoodsManager f2;//已下架
    private FragmentGoodsManager f3;//审核中

    //分类的数据集合
    private List<ModelGoodsManage.OrderType> etypeList1 = new ArrayList<>();
    /**
     * etypeList1 holds the sort options and etypeList2 the categories. Both lists are cleared and
     * refilled in place rather than replaced, because the picker adapters are built over these
     * same list objects.
     */
    private List<CatBean> etypeList2 = new ArrayList<>();
    /**
     * Each picker dialog is created anew every time its row is tapped, so these fields only point
     * to the latest one.
     */
    private Dialog eDialog1, eDialog2;
    /**
     * Set by onPageSelected, so it always equals the visible page index (0, 1 or 2), which is also
     * the fragment's status.
     */
    private int p_choose = 0;//选择的是那个Fragment

    /**
     * title starts empty so the first search is compared against a non-null string. cat_id and
     * order stay null until a picker sets them and are passed on as they are.
     */
    private String title = "";//标题模糊搜索条件
    private String cat_id;//分类ID
    private String order;//排序方式
    /**
     * The first data callback from f2 and from f3 is skipped; only later callbacks from them
     * overwrite the option lists.
     */
    private boolean    f2First = false;//处于2页面的时候是否进行过初始化
    private boolean f3First = false;//处于3页面的时候是否进行过初始化
    /**
     * Lets the manual onPageSelected(0) call during setup run without triggering a refresh.
     */
    private boolean isFirstIn= true;//是否第一次进入该界面


    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_manager;
    }

    @Override
    public String getTitleCenter() {
        return "商品管理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initFragments, which uses tabs and vp_goods_manage.
        // initListener comes last, once every view is bound.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initFragments();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    String search_title = et_search.getText().toString().trim();
                    // Refreshes only when the trimmed text changed. For example, searching "abc"
                    // and then submitting "abc " sends no second request.
                    if (!title.equals(search_title)) {
                        title = search_title;
                        setChangeData();
                    }

                    return true;
                }
                return false;
            }
        });
        ll_choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否有分类数据
                if (!NullUtil.isListEmpty(etypeList2)) {
                    showTyprDialog2();
                }
            }
        });
        ll_choose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否有排列方式数据
                if (!NullUtil.isListEmpty(etypeList1)) {
                    showTyprDialog1();
                }
            }
        });
        //添加商品
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores of type 1 must pass a server quota check before adding. Any other value,
                // including the default 0 when the key is missing, opens the add screen directly.
                if (PreferenceUtils.getInt("store_type", 0) == 1) {

                    OKhttpUtils.getInstance().doPost(ActivityGoodsManager.this, new String[]{"MallStore", "allow_goods"}, null, new JsonResponseHandler() {
                        @Override
                        public void onFailure(int i, String s) {
                            Toast.makeText(ActivityGoodsManager.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int i, JSONObject jsonObject) {
                            // If the response is not a success, the tap does nothing and no
                            // message is shown.
                            if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                goods_num = jsonObject.optInt("goods_num");
                                allow_goods_num = jsonObject.optInt("allow_goods_num");
                                // Adding is blocked when the count has reached the limit, e.g. 10
                                // of 10. Because optInt returns 0 for a missing key, a response
                                // without both counts gives 0 >= 0 and also blocks.
                                if (goods_num >= allow_goods_num) {
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityGoodsManager.this);
                                    builder.setMessage("已达到当前店铺类型（个人）的在售商品数上限，成功提交证照信息后可解除该限制", 16);
                                    builder.setPositiveButton("去提交", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int num) {
                                            Intent intent1 = new Intent(ActivityGoodsManager.this, ActivityShopZhuTiXinXi.class);
                                            startActivity(intent1);
                                        }
                                    });

                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int num) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create();
                                } else {
                                    Intent intent = new Intent(ActivityGoodsManager.this, ActivityAddGoods.class);
                                    // The result comes back to onActivityResult under the
                                    // ADD_GOODS code.
                                    ActivityGoodsManager.this.startActivityForResult(intent, ADD_GOODS);
                                }
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(ActivityGoodsManager.this, ActivityAddGoods.class);
                    ActivityGoodsManager.this.startActivityForResult(intent, ADD_GOODS);
                }

            }
        });

    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_choose1 = (LinearLayout) findViewById(R.id.ll_choose1);
        ll_choose2 = (LinearLayout) findViewById(R.id.ll_choose2);
        tv_choose1 = (TextView) findViewById(R.id.tv_choose1);
        tv_choose2 = (TextView) findViewById(R.id.tv_choose2);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        vp_goods_manage = (ViewPager) findViewById(R.id.vp_goods_manage);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Passing 0 gives the tabs no background resource.
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {

        // Tabs are added in status order below, so each page index matches its fragment's mStatus.
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        f1 = new FragmentGoodsManager();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("mStatus", 0);
        f1.setArguments(bundle1);
        f1.setOnCallDataLisener(new FragmentGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelGoodsManage goodsManage) {
                // f1's callback replaces both option lists every time it delivers data.
                etypeList1.clear();
                etypeList1.addAll(goodsManage.getOrder_type());
                etypeList2.clear();
                etypeList2.addAll(goodsManage.getCategory());
            }
        });
        f2 = new FragmentGoodsManager();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mStatus", 1);
        f2.setArguments(bundle2);

        f2.setOnCallDataLisener(new FragmentGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelGoodsManage goodsManage) {
                // The first callback from this fragment is ignored; only later ones refresh the
                // options.
                if (f2First) {
                    etypeList1.clear();
                    etypeList1.addAll(goodsManage.getOrder_type());
                    etypeList2.clear();
                    etypeList2.addAll(goodsManage.getCategory());
                }
                f2First = true;
            }
        });
        f3 = new FragmentGoodsManager();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mStatus", 2);
        f3.setArguments(bundle3);

        f3.setOnCallDataLisener(new FragmentGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelGoodsManage goodsManage) {
                if (f3First) {
                    etypeList1.clear();
                    etypeList1.addAll(goodsManage.getOrder_type());
                    etypeList2.clear();
                    etypeList2.addAll(goodsManage.getCategory());
                }
                f3First = true;
            }
        });

        tabsAdapter.addTab("出售中", f1).addTab("已下架", f2).addTab("审核中", f3);//三个不同类型的状态:出售中(0)、已下架(1)、审核中(2)
        // A limit of 3 keeps all three pages in memory, so switching tabs does not rebuild the
        // fragments.
        vp_goods_manage.setOffscreenPageLimit(3);
        vp_goods_manage.setAdapter(tabsAdapter);

        tabs.setViewPager(vp_goods_manage);
        // The strip's first child is taken as the row of tab views; switchTabColor casts each
        // child of it to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                p_choose = position;//修改位置信息

                // Later page changes reload the newly shown page with the current search, category
                // and sort.
                if(!isFirstIn){//当第一次进入该界面的时候不进行处理
                setChangeData();
                }
                isFirstIn = false;
            }
        };


        // Called by hand before the listener is registered, to color the first tab and set
        // p_choose to 0. Because isFirstIn is still true, this call loads nothing.
        pageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 切换页签的字体颜色
     */
    private void switchTabColor(int position) {
        // Highlights the tab at position and gives every other tab the grey text color.
        int childCount = tabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (position == i) {
                tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            } else {
                tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            }
        }
    }

    /**
     * 弹窗选择框 排列方式
     */
    private void showTyprDialog1() {
        // Both pickers inflate the same layout; only the list adapter and the click handler
        // differ.
        eDialog1 = new Dialog(ActivityGoodsManager.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View view = LayoutInflater.from(ActivityGoodsManager.this).inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog1.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog1.setCanceledOnTouchOutside(true);
        RelativeLayout rl_equipment_root = view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = view.findViewById(R.id.ptr_equipment_kind);
        // Pull-to-refresh is turned off, so the view acts as a plain list.
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = ptr_equipment_kind.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog1.dismiss();
                // Looks up the entry by row id, not position, so the adapter's item ids must equal
                // indices into etypeList1.
                ModelGoodsManage.OrderType model = etypeList1.get((int) id);
                tv_choose2.setText(model.getTitle());
                // The chosen entry's type becomes the sort value sent to the fragment; its title
                // replaces the label in the sort row.
                order = model.getType();

                setChangeData();
            }
        });

        // The adapter is built over the shared list itself, so it shows whatever the fragment
        // callbacks last loaded.
        ptr_equipment_kind.setAdapter(new AdapterOrderKind1(ActivityGoodsManager.this, etypeList1));
        // A tap on the dialog's root layout outside the list closes it without changing the
        // selection.
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eDialog1.dismiss();
            }
        });
        if (!eDialog1.isShowing()) {
            eDialog1.show();
        }
    }

    /**
     * 弹窗选择框 商品分类
     */
    private void showTyprDialog2() {
        eDialog2 = new Dialog(ActivityGoodsManager.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View view = LayoutInflater.from(ActivityGoodsManager.this).inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog2.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog2.setCanceledOnTouchOutside(true);
        RelativeLayout rl_equipment_root = view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = view.findViewById(R.id.ptr_equipment_kind);
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = ptr_equipment_kind.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog2.dismiss();
                // Like the sort picker, this indexes etypeList2 by row id, so ids must match list
                // positions.
                CatBean model = etypeList2.get((int) id);
                tv_choose1.setText(model.getCat_title());
                // Concatenating with "" turns the category id into the String that choosRrefresh
                // takes.
                cat_id = model.getCat_id() + "";
                setChangeData();
            }
        });

        ptr_equipment_kind.setAdapter(new AdapterOrderKind2(ActivityGoodsManager.this, etypeList2));
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eDialog2.dismiss();
            }
        });
        if (!eDialog2.isShowing()) {
            eDialog2.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed add/edit screens are ignored; only RESULT_OK leads to a refresh.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ADD_GOODS: //添加商品
                case EDIT_GOODS: //编辑商品
                    // Moving to page 2 fires onPageSelected, which reloads f3 with the current
                    // filters. If f3 is already shown, it is reloaded with empty filters, while
                    // the stored title, cat_id and order fields are left unchanged.
                    if (vp_goods_manage.getCurrentItem() != 2) {//如果不是在审核状态中则先跳转到该页面
                        vp_goods_manage.setCurrentItem(2);
                    } else {
                        f3.choosRrefresh("", "", "");//否则刷新该页面
                    }
                    break;
            }
        }
    }

    /**
     * Request codes used with startActivityForResult; ADD_GOODS is used in this class, and both
     * are handled the same way on return.
     */
    public static final int ADD_GOODS = 0;//添加商品的标志
    public static final int EDIT_GOODS = 1;//编辑商品的标志
    /**
     * Last counts returned by the quota check, used only to decide whether the add screen may
     * open.
     */
    private int goods_num = 0;
    private int allow_goods_num = 0;

    /**
     * Sends the current filters to the fragment of the selected page only; the other pages keep
     * their earlier results until they are selected. A p_choose outside 0 to 2 does nothing.
     */
    public void setChangeData() {
        if (p_choose == 0) {
            f1.choosRrefresh(title, cat_id, order);
        } else if (p_choose == 1) {
            f2.choosRrefresh(title, cat_id, order);
        } else if (p_choose == 2) {
            f3.choosRrefresh(title, cat_id, order);
        }
    }
}
