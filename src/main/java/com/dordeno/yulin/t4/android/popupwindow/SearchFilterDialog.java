/*
 * Right-anchored filter dialog that collects a two-level category choice, a price range and an
 * activity type, and hands them to an OnSearchFilterListener on confirm. onCreate builds the
 * views, wires reset and confirm, sizes the window, and then asks CommodityCatPresenter for the
 * category tree. onGetCommodityCatgory fills the shared datas list, adds an "all" child at the
 * front of each group, and restores any ids preset through setCatid. Category taps come back
 * through setPosition, which updates check marks and cat_id_1/cat_id_2. Reset clears fields, marks
 * and expansion; confirm checks the prices and dismisses.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.adapter.MyExpandableListViewAdapter;
import com.dordeno.yulin.t4.android.presenter.CommodityCatPresenter;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterDialog extends Dialog implements MyExpandableListViewAdapter.AddGoodsWay,
        CommodityCatPresenter.OnGetCommodityCatListener {

    private Context mContext;
    /**
     * Handed to the adapter in initView and later updated in place with clear/addAll; every check
     * mark shown in the list lives on these CatBean objects.
     */
    private List<CatBean> datas = new ArrayList<>();

    private EditText et_lowest_price;
    private EditText et_highest_price;
    private ExpandableListView elv_cat;

    private TextView tv_reset;
    private TextView tv_confirm;
    /**
     * 0 means no activity chosen; clearData puts it back to 0.
     */
    private int goods_type;//1秒杀，2拼团，3折扣，4会员价
    /**
     * Selected group and child ids as strings, with "0" meaning none. They stay null until
     * setCatid, setPosition or clearData assigns them. cat_id_2 is "0" when a group's "all" entry
     * is picked.
     */
    private String cat_id_1;
    private String cat_id_2;
    /**
     * Set on confirm from the text fields; 0 counts as "not set" in the range check.
     */
    private int price_min = 0;
    private int price_max = 0;

    private CommodityCatPresenter mPresenter;
    private MyExpandableListViewAdapter adapter;
    private EmptyLayout emptyLayout;
    private OnSearchFilterListener listener;
    private FlowLayout fl_search_activity;

    //活动类型名称
    final String[] activityTypeName = new String[]{"秒杀", "拼团", "折扣", "会员价"};
    /**
     * Parallel to activityTypeName: tag i in the flow layout maps to activityType[i], so both
     * arrays need the same length and order.
     */
    final int[] activityType = new int[]{1, 2, 3, 4};

    /**
     * listener may be null; each call on it is null-checked.
     */
    public SearchFilterDialog(Context context, OnSearchFilterListener listener) {
        super(context, R.style.my_dialog);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById looks only inside the content view.
        setContentView(com.dordeno.yulin.android.R.layout.layout_search_filter_dialog);

        initView();
        initListener();

        // Pins the dialog to the right edge at 300dp wide and full height.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.width = UnitSociax.dip2px(mContext, 300);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Runs last because its callback touches emptyLayout, adapter and elv_cat, which initView
        // has created by now.
        initData();
    }

    private void initView() {
        fl_search_activity = findViewById(com.dordeno.yulin.android.R.id.fl_search_activity);
        et_lowest_price = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_lowest_price);
        et_highest_price = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_highest_price);
        elv_cat = (ExpandableListView) findViewById(com.dordeno.yulin.android.R.id.elv_cat);
        emptyLayout = findViewById(R.id.error_layout);
        tv_reset = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_reset);
        tv_confirm = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_confirm);

        // This dialog is passed in as the adapter's callback target.
        adapter = new MyExpandableListViewAdapter(mContext, datas, this);
        adapter.setType(1);
        elv_cat.setAdapter(adapter);
        //添加活动
        fl_search_activity.removeAllViews();
        // Builds four 74x32dp CheckedTextView tags with 8dp right and 12dp bottom margins; the
        // selectors show the checked state.
        if (fl_search_activity.getChildCount() == 0) {
            for (int i = 0; i < activityTypeName.length; i++) {
                //setChecked 控制背景与文字的显隐性
                CheckedTextView tag = new CheckedTextView(mContext);
                tag.setTextSize(13);
                tag.setText(activityTypeName[i]);
                tag.setBackgroundResource(com.dordeno.yulin.android.R.drawable.tag_selector);
                tag.setGravity(Gravity.CENTER_VERTICAL);
                tag.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tag.setTextColor(mContext.getResources()
                        .getColorStateList(com.dordeno.yulin.android.R.color.tag_text_selector));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        UnitSociax.dip2px(mContext, 74), UnitSociax.dip2px(mContext, 32)
                );
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(mContext, 8), UnitSociax.dip2px(mContext, 12));
                tag.setLayoutParams(layoutParams);
                fl_search_activity.addView(tag);
                // Copied into a final local so the click lambda can read the loop index.
                final int index = i;
                // Acts like a radio group: only the tapped tag stays checked, and goods_type takes
                // its value. Tapping the third tag sets goods_type to 3, and tapping it again
                // keeps it checked. getChildAt(j) relies on child j being tag j.
                tag.setOnClickListener(v -> {
                    for (int j = 0; j < activityType.length; j++) {
                        CheckedTextView tag2 = (CheckedTextView) fl_search_activity.getChildAt(j);
                        if (j == index) {
                            tag2.setChecked(true);
                        } else {
                            tag2.setChecked(false);
                        }

                        if (tag2.isChecked()) {
                            goods_type = activityType[j];
                        }
                    }
                });
            }
        }
    }

    private void initListener() {
        //重置清空数据
        tv_reset.setOnClickListener(v -> {
            // The listener hears the reset before local state is cleared.
            if (null != listener) {
                listener.onClickReset();
            }

            clearData();
        });

        // 确定搜索
        tv_confirm.setOnClickListener(v -> {
            UnitSociax.hideSoftKeyboard(mContext, et_lowest_price);

            price_min = UnitSociax.stringParseInt(et_lowest_price.getText().toString().trim());
            price_max = UnitSociax.stringParseInt(et_highest_price.getText().toString().trim());

            // The order check runs only when both prices are positive, so 0 on either side leaves
            // that end open. For example, min 50 with max 0 passes, while min 50 with max 20 shows
            // the toast and keeps the dialog open.
            if (price_max > 0 && price_min > 0 && price_min > price_max) {
                Toast.makeText(mContext, "最高价不能小于最低价", Toast.LENGTH_SHORT).show();
                return;
            }

            // The ids may still be null here if nothing ever set them.
            if (null != listener) {
                listener.onClickConfirm(cat_id_1, cat_id_2, price_min, price_max, goods_type);
            }
            dismiss();
        });
    }

    /**
     * Shows the loading state until onGetCommodityCatgory hides it.
     */
    private void initData() {
        if (null != emptyLayout) {
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        mPresenter = new CommodityCatPresenter(this);
        mPresenter.getCommodityCatgory(0, -1);
    }

    @Override
    public void show() {
        super.show();
        // The window animation is set after super.show().
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.commodity_search_animation);
    }

    @Override
    public void setPosition(int groupPosition, int childPosition) {
        CatBean ChildBean = datas.get(groupPosition).getChild().get(childPosition);
        if (ChildBean.isChecked()) {// 如果本身状态是true,操作完之后就是false
            ChildBean.setChecked(false);
            cat_id_1 = "0";
            cat_id_2 = "0";

            adapter.notifyDataSetChanged();
            return;
        }
        // 点击某一个孩子，就把以前全部取消
        for (int i = 0; i < datas.size(); i++) {
            CatBean GroupBean = datas.get(i);
            for (int j = 0; j < GroupBean.getChild().size(); j++) {
                CatBean childBean = GroupBean.getChild().get(j);
                if (childBean.getCat_id() == ChildBean.getCat_id()) {
                    childBean.setChecked(true);
                } else {
                    childBean.setChecked(false);
                }
            }
        }
        cat_id_1 = datas.get(groupPosition).getCat_id() + "";
        if (childPosition == 0)
            cat_id_2 = "0";
        else
            cat_id_2 = ChildBean.getCat_id() + "";

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCommodityCatgory(int code, List<CatBean> mlist, String msg) {
        if (null != emptyLayout) {
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }

        int select_group = -1;
        if (code == 1) {
            // Inserts an "all" entry at index 0 of each group's child list, copying the group's
            // cat_id and logo_middle. The received lists are changed in place, so getChild() must
            // return a non-null, modifiable list.
            for (int i = 0; i < mlist.size(); i++) {
                int cat_id = mlist.get(i).getCat_id();
                String name = mlist.get(i).getLogo_middle();
                List<CatBean> list = mlist.get(i).getChild();

                CatBean bean = new CatBean();
                bean.setCat_id(cat_id);
                bean.setLogo_middle(name);
                bean.setCat_title("全部");
                list.add(0, bean);
            }

            datas.clear();
            datas.addAll(mlist);

            // Restores a selection only when cat_id_1 is non-empty and not "0". In that case
            // cat_id_2 must be non-null, since equals is called on it; "0" checks the "all" entry
            // at index 0.
            if (NullUtil.isStringEmpty(cat_id_1) || cat_id_1.equals("0")) {
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    if ((datas.get(i).getCat_id() + "").equals(cat_id_1)) {
                        List<CatBean> childList = datas.get(i).getChild();
                        if (cat_id_2.equals("0")) {
                            datas.get(i).getChild().get(0).setChecked(true);
                        } else {
                            for (int j = 0; j < childList.size(); j++) {
                                if ((childList.get(j).getCat_id() + "").equals(cat_id_2)) {
                                    childList.get(j).setChecked(true);
                                } else {
                                    childList.get(j).setChecked(false);
                                }
                            }
                        }
                        // If no group matches, select_group stays -1. The group is expanded and
                        // scrolled to only when a category was restored.
                        select_group = i;
                    }
                }
            }

            // The list is refreshed before expanding, so the restored group opens with its check
            // marks already applied.
            adapter.notifyDataSetChanged();

            if (select_group >= 0) {
                elv_cat.expandGroup(select_group);
                elv_cat.setSelection(select_group);
            }
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the ids to "0" and the prices to 0, unchecks every child, empties the price fields,
     * collapses all groups and unchecks every activity tag. The next confirm then carries no
     * filter.
     */
    public void clearData() {
        cat_id_1 = "0";
        cat_id_2 = "0";
        price_min = 0;
        price_max = 0;

        for (int i = 0; i < datas.size(); i++) {
            CatBean GroupBean = datas.get(i);
            for (int j = 0; j < GroupBean.getChild().size(); j++) {
                CatBean childBean = GroupBean.getChild().get(j);

                childBean.setChecked(false);
            }
        }
        //更新数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (et_lowest_price != null) {
            et_lowest_price.setText("");
        }
        if (et_highest_price != null) {
            et_highest_price.setText("");
        }
        //收起视图
        for (int i = 0; i < datas.size(); i++) {
            if (elv_cat != null) {
                elv_cat.collapseGroup(i);
            }
        }
        //选中状态清空
        for (int j = 0; j < activityType.length; j++) {
            CheckedTextView tag2 = (CheckedTextView) fl_search_activity.getChildAt(j);
            if (tag2.isChecked()) {
                tag2.setChecked(false);
            }
            goods_type = 0;
        }
    }

    @Override
    public void changeGoodsClass(String pid) {
    }

    @Override
    public int[] getPosition() {
        return new int[0];
    }

    /**
     * Presets the selection. It takes effect when the next category response arrives, where the
     * matching group is checked, expanded and scrolled to. Pass "0" as cat_id_2 to select the
     * group's "all" entry.
     */
    public void setCatid(String cat_id_1, String cat_id_2) {
        this.cat_id_1 = cat_id_1;
        this.cat_id_2 = cat_id_2;
    }

    /**
     * onClickConfirm gets "0" or null ids when no category is chosen and goods_type 0 when no
     * activity is chosen.
     */
    public interface OnSearchFilterListener {
        void onClickConfirm(String cat_id_1, String cat_id_2, int price_min, int price_max, int goods_type);

        void onClickReset();
    }
}
