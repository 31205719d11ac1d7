/*
 * Renders freight templates as RecyclerView rows through RecyclerViewBaseAdapter, which provides
 * mData, mContext and the empty-state view. A template whose store id is 0 shows as the nationwide
 * free-shipping entry with its edit area hidden. Every other template shows its formatted rule
 * with edit and delete buttons. Edit opens ActivitySettingFreightTemplate for that template's
 * freight id; delete first checks whether any goods use the template, then asks for confirmation
 * and passes the id to OnEditFreightListener, which does the actual deletion. When showCheck is
 * set, a check icon marks the row at checkedPosition, and setCheckedPosition redraws all rows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivitySettingFreightTemplate;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 模版运费列表
 */

public class AdapterTemplateList extends RecyclerViewBaseAdapter<FreightTemplateBean> {
    /**
     * Fixed at construction; decides for every row whether the check icon is shown at all.
     */
    private boolean showCheck;
    /**
     * May stay null; confirming a delete then does nothing.
     */
    private OnEditFreightListener onEditFreightListener;
    /**
     * Defaults to 0, so with showCheck on, the first row shows as selected until
     * setCheckedPosition is called; a value matching no position marks no row.
     */
    private int checkedPosition;

    /**
     * datas and the recycler view are handed straight to the base adapter, which owns the list
     * used as mData.
     */
    public AdapterTemplateList(Context context, List datas, RefreshLoadMoreRecyclerView moreRecyclerView, boolean showCheck) {
        super(context, datas, moreRecyclerView);
        this.showCheck = showCheck;
    }

    public void setOnEditFreightListener(OnEditFreightListener onEditFreightListener) {
        this.onEditFreightListener = onEditFreightListener;
    }

    /**
     * A full notifyDataSetChanged rebinds every row, so the previously checked row also switches
     * back to the unchecked icon, not just the new one.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.listitem_freight_template, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder dataHolder, int position) {
        // With no data there is no template to read, so binding stops before mData.get.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        // Only holders made by onCreateDataViewHolder are filled in; any other holder type the
        // base adapter passes here is left as is.
        if (dataHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) dataHolder;
            final FreightTemplateBean template = mData.get(position);
            // Both branches set all three visibilities because holders are recycled, and a row
            // reused from the other kind would otherwise keep the wrong layout.
            if (template.getStore_id() == 0) {//全国邮费
                holder.tv_default.setVisibility(View.VISIBLE);
                holder.line_freight.setVisibility(View.GONE);
                holder.rl_edit_freight.setVisibility(View.GONE);
                holder.tv_template_content.setText("全国所有地区包邮");
            } else {
                holder.tv_default.setVisibility(View.GONE);
                holder.line_freight.setVisibility(View.VISIBLE);
                holder.rl_edit_freight.setVisibility(View.VISIBLE);
                // When is_2pay is 1 a fixed text is shown; otherwise num, price, add_num and
                // add_price are put into R.string.text_freight_template in that order and the
                // result is parsed as HTML.
                holder.tv_template_content.setText(template.getIs_2pay() == 1 ? "默认：到付" : Html.fromHtml(mContext.getResources().getString(R.string.text_freight_template, template.getNum(), template.getPrice_format(), template.getAdd_num(), template.getAdd_price_format())));
            }
            if (showCheck) {
                holder.iv_check.setVisibility(View.VISIBLE);
                // The selected icon comes from the com.dordeno.tschat resource package and the
                // unselected one from this app's resources.
                holder.iv_check.setImageResource(checkedPosition == position ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
            } else {
                holder.iv_check.setVisibility(View.GONE);
            }
            holder.tv_template_name.setText(template.getTitle());
            // The goods count shown here is the same value that decides below whether deleting is
            // allowed.
            holder.tv_used_count.setText(Html.fromHtml(mContext.getResources().getString(R.string.text_freight_used_count, template.getCount_goods())));
            // Listeners are set again on every bind so the final template they capture is the
            // row's current one, not the one from an earlier use of this holder.
            holder.btn_edit_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivitySettingFreightTemplate.class);
                    intent.putExtra("type", 621);
                    // Only the freight id identifies the template to the edit screen; the bean
                    // itself is not passed.
                    intent.putExtra("freight_id", template.getFreight_id());
                    mContext.startActivity(intent);
                }
            });
            holder.btn_delete_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any goods still using the template block deletion, and only an information
                    // dialog is built.
                    if (template.getCount_goods() > 0) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                        builder.setTitle("温馨提示", 18);
                        builder.setMessage("无法删除，存在正在使用的运费模版请移除商品后进行删除操作", 15);
                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                    } else {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                        builder.setTitle("温馨提示", 18);
                        builder.setMessage("确定要删除选中的运费模版吗？\n一旦删除将不可恢复", 15);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onEditFreightListener != null) {
                                    // The adapter does not remove the row itself; the list changes
                                    // only when the listener's owner updates the data.
                                    onEditFreightListener.deleteTemplate(template.getFreight_id());
                                }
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
                }
            });
            // The bean is stored as the item view's tag so code that holds only the view can get
            // back its template.
            dataHolder.itemView.setTag(template);
        }
    }

    @Override
    protected void setEmptyImage(ImageView imageView, TextView tvEmptyText, TextView tvEmptySubText) {
        // The empty state sets just the main text and image; the sub text view is left unchanged.
        tvEmptyText.setText("暂无数据~");
        imageView.setImageResource(R.drawable.img_no_address);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the row's views once per inflated row so binding does no repeated lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_default;
        ImageView iv_check;
        TextView tv_template_name;
        TextView tv_used_count;
        View line_freight;
        RelativeLayout rl_edit_freight;
        TextView tv_template_content;
        Button btn_edit_template;
        Button btn_delete_template;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_default = itemView.findViewById(R.id.tv_default);
            tv_template_name = itemView.findViewById(R.id.tv_template_name);
            tv_template_content = itemView.findViewById(R.id.tv_template_content);
            tv_used_count = itemView.findViewById(R.id.tv_used_count);
            line_freight = itemView.findViewById(R.id.line_freight);
            rl_edit_freight = itemView.findViewById(R.id.rl_edit_freight);
            btn_edit_template = itemView.findViewById(R.id.btn_edit_template);
            btn_delete_template = itemView.findViewById(R.id.btn_delete_template);
            iv_check = itemView.findViewById(R.id.iv_check);
        }

    }

    /**
     * Implemented by the screen that owns the list; it receives the freight id of a template the
     * user confirmed for deletion.
     */
    public interface OnEditFreightListener {
        void deleteTemplate(int freight_id);
    }
}
