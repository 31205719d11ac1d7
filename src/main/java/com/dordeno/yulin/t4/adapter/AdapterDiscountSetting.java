/*
 * Lists goods rows in which the user ticks items and sets each one's discount, either as a rate on
 * a 1–10 scale or as a direct price, and writes the results back into the TagArrBean objects of
 * the list passed in. getView binds each row and attaches its click handlers. The discount and
 * price handlers open a PopupWindowDialog1 whose confirm callback reads the EditText that the
 * popup hands over through setOnEditTextListener, then validates it, updates the bean and calls
 * notifyDataSetChanged to rebind. The pup and et_content fields are shared by all rows and
 * replaced on each click, so a callback works on the most recently opened popup. Calling setVip
 * before binding makes every row show its member price.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterDiscountSetting extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and not copied: ticking, discount edits and price edits change these
     * beans, so the caller's own list sees the new values.
     */
    private List<TagArrBean> list;
    private PopupWindowDialog1 pup;
    /**
     * Assigned by the popup's OnEditTextListener; the confirm callbacks read it and rely on that
     * assignment having happened first.
     */
    private EditText et_content;
    //是否是会员价
    private boolean isVip = false;

    public AdapterDiscountSetting(Context context, List<TagArrBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a holder is built and stored in the view's tag only when a new view
        // is inflated, and reused views get their holder back from that tag.
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.listitem_discount_setting, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry another row's
        // state. Once setVip has run, isVip stays true.
        if (isVip) {
            holder.ll_vip.setVisibility(View.VISIBLE);
            holder.tv_vip_price.setText(list.get(position).getGoods_vip_price_format());
        } else {
            holder.ll_vip.setVisibility(View.GONE);
        }
        // The checkbox mirrors is_check, where 1 means ticked. It changes only through the
        // lin_ck_goods handler below, which edits the bean and rebinds.
        holder.ck_goods.setChecked(list.get(position).getIs_check() == 1 ? true : false);
        // onChoose fires on every row bind, not only on clicks. After a toggle calls
        // notifyDataSetChanged, it runs once for each row that is redrawn rather than once for the
        // change.
        if (onChooseListener != null) {
            onChooseListener.onChoose();
        }
        holder.tv_goods_name.setText(list.get(position).getGoods_tag());
        holder.tv_price.setText(list.get(position).getGoods_price_format());
        // An empty discount or discount price is shown as "0", which also replaces any text left
        // over from a recycled row.
        if (!NullUtil.isStringEmpty(list.get(position).getDiscount())) {
            holder.tv_discount.setText(list.get(position).getDiscount());
        } else {
            holder.tv_discount.setText("0");
        }
        if (!NullUtil.isStringEmpty(list.get(position).getDiscount_goods_price())) {
            holder.tv_discount_price.setText(list.get(position).getDiscount_goods_price());
        } else {
            holder.tv_discount_price.setText("0");
        }
        holder.lin_ck_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 and 0. Any other stored value counts as unticked and becomes 1.
                if (list.get(position).getIs_check() == 1) {
                    list.get(position).setIs_check(0);
                } else {
                    list.get(position).setIs_check(1);
                }
                notifyDataSetChanged();
            }
        });
        holder.lin_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is forced open 300 ms later, which lets pup.show() below run first,
                // so the keyboard is requested after the dialog is on screen.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }, 300);
                // A new dialog replaces pup on every click, and the confirm callback dismisses the
                // dialog through this field.
                pup = new PopupWindowDialog1(context, "", "请输入您要设置的折扣", "确定", "取消", "请输入折扣", 0);
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });
                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        // Empty input skips validation and changes nothing, but the list is still
                        // refreshed and the dialog closed.
                        String discount_price = et_content.getText().toString().trim();
                        if (!NullUtil.isStringEmpty(discount_price)) {
                            // The rate is on a 1–10 scale, where 10 means the original price. An
                            // out-of-range value shows a toast and returns early, so the dialog
                            // stays open for another try.
                            if (Double.parseDouble(discount_price) < 1) {
                                ToastUtils.showToastWithImg(context,"最小折扣为1折",20);
                                return;
                            } else if (Double.parseDouble(discount_price) > 10) {
                                ToastUtils.showToastWithImg(context,"不可比原价高",20);
                                return;
                            }
                            // Discounted price is original × rate / 10. For example, an original
                            // of 50 with a rate of 8 gives 50 × 0.80 = 40.0, which is rounded to 2
                            // places and stored as the text "40.0".
                            double price = Double.parseDouble(Arith.mul(list.get(position).getGoods_price_format(), Arith.div(discount_price, "10", 2)));
                            price = Arith.round(price, 2);
                            list.get(position).setDiscount_goods_price(price + "");
                            list.get(position).setDiscount(discount_price);
                            // Type 1 records that the discount was entered as a rate; the price
                            // handler stores 2.
                            list.get(position).setIs_discount_type(1);
                        }
                        notifyDataSetChanged();
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskError() {

                    }

                    @Override
                    public void onTaskCancle() {

                    }
                });
                pup.show();
            }
        });
        holder.lin_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }, 300);
                pup = new PopupWindowDialog1(context, "", "请输入您要设置的价格", "确定", "取消", "请输入价格", 666);
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText editText) {
                        et_content = editText;
                    }
                });
                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        String discount_price = et_content.getText().toString().trim();
                        if (!NullUtil.isStringEmpty(discount_price)) {
                            // The entered value is a target price. An entry above the original,
                            // equal to it, or zero each shows a toast and returns with the dialog
                            // still open. A negative entry passes these checks but yields a rate
                            // under 1 below, so it is rejected there.
                            if (Double.parseDouble(discount_price) > Double.parseDouble(list.get(position).getGoods_price_format())) {
                                ToastUtils.showToastWithImg(context,"不可比原价高",20);
                                return;
                            } else if (Double.parseDouble(discount_price) == Double.parseDouble(list.get(position).getGoods_price_format())) {
                                ToastUtils.showToastWithImg(context,"不可等于原价",20);
                                return;
                            } else if (Double.parseDouble(discount_price) == 0) {
                                ToastUtils.showToastWithImg(context,"输入价格不合理",20);
                                return;
                            }
                            // The rate is derived back from the price as entered × 10 / original
                            // at 2 places. For example, 40 on an original of 50 gives 400 / 50 =
                            // 8.00, while 4 gives 0.80, which is rejected because rates under 1
                            // are not allowed.
                            String p = Arith.div(Arith.mul(discount_price, "10"), list.get(position).getGoods_price_format(), 2);
                            if (Double.parseDouble(p) < 1) {
                                ToastUtils.showToastWithImg(context,"最小折扣为1折",20);
                                return;
                            }
                            // Unlike the rate path, the price is stored exactly as typed, and the
                            // rate stored with it is the computed one.
                            list.get(position).setDiscount_goods_price(discount_price);
                            list.get(position).setDiscount(p);
                            list.get(position).setIs_discount_type(2);
                        }
                        notifyDataSetChanged();
                        pup.dimiss();
                    }

                    @Override
                    public void onTaskError() {

                    }

                    @Override
                    public void onTaskCancle() {

                    }
                });
                pup.show();
            }
        });
        return convertView;
    }

    /**
     * Looks up each row's views once so that getView can reuse them through the holder kept in the
     * tag.
     */
    private void initViewHolder(viewHolder holder, View convertView) {
        holder.lin_ck_goods = (LinearLayout) convertView.findViewById(R.id.lin_ck_goods);
        holder.ck_goods = (CheckBox) convertView.findViewById(R.id.ck_goods);
        holder.rel_goods_name = (RelativeLayout) convertView.findViewById(R.id.rel_goods_name);
        holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
        holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
        holder.lin_discount = (LinearLayout) convertView.findViewById(R.id.lin_discount);
        holder.lin_price = (LinearLayout) convertView.findViewById(R.id.lin_price);
        holder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
        holder.ll_vip = (LinearLayout) convertView.findViewById(R.id.ll_vip);
    }

    class viewHolder {
        private LinearLayout lin_ck_goods;
        private CheckBox ck_goods;
        private RelativeLayout rel_goods_name;
        private TextView tv_goods_name;
        private TextView tv_price;
        private TextView tv_discount;
        private TextView tv_discount_price;
        private LinearLayout lin_discount;
        private LinearLayout lin_price;
        private TextView tv_vip_price;
        private LinearLayout ll_vip;
    }

    /**
     * One-way switch with no way back to false. It takes effect on the next bind, so it must be
     * called before the list is shown or be followed by notifyDataSetChanged.
     */
    public void setVip() {
        isVip = true;
    }

    private OnChooseListener onChooseListener;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * Invoked from getView once for each row bound, not once per user action.
     */
    public interface OnChooseListener {
        void onChoose();
    }
}
