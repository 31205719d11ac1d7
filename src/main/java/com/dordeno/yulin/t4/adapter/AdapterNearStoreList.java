/*
 * Binds physical store records into cards in a refreshable recycler list. Each card shows a logo,
 * category and service label chips, a distance and visit count line, a recommended tag, a
 * horizontal row of brand avatars that link to brand pages, an entry discount line and a call
 * button. The isYuQuan flag is fixed at construction and does three things: it changes the padding
 * of the first item, hides the brand row and chooses the empty-state text. Holders are recycled,
 * so each bind empties every dynamic container before filling it, and sets each visibility on both
 * branches so no state is left over from an earlier store.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterNearStoreList extends RecyclerViewBaseAdapter {

    /**
     * When true, every item gets the uniform 10dp padding, the brand avatar row is always hidden
     * and the empty-state message reads as a franchise-store list.
     */
    private boolean isYuQuan = false;

    /**
     * The list is passed to the base adapter, which exposes it as mData, and the recycler view is
     * handed over for the base adapter's own use.
     */
    public AdapterNearStoreList(Context context, boolean isYuQuan, RefreshLoadMoreRecyclerView recyclerView, List<PhysicalStoreBean> list) {
        super(context, list, recyclerView);
        this.isYuQuan = isYuQuan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_store_list, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In normal mode, position 0 gets back the padding captured from its inflated layout.
        // Every other item, and every item in isYuQuan mode, gets 10dp left, top and right with
        // zero bottom. Both branches set padding so a holder recycled into or out of position 0
        // never keeps the other case's padding.
        if (position != 0 || isYuQuan) {
            holder.itemView.setPadding(UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), 0);
        } else {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            holder.itemView.setPadding(contentHolder.padLeft, contentHolder.padTop, contentHolder.padRight, contentHolder.padBottom);
        }
        // Padding is applied before this guard, so even an empty data list leaves the holder with
        // the right padding.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        final PhysicalStoreBean physicalStoreBean = (PhysicalStoreBean) mData.get(position);
        if (physicalStoreBean == null) {
            return;
        }

        // A store with no logo still passes a null URI, so the view shows the default_store
        // drawable instead of a recycled store's image.
        if (physicalStoreBean.getLogo() != null) {
            FrescoUtils.getInstance().setImageUri(((ContentViewHolder) holder).iv_img, physicalStoreBean.getLogo().getAttach_medium(), R.drawable.default_store);
        } else {
            FrescoUtils.getInstance().setImageUri(((ContentViewHolder) holder).iv_img, null, R.drawable.default_store);
        }
        // removeAllViews first, because a recycled holder still holds the chips of the store it
        // showed before; without it the labels would pile up.
        if (!NullUtil.isListEmpty(physicalStoreBean.getCat_ids_format())) {
            ((ContentViewHolder) holder).ll_zhuying_all.setVisibility(View.VISIBLE);
            ((ContentViewHolder) holder).ll_zhuying.removeAllViews();
            // Each string in the category list becomes one inflated label with a 4dp right margin,
            // added in list order.
            for (int i = 0; i < physicalStoreBean.getCat_ids_format().size(); i++) {
                View view_zhuying = View.inflate(mContext, R.layout.layout_fuwu_lable_item, null);
                TextView tv_name1 = (TextView) view_zhuying.findViewById(R.id.tv_name);
                // The cast requires tv_name's parent in the label layout to be a RelativeLayout;
                // with any other parent this line throws ClassCastException.
                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) tv_name1.getLayoutParams();
                rlp1.setMargins(0, 0, UnitSociax.dip2px(mContext, 4), 0);
                tv_name1.setLayoutParams(rlp1);
                tv_name1.setText(physicalStoreBean.getCat_ids_format().get(i));
                ((ContentViewHolder) holder).ll_zhuying.addView(view_zhuying);
            }
        } else {
            ((ContentViewHolder) holder).ll_zhuying_all.setVisibility(View.GONE);
        }
        // Service labels follow the same clear-then-fill rule as the category labels, using the
        // other label layout.
        if (!NullUtil.isListEmpty(physicalStoreBean.getService_ids_format())) {
            ((ContentViewHolder) holder).ll_fuwu_all.setVisibility(View.VISIBLE);
            ((ContentViewHolder) holder).ll_fuwu.removeAllViews();
            for (int i = 0; i < physicalStoreBean.getService_ids_format().size(); i++) {
                View view_fuwu = View.inflate(mContext, R.layout.layout_zhuying_lable_item, null);
                TextView tv_name = (TextView) view_fuwu.findViewById(R.id.tv_name);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
                rlp.setMargins(0, 0, UnitSociax.dip2px(mContext, 4), 0);
                tv_name.setLayoutParams(rlp);
                tv_name.setText(physicalStoreBean.getService_ids_format().get(i));
                ((ContentViewHolder) holder).ll_fuwu.addView(view_fuwu);
            }
        } else {
            ((ContentViewHolder) holder).ll_fuwu_all.setVisibility(View.GONE);
        }
        // Builds one line: the raw distance text, two spaces, the read count formatted by
        // getWanString, then the suffix meaning "visitors".
        PublicMethodUtil.setStringContent(((ContentViewHolder) holder).tv_distance, physicalStoreBean.getDistance() + "  " + UnitSociax.getWanString(physicalStoreBean.getRead_count()) + "人访问");
        physicalStoreBean.getStore_id();
        PublicMethodUtil.setStringContent(((ContentViewHolder) holder).tv_title, physicalStoreBean.getStore_name());

        ((ContentViewHolder) holder).iv_yulin_tag.setVisibility(physicalStoreBean.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);
        List<ModelWeiba> datas = physicalStoreBean.getWeiba();
        // The brand row is built only in normal mode and only when the store has brands; otherwise
        // the whole scroll view is hidden.
        if (!NullUtil.isListEmpty(datas) && !isYuQuan) {
            ((ContentViewHolder) holder).ll_brand.removeAllViews();
            for (final ModelWeiba weiba : datas) {
                // Inflated with a null parent, so the layout file's size is not applied; the 36dp
                // square size and 10dp right margin below are set by hand.
                SimpleDraweeView iv = (SimpleDraweeView) LayoutInflater.from(mContext).inflate(R.layout.layout_store_list_brand, null);
                FrescoUtils.getInstance().setImageUri(iv, weiba.getAvatar_middle(), R.drawable.default_yulin);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 36), UnitSociax.dip2px(mContext, 36));
                linearLayoutParams.setMargins(0, 0, UnitSociax.dip2px(mContext, 10), 0);
                iv.setLayoutParams(linearLayoutParams);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each avatar's click carries its own brand's weiba_id, captured by the
                        // final loop variable, into the brand detail screen.
                        Intent mIntent = new Intent(mContext, ActivityBrandQuanDetail.class);
                        mIntent.putExtra("weiba_id", weiba.getWeiba_id());
                        mContext.startActivity(mIntent);
                    }
                });
                ((ContentViewHolder) holder).ll_brand.addView(iv);
            }
            ((ContentViewHolder) holder).hsv_brand.setVisibility(View.VISIBLE);
        } else {
            ((ContentViewHolder) holder).hsv_brand.setVisibility(View.GONE);
        }
        // The discount line is hidden first. It is shown only for the first activity whose type is
        // "activity_4", with its data after the "entry discount |" prefix; break stops at that
        // first match. If nothing matches, it stays hidden.
        if (!NullUtil.isListEmpty(physicalStoreBean.getActivity())) {
            ((ContentViewHolder) holder).tv_youhui.setVisibility(View.GONE);
            for (int i = 0; i < physicalStoreBean.getActivity().size(); i++) {
                if ("activity_4".equals(physicalStoreBean.getActivity().get(i).getType())) {
                    ((ContentViewHolder) holder).tv_youhui.setText("进店优惠 | " + physicalStoreBean.getActivity().get(i).getData());
                    ((ContentViewHolder) holder).tv_youhui.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            ((ContentViewHolder) holder).tv_youhui.setVisibility(View.GONE);
        }
        ((ContentViewHolder) holder).tv_call.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The call button opens a confirm dialog that shows the store's phone number.
                // NoDoubleClickListener stands between a double tap and the handler.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                builder.setMessage(physicalStoreBean.getTel(), 15);
                builder.setTitle("拨打电话", 18);
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call by itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + physicalStoreBean.getTel()));
                        mContext.startActivity(intent);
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
        });
        // The bound store is stored as the item view's tag, so any code that holds the view can
        // get the record back.
        holder.itemView.setTag(physicalStoreBean);
    }

    @Override
    protected void setEmptyImage(ImageView imageView, TextView imgViewTip2, TextView imgViewTip3) {
        // The empty-state message depends on isYuQuan: one text for franchise stores, another for
        // no nearby store found.
        imgViewTip2.setText(isYuQuan ? "暂无加盟门店~" : "没有找到您要的门店哦~");
        imageView.setImageResource(R.drawable.img_no_near_store);
        imageView.setVisibility(View.VISIBLE);
        // A 244x200dp image with a -160dp top margin pulls the illustration upward. This assumes
        // the empty image sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 244), UnitSociax.dip2px(mContext, 200));
        layoutParams.setMargins(0, UnitSociax.dip2px(mContext, -160), 0, 0);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Caches the card's child views once per holder. It also records the padding the layout file
     * gave the item view, which onBindDataViewHolder restores for position 0.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_img;
        TextView tv_title;
        TextView tv_call;
        TextView tv_youhui;
        TextView tv_distance;
        ImageView iv_yulin_tag;
        HorizontalScrollView hsv_brand;
        LinearLayout ll_brand;
        LinearLayout ll_zhuying;
        LinearLayout ll_zhuying_all;
        LinearLayout ll_fuwu_all;
        LinearLayout ll_fuwu;
        int padLeft;
        int padTop;
        int padRight;
        int padBottom;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
            // Unlike the other fields, this id comes from the com.dordeno.tschat R class.
            tv_title = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            tv_call = (TextView) itemView.findViewById(R.id.tv_call);
            tv_youhui = (TextView) itemView.findViewById(R.id.tv_youhui);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            iv_yulin_tag = (ImageView) itemView.findViewById(R.id.iv_yulin_tag);
            hsv_brand = (HorizontalScrollView) itemView.findViewById(R.id.hsv_brand);
            ll_brand = (LinearLayout) itemView.findViewById(R.id.ll_brand);
            ll_zhuying = (LinearLayout) itemView.findViewById(R.id.ll_zhuying);
            ll_zhuying_all = (LinearLayout) itemView.findViewById(R.id.ll_zhuying_all);
            ll_fuwu_all = (LinearLayout) itemView.findViewById(R.id.ll_fuwu_all);
            ll_fuwu = (LinearLayout) itemView.findViewById(R.id.ll_fuwu);
            // Read in the constructor because binding later overwrites the item's padding; after
            // that point the layout's own values could no longer be recovered.
            padLeft = itemView.getPaddingLeft();
            padTop = itemView.getPaddingTop();
            padRight = itemView.getPaddingRight();
            padBottom = itemView.getPaddingBottom();

        }
    }

}
