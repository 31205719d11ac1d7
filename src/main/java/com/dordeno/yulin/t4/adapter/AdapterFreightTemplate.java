/*
 * Edits a list of freight template rows in place, each row bound to a FreightTemplateBean that the
 * caller reads back through getData. A row writes user input straight into its bean through a
 * switch and four text watchers; area selection is handed to the listener's selectArea, and the
 * caller returns an edited bean through updateCurrentItem. In-row buttons insert a row after, or
 * remove the row at, their position, and checkTemplateData validates every row before calling
 * commitData.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.switchbutton.SwitchButton;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterFreightTemplate extends RecyclerView.Adapter<AdapterFreightTemplate.ViewHolder> {

    /**
     * The adapter owns this list: setTemplateList copies into it, and getData returns this same
     * instance, so callers see live edits.
     */
    private List<FreightTemplateBean> templateList = new ArrayList<>();
    private Context mContext;
    private OnClickBtnListener onClickBtnListener;

    /**
     * commitData runs only after checkTemplateData passes; selectArea receives the bean of the row
     * whose area selector was tapped.
     */
    public interface OnClickBtnListener {
        void commitData();

        void selectArea(FreightTemplateBean templateBean);
    }

    public AdapterFreightTemplate(Context mContext) {
        this.mContext = mContext;
        // Starts with one blank row, with 1 in the slot where the add button puts the next sub id.
        FreightTemplateBean templateBean = new FreightTemplateBean(1, 0, "", "", "", "", "", "");
        templateList.add(templateBean);
    }

    public List<FreightTemplateBean> getData() {
        return templateList;
    }

    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        this.onClickBtnListener = onClickBtnListener;
    }

    /**
     * Replaces every row whose sub id equals the given bean's and refreshes after each match; with
     * no match the list is left unchanged.
     */
    public void updateCurrentItem(FreightTemplateBean templateBean) {
        if (!NullUtil.isListEmpty(templateList)) {
            for (int i = 0; i < templateList.size(); i++) {
                if (templateList.get(i).getSub_id() == templateBean.getSub_id()) {
                    templateList.set(i, templateBean);
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Clears and refills the owned list instead of keeping the caller's reference; a null argument
     * makes addAll throw.
     */
    public void setTemplateList(List<FreightTemplateBean> list) {
        this.templateList.clear();
        this.templateList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 检查数据
     */
    public void checkTemplateData() {
        // An empty list shows no toast and never commits.
        if (!NullUtil.isListEmpty(templateList)) {
            for (FreightTemplateBean templateBean : templateList) {
                // First rule: a row with is_2pay 1 must have area names, e.g. is_2pay 1 with area
                // names "" shows the toast and stops.
                if (templateBean.getIs_2pay() == 1 && NullUtil.isStringEmpty(templateBean.getArea_names())) {
                    ToastUtils.showToastWithImg(mContext, "请完善运费模板信息", 20);
                    return;
                }
                // Second rule: a row without is_2pay 1 that has areas needs both num and add_num;
                // the price fields are not checked. Only the first failing row is reported.
                if (templateBean.getIs_2pay() != 1 && !NullUtil.isStringEmpty(templateBean.getArea_names())
                        && (NullUtil.isStringEmpty(templateBean.getNum()) || NullUtil.isStringEmpty(templateBean.getAdd_num()))) {
                    ToastUtils.showToastWithImg(mContext, "请完善运费模板信息", 20);
                    return;
                }
            }
            // Reached only when every row passes, and commits only if a listener is set.
            if (null != onClickBtnListener) {
                onClickBtnListener.commitData();
            }
        }


    }

    @Override
    public int getItemCount() {
        return templateList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        return new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.item_freight_template, vg, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The add button shows only on the last row, so new rows always go to the end of the list.
        final int isShowView = position == templateList.size() - 1 ? View.VISIBLE : View.GONE;

        viewHolder.btn_add_template.setVisibility(isShowView);

        // Delete is hidden while one row remains, so the buttons can never empty the list.
        viewHolder.btn_delete_template.setVisibility(templateList.size() == 1 ? View.GONE : View.VISIBLE);

        // Watchers from the previous bind are kept in each EditText's tag; removing them before
        // setText stops this row's text from being written into the previously bound bean.
        if (viewHolder.et_goods_num.getTag() instanceof TextWatcher) {
            viewHolder.et_goods_num.removeTextChangedListener((TextWatcher) viewHolder.et_goods_num.getTag());
        }

        if (viewHolder.et_base_price.getTag() instanceof TextWatcher) {
            viewHolder.et_base_price.removeTextChangedListener((TextWatcher) viewHolder.et_base_price.getTag());
        }

        if (viewHolder.et_goods_add_num.getTag() instanceof TextWatcher) {
            viewHolder.et_goods_add_num.removeTextChangedListener((TextWatcher) viewHolder.et_goods_add_num.getTag());
        }

        if (viewHolder.et_add_price.getTag() instanceof TextWatcher) {
            viewHolder.et_add_price.removeTextChangedListener((TextWatcher) viewHolder.et_add_price.getTag());
        }

        final FreightTemplateBean template = templateList.get(position);

        // A new listener on every bind makes toggles write to this row's bean: checked sets
        // is_2pay to 1 and shows the shade, unchecked sets 0 and hides it.
        viewHolder.switch_daofu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    template.setIs_2pay(1);
                    viewHolder.btn_shade.setVisibility(View.VISIBLE);
                } else {
                    template.setIs_2pay(0);
                    viewHolder.btn_shade.setVisibility(View.GONE);
                }
            }
        });

        viewHolder.switch_daofu.setChecked(template.getIs_2pay() == 1);
        viewHolder.et_goods_num.setText(template.getNum());
        viewHolder.et_base_price.setText(template.getPrice_format());
        viewHolder.et_goods_add_num.setText(template.getAdd_num());
        viewHolder.et_add_price.setText(template.getAdd_price_format());
        viewHolder.tv_area_name.setText(template.getArea_names());

        // Puts each cursor after the restored text.
        viewHolder.et_goods_num.setSelection(viewHolder.et_goods_num.length());
        viewHolder.et_base_price.setSelection(viewHolder.et_base_price.length());
        viewHolder.et_goods_add_num.setSelection(viewHolder.et_goods_add_num.length());
        viewHolder.et_add_price.setSelection(viewHolder.et_add_price.length());

        // Added only after setText, so restoring text does not fire it; after every edit it copies
        // the whole text into the bean's num.
        final TextWatcher numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                template.setNum(editable.toString());
            }
        };
        viewHolder.et_goods_num.addTextChangedListener(numWatcher);
        // Stored so the next bind can find and remove this watcher.
        viewHolder.et_goods_num.setTag(numWatcher);

        final TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                template.setPrice_format(editable.toString());
            }
        };
        // The price watchers write into the formatted price fields, the same fields the text was
        // restored from.
        viewHolder.et_base_price.addTextChangedListener(priceWatcher);
        viewHolder.et_base_price.setTag(priceWatcher);

        final TextWatcher addNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                template.setAdd_num(editable.toString());
            }
        };
        viewHolder.et_goods_add_num.addTextChangedListener(addNumWatcher);
        viewHolder.et_goods_add_num.setTag(addNumWatcher);

        final TextWatcher addPriceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                template.setAdd_price_format(editable.toString());
            }
        };
        viewHolder.et_add_price.addTextChangedListener(addPriceWatcher);
        viewHolder.et_add_price.setTag(addPriceWatcher);

        viewHolder.btn_add_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inserts a blank row right after this one with a sub id one higher, e.g. a row
                // with sub id 1 adds one with sub id 2; position is the value captured at bind
                // time.
                templateList.add(position + 1, new FreightTemplateBean(template.getSub_id() + 1, 0, "", "", "", "", "", ""));
                notifyDataSetChanged();
                notifyItemRemoved(position + 1);
            }
        });

        viewHolder.btn_delete_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row at the position captured at bind time and rebinds all rows.
                templateList.remove(position);
                notifyDataSetChanged();
                notifyItemRemoved(position);
            }
        });

        // This adapter never sets area names itself; the listener supplies them, and
        // updateCurrentItem brings them back.
        viewHolder.rl_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickBtnListener) {
                    onClickBtnListener.selectArea(template);
                }

            }
        });

    }

    /**
     * Holds the row's child views, found once per created view and reused on every bind.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        SwitchButton switch_daofu;
        TextView tv_area_name;
        EditText et_goods_num;
        EditText et_base_price;
        EditText et_goods_add_num;
        EditText et_add_price;
        Button btn_add_template;
        Button btn_delete_template;
        Button btn_shade;
        RelativeLayout rl_select_area;

        public ViewHolder(View itemView) {
            super(itemView);
            switch_daofu = itemView.findViewById(R.id.switch_daofu);
            tv_area_name = itemView.findViewById(R.id.tv_area_name);

            et_goods_num = itemView.findViewById(R.id.et_goods_num);
            et_base_price = itemView.findViewById(R.id.et_base_price);
            et_goods_add_num = itemView.findViewById(R.id.et_goods_add_num);
            et_add_price = itemView.findViewById(R.id.et_add_price);

            btn_add_template = itemView.findViewById(R.id.btn_add_template);
            btn_delete_template = itemView.findViewById(R.id.btn_delete_template);
            btn_shade = itemView.findViewById(R.id.btn_shade);

            rl_select_area = itemView.findViewById(R.id.rl_select_area);
        }

    }
}
