/*
 * Lets the user pick a goods category in a two-pane screen and returns the pick to the caller.
 * initData fetches MallGoods/getCategory and rebuilds the left list. Each content category becomes
 * a group whose children are the goods categories with a matching content_category_id, and an
 * in-use group goes first when the server sends any. A left-pane tap records the chosen id and
 * index, then fetches again. A right-pane tap reaches onItemClick, which may stop the pick with a
 * dialog; otherwise it calls MallAuctionGoods/checkCategoryBond and returns the CatBean only on
 * success.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.ContentGoodsCategory;
import com.dordeno.yulin.t4.adapter.HomeAdapter;
import com.dordeno.yulin.t4.adapter.MenuAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopBondBalance;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopZhuTiXinXi;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类选择
 */

public class ActivityChooseClass extends ThinksnsAbscractActivity implements HomeAdapter.MyOnItemClick {

    /**
     * Left pane; each row is one group from category_list.
     */
    private ListView lv_menu;
    /**
     * Right pane; it shows the child list of the group at chooseCatPosition, supplied through
     * homeAdapter.setData.
     */
    private ListView lv_home;
    private MenuAdapter menuAdapter;
    private HomeAdapter homeAdapter;
    /**
     * This is the list object given to menuAdapter in initView. initData clears and refills it in
     * place, so the adapter and the left-click handler read the same entries.
     */
    private List<CatBean> category_list;
    /**
     * Sent as the id parameter of the category request. The starting -1, and any value not above
     * 0, leaves the parameter out, as on the first load.
     */
    private int chooseCatId = -1;
    /**
     * Index into category_list whose children fill the right pane. It stays 0 until a left row is
     * tapped, so the first group is shown first; when in-use categories exist, that group is the
     * in-use one.
     */
    private int chooseCatPosition = 0;
    /**
     * Only the initial, empty backing list for homeAdapter; later content goes in through setData.
     */
    private List<CatBean> category_right;
    private List<CatBean> use_category;

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and an empty right-hand title text.
        return new LeftAndRightTitle(this, R.drawable.img_back, "");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_choose_class;
    }

    @Override
    public String getTitleCenter() {
        return "选择商品类目";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The loading dialog is shown only before the first request, and both callbacks hide it.
        showDialog(smallDialog);
        initData();
    }

    private void initView() {
        lv_menu = (ListView) findViewById(com.dordeno.yulin.android.R.id.lv_menu);
        lv_home = (ListView) findViewById(com.dordeno.yulin.android.R.id.lv_home);
        // A fully transparent drawable (color 0) keeps the lists from drawing their default
        // selection highlight.
        lv_menu.setSelector(new ColorDrawable(0));
        lv_home.setSelector(new ColorDrawable(0));
        category_list = new ArrayList<>();
        category_right = new ArrayList<>();
        use_category = new ArrayList<>();
        menuAdapter = new MenuAdapter(this, category_list);
        homeAdapter = new HomeAdapter(this, category_right);
        homeAdapter.setMyOnClick(this);
        lv_menu.setAdapter(menuAdapter);
        lv_home.setAdapter(homeAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row in the menu adapter and redraws the left list.
                menuAdapter.setSelectItem(position);
                menuAdapter.notifyDataSetInvalidated();
                chooseCatId = category_list.get(position).getCat_id();
                chooseCatPosition = position;
                // Refetches with the new chooseCatId. The right pane gets its new children only
                // later, in onSuccess, so the notify below runs before the reply arrives.
                initData();
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the category tree and rebuilds both panes from the reply. The id parameter is sent
     * only after a left-row pick, and store_id only when the application holds a positive store
     * id. A network failure closes the screen, including a failure on a refetch after a left-row
     * tap.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        if (chooseCatId > 0) {
            params.put("id", "" + chooseCatId);
        }
        if (Thinksns.getApplication().storeId > 0) {
            params.put("store_id", "" + Thinksns.getApplication().storeId);
        }
        OKhttpUtils.getInstance().doGet(ActivityChooseClass.this, new String[]{"MallGoods", "getCategory"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        LogUtil.i("商品分类",response.toString());
                        hideDialog(smallDialog);
                        if (!TextUtils.isEmpty(response.toString())) {
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                // The new groups are built here and swapped into category_list in
                                // one step after parsing.
                                List<CatBean> category_list_new = new ArrayList<>();
                                BaseResponse<ContentGoodsCategory> objectBaseResponse = JsonUtil.getInstance().getDataObject(response, ContentGoodsCategory.class);
                                if (objectBaseResponse != null) {
                                    if (objectBaseResponse.getData().getContent_category() != null) {
                                        // Pairs each content category with every goods category
                                        // whose content_category_id equals its id. For example,
                                        // content id 3 collects every goods category tagged 3, and
                                        // a content category with no matches still gets an empty
                                        // child list.
                                        for (ContentGoodsCategory.ContentCategory item : objectBaseResponse.getData().getContent_category()) {
                                            CatBean catBean = new CatBean();
                                            catBean.setCat_id(item.getId());
                                            catBean.setCat_title(item.getTitle());
                                            List<CatBean> childList = new ArrayList<>();
                                            if (objectBaseResponse.getData().getGoods_category() != null) {
                                                for (CatBean item2 : objectBaseResponse.getData().getGoods_category()) {
                                                    if (item.getId() == item2.getContent_category_id()) {
                                                        childList.add(item2);
                                                    }
                                                }
                                            }
                                            catBean.setChild(childList);
                                            category_list_new.add(catBean);
                                        }
                                    }
                                    // The in-use group has one extra level: a single child with an
                                    // empty title whose own child list holds every in-use
                                    // category. The right pane's list therefore gets one entry
                                    // that carries them all, and the group is inserted at index 0,
                                    // ahead of the content categories.
                                    if (objectBaseResponse.getData().getUse_category() != null && objectBaseResponse.getData().getUse_category().size() > 0) {
                                        CatBean use_catBean = new CatBean();
                                        use_catBean.setCat_title("正在使用");
                                        CatBean use_childb = new CatBean();
                                        List<CatBean> use_childList = new ArrayList<>();
                                        use_category = new ArrayList<>();
                                        List<CatBean> catlist = new ArrayList<>();
                                        for (ContentGoodsCategory.Use_category item : objectBaseResponse.getData().getUse_category()) {
                                            CatBean catBean = new CatBean();
                                            catBean.setCat_id(item.getCat_id());
                                            catBean.setCat_title(item.getCat_title());
                                            catBean.setParent_id(item.getParent_id());
                                            catBean.setContent_category_id(item.getContent_category_id());
                                            catlist.add(catBean);
                                        }
                                        use_childb.setChild(catlist);
                                        use_childb.setCat_title("");
                                        use_childList.add(use_childb);
                                        use_catBean.setChild(use_childList);
                                        category_list_new.add(0, use_catBean);
                                    }
                                }
                                // The list is cleared and refilled rather than reassigned because
                                // menuAdapter was built around this same list object.
                                category_list.clear();
                                category_list.addAll(category_list_new);
                                menuAdapter.setData(category_list);
                                // The right pane is emptied when there are no groups or the chosen
                                // group has no children.
                                if (category_list.size() > 0 && category_list.get(chooseCatPosition).getChild() != null && category_list.get(chooseCatPosition).getChild().size() > 0) {
                                    homeAdapter.setData(category_list.get(chooseCatPosition).getChild());
                                } else {
                                    homeAdapter.setData(new ArrayList<CatBean>());
                                }
                            } else {
                                // On a server-side refusal, toasts JsonUtil's message for the
                                // response (a fallback text is passed in) and empties the right
                                // pane; the left list keeps its old rows.
                                Toast.makeText(ActivityChooseClass.this, JsonUtil.getInstance().getMsgFromResponse(response, "分类数据获取失败"), Toast.LENGTH_SHORT).show();
                                homeAdapter.setData(new ArrayList<CatBean>());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        ToastUtils.showToastWithImg(ActivityChooseClass.this, "网络走丢了", 30);
                        hideDialog(smallDialog);
                        // Closes the screen without setting a result.
                        finish();
                    }
                });
    }

    /**
     * Called by homeAdapter when a right-pane category is tapped. The bond check sends the tapped
     * bean's parent id as cat_id_1 and its own id as cat_id_2.
     */
    @Override
    public void onItemClick(final CatBean catBean) {
        // A stored store_type of 1 together with a category type of 2 stops the pick at once. The
        // dialog text asks the user to upgrade the store and offers to open
        // ActivityShopZhuTiXinXi, and no request is made.
        if (PreferenceUtils.getInt("store_type", 0) == 1 && catBean.getType() == 2) {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityChooseClass.this);
            builder.setMessage("所选类目仅限企业店铺使用，请先升级店铺类型", 16);
            builder.setTitle("温馨提示", 18);
            builder.setPositiveButton("升级店铺", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ActivityChooseClass.this, ActivityShopZhuTiXinXi.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cat_id_1", catBean.getParent_id() + "");
        params.put("cat_id_2", catBean.getCat_id() + "");
        OKhttpUtils.getInstance().doGet(ActivityChooseClass.this, new String[]{"MallAuctionGoods", "checkCategoryBond"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        if (!TextUtils.isEmpty(response.toString())) {
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                Intent intent = new Intent();
                                // The picked bean goes back under the extra key catBean together
                                // with RESULT_OK.
                                intent.putExtra("catBean", catBean);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // A refusal is reported only when data carries both store_bond and
                                // category_bond. Any other refusal leaves the screen as it is,
                                // with no message.
                                if (response.has("data") && !response.isNull("data")) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        if (jsonObject.has("store_bond") && !jsonObject.isNull("store_bond") && jsonObject.has("category_bond") && !jsonObject.isNull("category_bond")) {
                                            String store_bond = jsonObject.getString("store_bond");
                                            String category_bond = jsonObject.getString("category_bond");
                                            // Each line is built as plain text, then the amount
                                            // with its 元 suffix is found by indexOf and coloured
                                            // red. For a category_bond of 500 the fixed prefix is
                                            // 18 characters, so s is 500元 and the span covers 18
                                            // to 22.
                                            String str = "该类目下发布商品，保证金额度不能少于" + category_bond + "元，";
                                            String s = category_bond + "元";
                                            int start = str.indexOf(s);
                                            int end = start + s.length();
                                            SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                                            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            // The balance line works the same way: a store_bond of
                                            // 0 gives 您当前余额为0元 with a span from 6 to 8.
                                            String str2 = "您当前余额为" + store_bond + "元";
                                            String s2 = store_bond + "元";
                                            int start2 = str2.indexOf(s2);
                                            int end2 = start2 + s2.length();
                                            SpannableStringBuilder spannable2 = new SpannableStringBuilder(str2);
                                            spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityChooseClass.this);
                                            // concat keeps the spans of both parts, so both red
                                            // amounts survive in the joined message.
                                            builder.setSpannnMoreMessage(TextUtils.concat(spannable, spannable2), 16);
                                            builder.setTitle("温馨提示", 18);
                                            builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the bond balance screen. This screen is not
                                                    // finished, so the user can come back and tap the
                                                    // category again.
                                                    Intent intent = new Intent(ActivityChooseClass.this, ActivityShopBondBalance.class);
                                                    startActivity(intent);
                                                }
                                            });
                                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        // Unlike the category load, a failed bond check leaves the screen open so
                        // another category can be tried.
                        ToastUtils.showToastWithImg(ActivityChooseClass.this, "网络走丢了", 30);
                    }
                });
    }
}
