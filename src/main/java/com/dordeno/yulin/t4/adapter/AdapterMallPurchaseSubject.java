/*
 * Binds topic entries into listitem_purchase_subject rows. Tapping the cover opens the topic's web
 * page. The goods are split into pages of three and shown in a ViewPager with a horizontal strip
 * of tabs (AdapterGoodsTab), and page-selected events keep the checked tab in step with the pager.
 * Each bind with goods creates new tab and page adapters over the same page list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.SubjectBean;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterMallPurchaseSubject extends CShawnAdapter<SubjectBean> {

    public AdapterMallPurchaseSubject(Context context, List<SubjectBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_purchase_subject;
    }

    @Override
    protected void initView(final CShawnViewHolder holder, int position, final SubjectBean bean) {

        // Loads the cover through Fresco with a slide-shaped placeholder.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_subject_cover), bean.getMain_image(), R.drawable.default_yulin_slide);
        holder.getView(R.id.iv_subject_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics click, then builds the topic URL from the first site_url entry
                // and the topic_id; type "token_url" goes along to WebViewActivity.
                SDKUtil.UMengClick(mContext, "mall_theme");
                String[] siteUrl = mContext.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                Intent xintent = new Intent(mContext, WebViewActivity.class);
                String url = "http://" + siteUrl[0] + "/index.php" + "?app=wap&mod=MallTopic&act=index&topic_id=" + bean.getTopic_id();
                xintent.putExtra("url", url);
                xintent.putExtra("type", "token_url");
                mContext.startActivity(xintent);
            }
        });

        List<CommonBean> tabList = bean.getGoods_list();
        // With a null or empty goods list nothing below runs, so the strip, pager and pager height
        // keep whatever they held before.
        if (!NullUtil.isListEmpty(tabList)) {
            List<List<CommonBean>> listSize = new ArrayList<>();
            // Pages split at 3 and 6, and the last page takes the rest: 2 goods give one page, 5
            // give [0,3) and [3,5), and 10 give [0,3), [3,6) and [6,10) with four on the last
            // page. subList pages are views of tabList, not copies.
            if (tabList.size() <= 3) {
                listSize.add(tabList);
            } else if (tabList.size() > 3 && tabList.size() <= 6){
                listSize.add(tabList.subList(0,3));
                listSize.add(tabList.subList(3,tabList.size()));
            } else if (tabList.size() > 6) {
                listSize.add(tabList.subList(0,3));
                listSize.add(tabList.subList(3,6));
                listSize.add(tabList.subList(6,tabList.size()));
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView(R.id.vp_goods).getLayoutParams();
            // More than one page shows the tab strip and makes the pager 170dp tall; a single page
            // hides the strip and uses 160dp.
            if (listSize.size() > 1) {
                holder.getView(R.id.rv_goods_line).setVisibility(View.VISIBLE);
                params.height = UnitSociax.dip2px(mContext, 170);
            } else {
                holder.getView(R.id.rv_goods_line).setVisibility(View.GONE);
                params.height = UnitSociax.dip2px(mContext, 160);
            }

            // The tab adapter gets the same page list as the pager, so tab index and page index
            // match.
            final AdapterGoodsTab adapterGoodsTab = new AdapterGoodsTab(mContext, listSize, ((RefreshLoadMoreRecyclerView) holder.getView(R.id.rv_goods_line)));
            WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            ((RecyclerView) holder.getView(R.id.rv_goods_line)).setLayoutManager(manager);
            ((RecyclerView) holder.getView(R.id.rv_goods_line)).setAdapter(adapterGoodsTab);

            // Clearing first stops repeated binds of the same pager from piling up listeners tied
            // to earlier tab adapters.
            final VpAdapterGoodsView vpAdapterGoodsView = new VpAdapterGoodsView(mContext, listSize);
            ((ViewPager) holder.getView(R.id.vp_goods)).setAdapter(vpAdapterGoodsView);
            ((ViewPager) holder.getView(R.id.vp_goods)).clearOnPageChangeListeners();
            ((ViewPager) holder.getView(R.id.vp_goods)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page index is used directly as the tab index.
                    adapterGoodsTab.setCheckedTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
