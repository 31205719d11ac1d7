/*
 * ViewPager adapter whose page count is the number of titles added through addTab, in call order.
 * Each page is inflated from item_bond_vp. If a BondBean has been set, the page shows its bond
 * balance and a set of buttons chosen from the bond and payable bond values. setBondBean stores
 * the bean and calls notifyDataSetChanged. Together with getItemPosition, this makes the pager
 * rebuild every existing page with the new data. Recharge and pay clicks go through onClick, which
 * opens SelectPayWayActivity for a result. A withdraw click on page 0 calls the
 * BondToBalanceListener, and on any other page it builds a dialog offering a chat.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BondData;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.interfaces.BondToBalanceListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金viewpage适配器
 */
public class AdapterBondView extends PagerAdapter implements View.OnClickListener {

    /**
     * Held as an Activity rather than a Context because onClick needs startActivityForResult.
     */
    private Activity mContext;
    /**
     * Stays null until setBondBean is called. While it is null, pages show only their description:
     * no balance text and no click listeners.
     */
    private BondData.BondBean bondBean;
    /**
     * Recharge and pay clicks on page 1 are allowed only when this is true.
     */
    private boolean isHasAuctionPermission;
    /**
     * A withdraw click on page 0 calls this listener directly, so it must be set before that click
     * can happen.
     */
    private BondToBalanceListener bondToBalanceListener;

    public void setBondToBalanceListener(BondToBalanceListener bondToBalanceListener) {
        this.bondToBalanceListener = bondToBalanceListener;
    }

    /**
     * The number of getItemPosition calls still to answer with POSITION_NONE after the most recent
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;
    /**
     * 标题集合
     */
    private List<String> pageTitles = new ArrayList<>();

    /**
     * ViewPagerAdapter构造方法
     *
     * @param context
     */
    public AdapterBondView(Activity context, boolean isHasAuctionPermission) {
        super();
        this.mContext = context;
        this.isHasAuctionPermission = isHasAuctionPermission;
    }

    /**
     * Each call adds one page and returns this, so calls can be chained. The order of the calls
     * fixes the page order and the tab titles.
     */
    public AdapterBondView addTab(String title) {
        pageTitles.add(title);
        return this;
    }

    public void setBondBean(BondData.BondBean bondBean) {
        this.bondBean = bondBean;
        // Triggers a full rebuild of the pages so they pick up the new balance and button states.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // mChildCount is set before calling super, because the getItemPosition calls that super
        // triggers must already see the count.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With two tabs, the first two calls after a notify return POSITION_NONE, so both pages
        // are destroyed and re-instantiated. Later calls fall back to the PagerAdapter default of
        // POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return pageTitles == null ? 0 : pageTitles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so a plain identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View childView = View.inflate(mContext, R.layout.item_bond_vp, null);

        TextView tv_balance = childView.findViewById(R.id.tv_bond_balance);
        TextView tv_des = childView.findViewById(R.id.tv_bond_des);
        Button btn_balance = childView.findViewById(R.id.btn_recharge);
        Button btn_withdraw = childView.findViewById(R.id.btn_withdraw);
        Button btn_pay_bond = childView.findViewById(R.id.btn_pay_bond);

        // Only positions 0 and 1 get description text. Any other page keeps whatever the layout
        // inflates.
        if (position == 0) {
            tv_des.setText(Html.fromHtml(mContext.getString(R.string.text_user_bond_des)));
        } else if (position == 1) {
            tv_des.setText(Html.fromHtml(mContext.getString(R.string.text_seller_bond_des)));
        }
        if (bondBean != null) {
            tv_balance.setText(PriceUtils.parsePriceSign(bondBean.getBond()));

            // With bond 100 and payable 0, the recharge and withdraw buttons show and recharge is
            // disabled. With bond 0 and payable 50, only the pay button shows, labelled with the
            // amount. Any other combination, such as both values being 0, leaves the buttons as
            // inflated.
            if (bondBean.getBond() > 0 && bondBean.getPayable_bond() >= 0) {
                btn_balance.setVisibility(View.VISIBLE);
                btn_withdraw.setVisibility(View.VISIBLE);
                btn_pay_bond.setVisibility(View.GONE);

                btn_balance.setEnabled(bondBean.getPayable_bond() == 0 ? false : true);

            } else if (bondBean.getBond() == 0 && bondBean.getPayable_bond() > 0) {
                btn_pay_bond.setVisibility(View.VISIBLE);
                btn_balance.setVisibility(View.GONE);
                btn_withdraw.setVisibility(View.GONE);

                btn_pay_bond.setText(mContext.getString(R.string.text_pay_bond, PriceUtils.parsePriceOnlyRMB(bondBean.getPayable_bond())));
            }
            btn_balance.setOnClickListener(this);
            btn_pay_bond.setOnClickListener(this);
            // The page position is stored as the button tag. onClick reads it back to apply the
            // permission check and to choose bond_type.
            btn_balance.setTag(position);
            btn_pay_bond.setTag(position);

            btn_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) { //买家提现：保证金转入余额
                        // Page 0 asks the listener to move the bond into the balance, passing the
                        // value 1.
                        bondToBalanceListener.bandToBalance(1);
                    } else {  //商家提现需联系小助手
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                        builder.setMessage("商家提现，请联系星河小助手", 18);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("联系小助手", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens a one-to-one chat through UnitSociax with the fixed id and
                                // display name, then dismisses the dialog.
                                UnitSociax.chatToIMC2C(mContext, 2601190, "星河小助手");
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create();
                    }
                }
            });
        }

        // The page view is added to the container and returned as its own key, which is what
        // isViewFromObject and destroyItem expect.
        container.addView(childView);
        return childView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 此方法用来显示tab上的名字
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the title list directly, so a position outside the added tabs throws
        // IndexOutOfBoundsException.
        return pageTitles.get(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_bond:
            case R.id.btn_recharge:
                // The tag was boxed from the page position in instantiateItem and is unboxed here.
                int pos = (int) v.getTag();
                // Page 1 is blocked with a toast unless isHasAuctionPermission was passed as true.
                // Page 0 is never blocked.
                if (pos == 1 && !isHasAuctionPermission) {
                    ToastUtils.showToastWithImg(mContext, "您还不是认证商家", 20);
                } else {
                    //跳转到充值页面
                    Intent intent = new Intent(mContext, SelectPayWayActivity.class);
                    // The payable bond is sent as a string. bond_type is 704 for page 0 and 705
                    // for any other page, and the result comes back under request code 703.
                    intent.putExtra("pay_price", "" + bondBean.getPayable_bond());
                    intent.putExtra("pay_type", 703);
                    intent.putExtra("bond_type", pos == 0 ? 704 : 705);
                    mContext.startActivityForResult(intent, 703);
                }
                break;
        }
    }

}
