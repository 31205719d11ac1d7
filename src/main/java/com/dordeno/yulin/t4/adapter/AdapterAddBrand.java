/*
 * Backs a RecyclerView of brand rows, each a ModelRecordBrand holding a type (etype) and either a
 * chosen BrandBean or a typed custom name. The list starts with one blank row. The add button
 * shows only on the last row and inserts a blank row after it, up to 10 rows. Delete removes its
 * row and, once none remain, asks ActivityAddBrand to show its empty layout. Tapping the type
 * field fetches the type options once, caches them in etypeList and lists them in a dialog.
 * Tapping the name field passes the row index to OnSelectBrandListener, and updateBrand writes a
 * brand back by that same index.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.t4.android.record.ActivityAddBrand;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：添加品牌适配器
 */
public class AdapterAddBrand extends RecyclerView.Adapter<AdapterAddBrand.ViewHolder> {
    /**
     * Backing rows. getData hands out this same list, so callers see the user's choices directly,
     * and setDatas replaces its contents rather than the reference.
     */
    private List<ModelRecordBrand> mDatas = new ArrayList<>();

    private Context mContext;//上下文
    private Dialog eDialog;//展示分类
    /**
     * Type options shared by every row. They are filled on the first successful fetch and reused
     * for later dialogs, so a request is made again only while this is empty.
     */
    private List<EtypeBean> etypeList = new ArrayList<>();
    /**
     * Sent as content_category_id when fetching the type options.
     */
    private int category_id;//分类id
    private OnSelectBrandListener onSelectBrandListener;//选择品牌


    //构造方法
    public AdapterAddBrand(Context context, int category_id) {
        this.mContext = context;
        this.category_id = category_id;
        // Seeds one blank row so the screen opens with an editable entry and a visible add button.
        mDatas.add(new ModelRecordBrand(0, null, null, null, 0, null));
    }

    public void setOnSelectBrandListener(OnSelectBrandListener onSelectBrandListener) {
        this.onSelectBrandListener = onSelectBrandListener;
    }

    public List<ModelRecordBrand> getData() {
        return mDatas;
    }

