/*
 * Binds ModelBankCard items into card-styled rows. Each row shows the bank logo, the bank name,
 * the card type, the registered name, and the card number masked down to its last four digits. The
 * row background is tinted with the bank's own colour. The CShawnAdapter base supplies the holder;
 * this class supplies the layout id and the per-item binding.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelBankCard;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 银行卡适配器
 */
public class AdapterBankCard extends CShawnAdapter<ModelBankCard> {

    public AdapterBankCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_bank_card;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelBankCard data) {
        // The card number must have at least four characters, or substring gets a negative start
        // index and throws. For example, 12345678 is shown as **** **** **** 5678.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_bank_logo), data.getBank_log(), R.drawable.default_image);
        ((TextView)holder.getView(R.id.tv_bank_name)).setText(data.getBank_name());
        ((TextView)holder.getView(R.id.tv_card_type)).setText(data.getCard_type());
        ((TextView)holder.getView(R.id.tv_card_number)).setText("**** **** **** " + data.getCard_number().substring(data.getCard_number().length() - 4));
        ((TextView)holder.getView(R.id.tv_card_name)).setText(data.getCard_reg_name());
        // The row background must be a GradientDrawable so its fill colour can be changed.
        GradientDrawable bankBackground = (GradientDrawable)holder.getView(R.id.rl_bankcard).getBackground();
        // Fallback colour used when the bank colour is null or cannot be parsed. parseColor throws
        // for such input and the catch keeps this default.
        int bankColor = Color.parseColor("#436AB1");
        try {
            bankColor = Color.parseColor(data.getBank_color());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bankBackground.setColor(bankColor);
    }
}
