/*
 * Picks a goods category from a two-level tree fetched from the server. loadTypes fills topTypes
 * and resets checkedTop to 0. fillRows then flattens the checked top category's sub categories and
 * their children into rows, which SubAdapter draws. Tapping a row on the left changes checkedTop
 * and rebuilds rows; tapping a row on the right either ignores a heading or calls choose, which
 * returns the pick and closes. isHeader and both adapters read checkedTop directly, so it must
 * change only together with a call to fillRows.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.ActivityReleaseCommodity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择
 * <p>
 * Picks the category of a second-hand goods for ActivityReleaseCommodity. The categories come as
 * the tree of Goods/get_goods_category (top categories, their sub categories, and the sub
 * categories' own children): the left list holds the top categories, the right list the chosen
 * top's sub categories with their children under them. A child, or a sub category without
 * children, is picked; it goes back to the release screen (onNewIntent) as "selected_category"
 * with the top category's id as "topId".
 */
public class ActivityGoodsType extends ThinksnsAbscractActivity {

    /**
     * Filled in place by loadTypes; TopAdapter reads it directly.
     */
    private final ListData<GoodsTypeBean> topTypes = new ListData<>();
    /** The right list: sub categories (headers) each followed by its children. */
    private final List<GoodsTypeBean> rows = new ArrayList<>();
    /**
     * Index into topTypes. It is 0 even while topTypes is empty, so fillRows and isHeader check it
     * against the size first.
     */
    private int checkedTop = 0;

    private TopAdapter topAdapter;
    private SubAdapter subAdapter;
    private TextView tv_goods_type_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv_top = (ListView) findViewById(R.id.lv_goods_type_top);
        ListView lv_sub = (ListView) findViewById(R.id.lv_goods_type_sub);
        tv_goods_type_empty = (TextView) findViewById(R.id.tv_goods_type_empty);
        topAdapter = new TopAdapter();
        subAdapter = new SubAdapter();
        lv_top.setAdapter(topAdapter);
        lv_sub.setAdapter(subAdapter);
        lv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkedTop = position;
                topAdapter.notifyDataSetChanged();
                fillRows();
            }
        });
        lv_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SubAdapter draws exactly the rows list, so the click position indexes it
                // directly.
                GoodsTypeBean bean = rows.get(position);
                // A sub category without children falls through and is picked itself.
                if (isHeader(bean) && hasChildren(bean)) {
                    // A sub category with children is only their heading.
                    return;
                }
                choose(bean);
            }
        });
        loadTypes();
    }

    private void loadTypes() {
        showDialog(smallDialog);
        try {
            new Api.ReleaseGoodsApi().getGoodsType(new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    hideDialog(smallDialog);
                    topTypes.clear();
                    // A result that is not a ListData leaves the list empty, and fillRows then
                    // shows the empty hint.
                    if (object instanceof ListData) {
                        topTypes.addAll((ListData<GoodsTypeBean>) object);
                    }
                    // Each successful load starts again on the first top category.
                    checkedTop = 0;
                    topAdapter.notifyDataSetChanged();
                    fillRows();
                }

                @Override
                public void onError(Object object) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityGoodsType.this, "分类获取失败", 30);
                    // Rebuilds the rows even on error, so the right side clears and the empty hint
                    // shows.
                    fillRows();
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
            ToastUtils.showToastWithImg(ActivityGoodsType.this, "分类获取失败", 30);
            fillRows();
        }
    }

    /** Lays out the right list for the checked top category. */
    private void fillRows() {
        rows.clear();
        // Example: a top with sub A (children a1, a2) and sub B (no children) gives rows A, a1,
        // a2, B.
        if (checkedTop < topTypes.size() && topTypes.get(checkedTop).getChild() != null) {
            for (GoodsTypeBean sub : topTypes.get(checkedTop).getChild()) {
                rows.add(sub);
                if (hasChildren(sub)) {
                    rows.addAll(sub.getChild());
                }
            }
        }
        subAdapter.notifyDataSetChanged();
        tv_goods_type_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isHeader(GoodsTypeBean bean) {
        // Matches by object identity against the checked top's direct children. A child with the
        // same title as a sub category is still not a header.
        if (checkedTop < topTypes.size() && topTypes.get(checkedTop).getChild() != null) {
            for (GoodsTypeBean sub : topTypes.get(checkedTop).getChild()) {
                if (sub == bean) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasChildren(GoodsTypeBean bean) {
        return bean.getChild() != null && !bean.getChild().isEmpty();
    }

    /** Hands the picked category and its top category to the release screen and closes. */
    private void choose(GoodsTypeBean bean) {
        Intent intent = new Intent(this, ActivityReleaseCommodity.class);
        // The release screen below this one gets the pick in onNewIntent instead of a new copy
        // being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selected_category", bean);
        // checkedTop is in range here, because rows can only be non-empty when it is.
        intent.putExtra("topId", topTypes.get(checkedTop).getCat_id());
        startActivity(intent);
        finish();
    }

    /**
     * Shared by both adapters; TopAdapter overrides the gravity to centre its text.
     */
    private TextView newRow() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMinHeight(UnitSociax.dip2px(this, 46));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    private class TopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return topTypes.size();
        }

        @Override
        public GoodsTypeBean getItem(int position) {
            return topTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only when it is a TextView; otherwise it builds a fresh one.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow();
            tv.setGravity(Gravity.CENTER);
            tv.setText(getItem(position).getCat_title());
            // The checked top category is drawn white, blue and bold; the others grey and normal.
            boolean checked = position == checkedTop;
            tv.setBackgroundColor(checked ? Color.WHITE : Color.parseColor("#f5f5f5"));
            tv.setTextColor(checked ? Color.parseColor("#39a1fb") : Color.parseColor("#666666"));
            tv.setTypeface(Typeface.defaultFromStyle(checked ? Typeface.BOLD : Typeface.NORMAL));
            return tv;
        }
    }

    private class SubAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public GoodsTypeBean getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow();
            GoodsTypeBean bean = getItem(position);
            int pad = UnitSociax.dip2px(ActivityGoodsType.this, 15);
            // A header with children is a grey bold heading. A header without children keeps the
            // heading's padding but the pickable style, and children get double padding. Example:
            // with pad at 15dp, children start 30dp in.
            if (isHeader(bean) && hasChildren(bean)) {
                tv.setPadding(pad, 0, pad, 0);
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                // Children sit indented under their sub category.
                tv.setPadding(isHeader(bean) ? pad : pad * 2, 0, pad, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            tv.setText(bean.getCat_title());
            return tv;
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_type;
    }

    @Override
    public String getTitleCenter() {
        return "选择分类";
    }
}