    /**
     * 功能：设置数据
     */
    public void setDatas(List<ModelRecordBrand> mDatas) {
        // Copies the given rows into the existing list instead of replacing it, so the list
        // returned by getData stays the live one.
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * 功能：更新品牌
     */
    public void updateBrand(int currentItem, BrandBean brandBean, String brand_name) {
        // Finds the row whose index equals currentItem, so an out-of-range index changes nothing.
        // A non-null brandBean wins and clears the custom name. Otherwise a non-empty brand_name
        // is stored together with a BrandBean built from null, so the display falls through to the
        // custom text. When both are absent the row is left as it was, but the list still
        // refreshes.
        if (!NullUtil.isListEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                ModelRecordBrand recordBrand = mDatas.get(i);
                if (currentItem == i) {
                    if (brandBean != null) {
                        recordBrand.setBrand_format(brandBean);
                        recordBrand.setBrand_customize(null);
                    } else if (!NullUtil.isStringEmpty(brand_name)) {
                        recordBrand.setBrand_customize(brand_name);
                        recordBrand.setBrand_format(new BrandBean(null));
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public AdapterAddBrand.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the last row shows the add button; for example, with 3 rows only position 2 does.
        holder.btn_add_brand.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        final ModelRecordBrand brand = mDatas.get(position);
        if (brand.getEtype_format() != null) {
            holder.tv_brand_kind.setText(brand.getEtype_format().getTitle());
        } else {
            holder.tv_brand_kind.setText("");
        }
        // A brand title takes priority over the custom name. An empty title, as in the placeholder
        // set by updateBrand, falls through to the custom text.
        if (brand.getBrand_format() != null && !NullUtil.isStringEmpty(brand.getBrand_format().getTitle())) {
            holder.tv_brand_name.setText(brand.getBrand_format().getTitle());
        } else if (!NullUtil.isStringEmpty(brand.getBrand_customize())) {
            holder.tv_brand_name.setText(brand.getBrand_customize());
        } else {
            holder.tv_brand_name.setText("");
        }

        holder.btn_add_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 or more rows, a one-button dialog is shown instead of adding a row.
                if (mDatas.size() >= 10) {
                    UnitSociax.createSingleBtnDialog(mContext, "品牌最多添加10个", "确定");
                } else {
                    addItem(position);
                }
            }
        });

        holder.btn_delete_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at the position captured when this row was bound, then redraws
                // the list.
                mDatas.remove(position);
                notifyDataSetChanged();
                notifyItemRemoved(position);
                // When the last row is gone, the host switches to its empty layout if it is an
                // ActivityAddBrand; the adapter adds no row back.
                if (mDatas.size() == 0) {
                    if (mContext instanceof ActivityAddBrand) {
                        ActivityAddBrand activityAddBrand = (ActivityAddBrand) mContext;
                        activityAddBrand.showEmptyLayout();
                    }
                }
            }
        });

        holder.tv_brand_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the options and later taps reuse the cached list.
                if (NullUtil.isListEmpty(etypeList)) {
                    getKindData(brand);
                } else {
                    showKindDialog(brand);
                }
            }
        });

        holder.tv_brand_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectBrandListener != null) {
                    // Passes only the row index; updateBrand takes the same index to store the
                    // chosen brand.
                    onSelectBrandListener.selectBrand(position);
                }
            }
        });
    }

    /**
     * 功能：新增品牌
     */
    public void addItem(int currentItem) {
        // Inserts a blank row directly after currentItem; for example, tapping add on row 2 puts
        // the new row at index 3.
        mDatas.add(currentItem + 1, new ModelRecordBrand(0, null, null, null, 0, null));
        notifyDataSetChanged();
        notifyItemRemoved(currentItem + 1);
    }

    /**
     * 功能：获取分类数据
     */
    private void getKindData(final ModelRecordBrand brand) {
        // Posts to Archive/formEtype with the category id. On success with a non-empty array, it
        // replaces etypeList and opens the dialog for the tapped row. An empty result or a failure
        // does nothing, so the cache stays empty and the next tap tries again.
        Map<String, String> map = new HashMap<>();
        map.put("content_category_id", category_id + "");

        OKhttpUtils.getInstance().doPost(mContext, new String[]{"Archive", "formEtype"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                BaseResponse etypeDatas = JsonUtil.getInstance().getDataArray(response, EtypeBean.class);
                if (!NullUtil.isListEmpty((List) etypeDatas.getData())) {
                    etypeList.clear();
                    etypeList.addAll((Collection) etypeDatas.getData());
                    showKindDialog(brand);
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

    }

    /**
     * 功能：展示器材分类
     */
    private void showKindDialog(final ModelRecordBrand brand) {
        // Builds a new dialog on every call and keeps it in eDialog so the click handlers below
        // can dismiss it.
        eDialog = new Dialog(mContext, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog.addContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog.setCanceledOnTouchOutside(true);

        RelativeLayout rl_equipment_root = (RelativeLayout) mainView.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) mainView.findViewById(R.id.ptr_equipment_kind);
        // Pull-to-refresh is turned off, so the widget acts as a plain list.
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView core = ptr_equipment_kind.getRefreshableView();
        core.setVerticalScrollBarEnabled(false);// 不显示垂直滚动条
        core.setSelector(mContext.getResources().getDrawable(R.drawable.transparent));//设置listView的item选中背景为透明色
        core.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog.dismiss();
                // Closes the dialog, looks up the option by the item id, sets it as this row's
                // type and redraws.
                EtypeBean etypeBean = etypeList.get((int) id);
                if (etypeBean != null) {
                    SDKUtil.UMengSingleProperty(mContext, "equipment_type_n", etypeBean.getName());
                    brand.setEtype_format(etypeBean);
                    notifyDataSetChanged();
                }

            }
        });
        AdapterEquipmentKind kindAdapter = new AdapterEquipmentKind(mContext, etypeList);
        ptr_equipment_kind.setAdapter(kindAdapter);
        // Tapping the area around the list closes the dialog without changing the row.
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }

    /**
     * Holds the row's two text fields and two buttons, looked up once when the row view is
     * created.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_brand_kind;
        TextView tv_brand_name;
        Button btn_add_brand, btn_delete_brand;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_brand_kind = itemView.findViewById(R.id.tv_brand_kind);
            tv_brand_name = itemView.findViewById(R.id.tv_brand_name);
            btn_add_brand = itemView.findViewById(R.id.btn_add_brand);
            btn_delete_brand = itemView.findViewById(R.id.btn_delete_brand);
        }
    }

    /**
     * The host implements this to handle a tap on a row's brand field, receiving that row's index.
     */
    public interface OnSelectBrandListener {
        void selectBrand(int position);
    }
}
