package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailBanner;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Activity that shows the commodity detail page.
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener
        , CommodityDetailPresenterNew.OnCommodityDetailListener,
    AddShoppingCartDialog.ChangeTextButton {
    private CommodityDetailPresenterNew presenterNew;
    private LinearLayout ll_spec;
    private ImageView iv_is_good;
    private AdapterCommodityDetailBanner adapterCommodityDetailBanner;
    private boolean isSecKill = false;
    private ModelCommodityDetailNew model;
    private boolean hasStorage = true;
    private ImageView iv_collect;
    private ImageView iv_quanhoujia_red;
    private ImageView iv_zhuliren_share;
    private boolean haveTag = false;
    private boolean isGroupBuy = false;
    private TextView tv_zixun_buy;
    private String goods_id = "";

    private String chooseProvince;
    private String chooseCity;
    private String chooseArea;
    private int type_daihuo = 0;
    private int promotion_uid = 0;
    private int scene = 0;
    private ImageView iv_protect;
    private ImageView iv_entity;
    private ImageView iv_old;
    private ImageView iv_cheng;
    private boolean isDiscount;


    private boolean isVipUser;
    private LinearLayout ll_buy_vip;
    private TextView tv_small_vip_goods_price;
    private boolean isFromLive;
    private ScreenShotListenManager manager;
    private ImageButton ib_share;
    private HorizontalScrollView hsv_show_image;
    private LinearLayout ll_show_image;
    private RelativeLayout rl_tags;
    private TextView tv_spec_pingjia;
    private SimpleDraweeView iv_shop_img;
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_detail_img_container;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_seller_reply;
    private LinearLayout ll_shop_bottom;
    private LinearLayout ll_store_star;
    private StarBar rateStarBar;
    private SimpleDraweeView sdv_head;
    private StarBar starBar;
    private TextView tv_desc;
    private TextView tv_detail_content;
    private TextView tv_evaluate_count;
    private TextView tv_freight;
    private TextView tv_location;
    private TextView tv_main_price;
    private TextView tv_main_price_gray;
    private TextView tv_man_baoyou;
    private TextView tv_name;
    private TextView tv_page_count;
    private TextView tv_qi;
    private TextView tv_receive_location;
    private TextView tv_sale_num;
    private TextView tv_seller_reply;
    private TextView tv_shop_name;
    private TextView tv_shoppingcart_num;
    private TextView tv_shoppingcart_num_title;
    private TextView tv_time_pingjia;
    private TextView tv_title;
    private ViewPager vp_banner;


    /**
     * Fills every section of the page from one detail model and keeps it in this.model for the
     * click and screenshot callbacks. A null model only clears the field and leaves the views as
     * they were.
     */
    private void inflateContent(ModelCommodityDetailNew model) {
        this.model = model;
        if (model != null) {
            ll_bottom_container.setVisibility(View.VISIBLE);
            // A video is shown only when the model has one and the page was not opened from a live
            // stream. It then takes one extra banner page, so 3 images plus a video show "1/4".
            if (this.model.getVideoInfo() != null && !isFromLive) {
                tv_page_count.setText("1/" + (this.model.getAttachInfo().size() + 1));
                // ViewPager treats any limit below 1 as 1, so a single image with a video still
                // gets a valid limit.
                vp_banner.setOffscreenPageLimit(this.model.getAttachInfo().size() - 1);
            } else {
                tv_page_count.setText("1/" + this.model.getAttachInfo().size());
                vp_banner.setOffscreenPageLimit(this.model.getAttachInfo().size());
            }
            // The same isFromLive rule as the page count above, so the adapter's page count
            // matches the "1/N" label.
            adapterCommodityDetailBanner.addData(model.getAttachInfo(),
                isFromLive ? null : model.getVideoInfo());
            tv_title.setText(this.model.getCommon().getGoods_name());
            haveTag = this.model.isHave_tag();
            // Both cart badges follow the same rule: hidden at 0, otherwise showing the count.
            tv_shoppingcart_num.setVisibility(this.model.getCart_goods_num() == 0 ? View.GONE :
                View.VISIBLE);
            tv_shoppingcart_num.setText(this.model.getCart_goods_num() + "");
            tv_shoppingcart_num_title.setVisibility(this.model.getCart_goods_num() == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num_title.setText(this.model.getCart_goods_num() + "");
            // The count is also stored in preferences and posted on the default EventBus as type 4
            // with the count as text. These happen on every call, even when the count is
            // unchanged.
            PreferenceUtils.putInt("shopping_cart_num", this.model.getCart_goods_num());

            EventBus.getDefault().post(new EventBeanType(4, this.model.getCart_goods_num() + ""));
            // haveTag means the goods has specs, so prices can form a range. A coupon price of ""
            // or "0" counts as no coupon, which hides the gray original price and the coupon mark.
            if (haveTag) {
                if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals("") || this.model.getCommon().getGoods_coupon_after_price_min_format().equals("0")) {
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    // The min price is shown either way. Only a real range (min differs from max)
                    // adds the "起" suffix.
                    if (this.model.getCommon().getGoods_price_min() - this.model.getCommon().getGoods_price_max() ==
                        0) {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                        tv_qi.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_main_price_gray.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    if (this.model.getCommon().getGoods_price_min() - this.model.getCommon().getGoods_price_max() ==
                        0) {
                        tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()) + " - " + formatPrice(this.model.getCommon().getGoods_price_max_format()));
                    }
                    // The coupon price is compared as formatted text, so "10" and "10.00" count as
                    // different prices.
                    if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals(this.model.getCommon().getGoods_coupon_after_price_max_format())) {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format()));
                    } else {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format()));
                        tv_qi.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // goods_id is only assigned for goods without specs. Otherwise it keeps its
                // earlier value, which starts as "".
                goods_id = this.model.getGoods_id() + "";
                if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals("") || this.model.getCommon().getGoods_coupon_after_price_min_format().equals("0")) {
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                } else {
                    tv_main_price_gray.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format
                        ()));
                }
            }

            // Equipment goods show how many paid. Other goods show how many want it. Either label
            // is hidden when its count is 0.
            if (this.model.getCommon().getIs_equipment() == 1) {
                tv_sale_num.setVisibility(this.model.getCommon().getPaynum() > 0 ? View
                    .VISIBLE : View.GONE);
                tv_sale_num.setText(this.model.getCommon().getPaynum() + "人付款");
            } else {
                tv_sale_num.setVisibility(this.model.getCommon().getWantnum() > 0 ? View
                    .VISIBLE : View.GONE);
                tv_sale_num.setText(this.model.getCommon().getWantnum() + "人想要");
            }
            // freight_result "-1" shows collect on delivery, "0" shows free shipping, and any
            // other value is shown as an amount in yuan. In all three cases a full_package adds
            // the free-shipping threshold line.
            if ("-1".equals(this.model.getCommon().getFreight_result())) {
                tv_freight.setText("到付");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            } else if ("0".equals(this.model.getCommon().getFreight_result())) {
                tv_freight.setText("包邮");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            } else {
                tv_freight.setText(this.model.getCommon().getFreight_result() + "元");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            }
            tv_location.setText(this.model.getStore_data().getCity_name() + "");
            initGoodsCouponTagarr();

            initGoodsTagarr();

            initGoodsRank();

            // Good stores get their service tags from initGoodsFuwu. Every other store shows one
            // fixed 7-day return tag, built only when the row is clicked.
            if (this.model.getStore_data().getIs_good
                () == 1) {
                initGoodsFuwu();
            } else {
                rl_tags.setVisibility(View.VISIBLE);

                rl_tags.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {

                        List<TagArrBeanSimple> infos = new ArrayList<>();
                        TagArrBeanSimple tag_arr_bean = new TagArrBeanSimple();
                        tag_arr_bean.setTag_name("7天无理由退换");
                        tag_arr_bean.setTag_desc("自签收商品之日起7天内（按照签收后次日开始计算时间），商品完好且不影响二次销售的情况下，消费者可申请7天无理由退换货。");
                        infos.add(tag_arr_bean);
                        showBiaoQianOrFuWuDialog(infos);
                        SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_service_tag");
                    }
                });
            }


            // A chosen area is used only when province, city and area are all non-empty. Otherwise
            // the default address is used, and without one a fixed city text is shown.
            if (!NullUtil.isStringEmpty(chooseProvince) && !NullUtil.isStringEmpty(chooseCity) && !NullUtil
                .isStringEmpty(chooseArea)) {
                tv_receive_location.setText(chooseProvince + chooseCity + chooseArea);

            } else {
                if (model.getDefault_address() != null) {
                    tv_receive_location.setText(model.getDefault_address().getArea_title_0() + model.getDefault_address().getArea_title_1() + model.getDefault_address().getArea_title_2());
                } else {
                    tv_receive_location.setText("北京市东城区");

                }

            }

            // selected_id follows the default address even when a chosen area is displayed. It
            // keeps its previous value when there is no default address.
            if (model.getDefault_address() != null) {
                selected_id = model.getDefault_address().getAdd_id();
            }

            //商品规格
            ll_spec.setVisibility(haveTag ? View.VISIBLE : View.GONE);

            FrescoUtils.getInstance().setImageUri(iv_shop_img, model.getStore_data().getLogo_url(), 0);
            tv_shop_name.setText(model.getStore_data().getStore_name());
            // Stores scoring below 1 hide the star row.
            ll_store_star.setVisibility(model.getStore_data().getStore_scores() < 1 ? View.GONE : View.VISIBLE);
            starBar.setStarMark(model.getStore_data().getStore_scores());
            iv_is_good.setVisibility(model.getStore_data().getIs_good() == 1 ? View.VISIBLE : View.GONE);

            // Reads the visibility set just above, so it must stay after the star and good-store
            // lines. The shop bottom row is hidden only when both of its parts are hidden.
            if (ll_store_star.getVisibility() == View.GONE && iv_is_good.getVisibility() == View.GONE) {
                ll_shop_bottom.setVisibility(View.GONE);
            } else {
                ll_shop_bottom.setVisibility(View.VISIBLE);
            }
            iv_protect.setVisibility(model.getStore_data().getIs_live() == 1 ? View.VISIBLE : View.GONE);
            iv_entity.setVisibility(model.getStore_data().getIs_store() == 1 ? View.VISIBLE : View.GONE);
            iv_old.setVisibility(model.getStore_data().isOld_store() ? View.VISIBLE : View.GONE);
            iv_cheng.setVisibility(model.getStore_data().getIs_sencerity() == 1 ? View.VISIBLE : View.GONE);

            if (!NullUtil.isStringEmpty(this.model.getCommon().getGoods_body())) {
                tv_detail_content.setText(this.model.getCommon().getGoods_body());
            } else {
                tv_detail_content.setVisibility(View.GONE);
            }


            /**
             * 商品详情图
             */
            List<AttachInfoBean> new_bodyAttach = this.model.getCommon().getBodyAttach();
            if (new_bodyAttach != null && new_bodyAttach.size() > 0) {
                ll_detail_img_container.removeAllViews();//先移除子view，避免dataChanged时多次加载
                for (int i = 0; i < new_bodyAttach.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    // Placeholder height is 1.3 times the window width, for example 1080 px gives
                    // 1404 px. It holds until the real image arrives and resizes the view.
                    int needHeight = (int) (UnitSociax.getWindowWidth(this) * 1.3);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT,
                        needHeight);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.default_yulin);

                    // The viewer always opens a single photo at index 0. pos only selects which
                    // attachment's URL that photo gets.
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityViewPager.class);
                            intent.putExtra("index", 0);
                            ArrayList<Parcelable> images = new ArrayList<>();
                            ModelPhoto modelPhoto = new ModelPhoto();
                            // The URL is read from this.model when the click happens, not from
                            // new_bodyAttach, so it reflects the model current at that time.
                            modelPhoto.setOriUrl(ActivityCommodityDetailNew.this.model.getCommon().getBodyAttach().get(pos).getAttach_url());
                            images.add(modelPhoto);
                            intent.putParcelableArrayListExtra("photolist", images);
                            startActivity(intent);
                        }
                    });
                    ll_detail_img_container.addView(imageView, layoutParams);
                }

                // Child i is taken as attachment i. This holds because the container was emptied
                // and then filled in list order just above.
                for (int i = 0; i < new_bodyAttach.size(); i++) {
                    final AttachInfoBean img_data = new_bodyAttach.get(i);
                    final ImageView imageView = (ImageView) ll_detail_img_container.getChildAt(i);

                    // Loading through the application context ties the request to the app
                    // lifecycle rather than this activity's. SimpleTarget receives the full
                    // drawable so its real size can be measured.
                    Glide.with(getApplicationContext())
                        .load(img_data.getAttach_url())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                // height = window width / (image width / image height)
                                String ratio = Arith.div(width + "", height + "");
                                // For example, an 800 x 1200 image on a 1080 px wide window gives
                                // a ratio of about 0.667 and a height of about 1620 px. The int
                                // cast drops the fraction.
                                String div_height = Arith.div(UnitSociax.getWindowWidth
                                    (ActivityCommodityDetailNew.this) + "", ratio);
                                int height_int = (int) Double.parseDouble(div_height);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.MATCH_PARENT,
                                    height_int);
                                layoutParams.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setImageDrawable(resource);
                            }
                        });

                }
            }

            // activity_type 1 is seckill, 2 is group buy and 3 is discount. These flags and
            // hasStorage are set before showPriceOtherView runs below.
            isSecKill = model.getCommon().getActivity_type() == 1;
            hasStorage = model.getCommon().getStorage() > 0;
            isGroupBuy = model.getCommon().getActivity_type() == 2;
            isDiscount = model.getCommon().getActivity_type() == 3;
            isVipUser = model.getIs_vip_user() == 1;

            //当商品本身is_vip==1并且当前用户不是vip --> 显示购买vip区域
            if (model.getCommon().getIs_vip() == 1 && isVipUser == false) {
                ll_buy_vip.setVisibility(View.VISIBLE);
                // When is_vip is 1, goods_vip_data and its price_min must be present here.
                tv_small_vip_goods_price.setText(model.getGoods_vip_data().getPrice_min().getGoods_vip_price());
            } else {
                ll_buy_vip.setVisibility(View.GONE);
            }

            showPriceOtherView(model, false);

            if (model.getCommon().getIs_favorite() == 1) {
                iv_collect.setImageResource(R.drawable.ic_collect_yes);
            } else {
                iv_collect.setImageResource(R.drawable.ic_collect_no);
            }
            /**
             * 快速咨询入口
             */
            tv_zixun_buy.setVisibility(model.getCommon().getIs_negotiate_price() == 1 ? View.VISIBLE :
                View.GONE);

            // A new dialog is built on every call, so it always carries the current model and VIP
            // flag.
            addShoppingCartDialog = new AddShoppingCartDialog(ActivityCommodityDetailNew.this,
                smallDialog, this.isVipUser, presenterNew, model, this, type_daihuo,
                promotion_uid, scene);

            /**
             * 商品最新评价（仅需要第一条数据即可）
             */
            List<ModelGoodEvaluateList> evaluate_list = model.getEvaluate_list();
            if (!NullUtil.isListEmpty(evaluate_list)) {
                // Only the first review is shown. The total comes from getEvaluate_count further
                // down.
                ModelGoodEvaluateList first_evaluate = evaluate_list.get(0);
                ModelGoodEvaluate main_info = first_evaluate.getMain_info();
                UserInfoBean user_info = main_info.getUser_info();
                int is_anonymous = main_info.getIs_anonymous();
                if (user_info != null) {
                    UserInfoBean.AvatarBean avatar = user_info.getAvatar();
                    if (avatar != null) {
                        String avatar_middle = avatar.getAvatar_middle();
                        // Anonymous reviews show the anonymous head instead of the avatar. Neither
                        // is set when the avatar is missing.
                        if (is_anonymous == 1) {
                            sdv_head.setImageResource(R.drawable.ic_anonymous_head);
                        } else {
                            FrescoUtils.getInstance().setImageUri(sdv_head, avatar_middle, com.dordeno.tschat.R.drawable.default_user);
                        }
                    }
                    String uname = user_info.getUname();
                    // Names keep their first and last characters, so "abcd" becomes "a***d" and
                    // "ab" becomes "a***b". One-character names stay unmasked.
                    if (uname.length() >= 2) {
                        uname = uname.substring(0, 1) + "***" + uname.substring(uname.length() - 1, uname.length());
                    }
                    PublicMethodUtil.setStringContent(tv_name, uname);
                }
                //评分
                int eval_scores = main_info.getEval_scores();
                rateStarBar.setStarMark(eval_scores);
                long eval_time = main_info.getEval_time();
                String goods_tag = "";
                if (main_info.getGoods_info() != null) {
                    goods_tag = main_info.getGoods_info().getGoods_tag();
                }
                // eval_time is in seconds and is scaled to milliseconds for formatting.
                String datetime = PublicMethodUtil.longToStringTime("yyyy-MM-dd", eval_time * 1000);
                //评价时间
                PublicMethodUtil.setStringContent(tv_time_pingjia, datetime);
                //评价规格标签
                if (!NullUtil.isStringEmpty(goods_tag)) {
                    tv_spec_pingjia.setVisibility(View.VISIBLE);
                    PublicMethodUtil.setStringContent(tv_spec_pingjia, "规格：" + goods_tag);
                } else {
                    tv_spec_pingjia.setVisibility(View.GONE);
                }

                //评价内容
                String eval_content = main_info.getEval_content();

                // An empty review shows the placeholder string in the lighter color. The color is
                // set on both paths because the view keeps whatever color it had before.
                if (!NullUtil.isStringEmpty(eval_content)) {
                    tv_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    PublicMethodUtil.setStringContent(tv_desc, eval_content);
                } else {
                    tv_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    PublicMethodUtil.setStringContent(tv_desc, getResources().getString(R.string
                        .evaluate_content));
                }
                //卖家回复
                List<ModelGoodEvaluate> to_main_info = first_evaluate.getTo_main_info();
                // The seller reply is taken from the first or second entry whose group is 2. Any
                // other case hides the reply row.
                if (!NullUtil.isListEmpty(to_main_info)) {
                    ll_seller_reply.setVisibility(View.VISIBLE);
                    if (to_main_info.get(0).getGroup() == 2) {
                        tv_seller_reply.setText("卖家留言：" + to_main_info.get(0).getEval_content
                            ());
                    } else if (to_main_info.size() > 1 && to_main_info.get(1).getGroup() == 2) {
                        tv_seller_reply.setText("卖家留言：" + to_main_info.get(1).getEval_content
                            ());
                    } else {
                        ll_seller_reply.setVisibility(View.GONE);
                    }
                } else {
                    ll_seller_reply.setVisibility(View.GONE);
                }
                //评价图片和视频
                boolean isHavaVideo = false;
                List<ModelImageAttach> attach_info;
                List other_model = new ArrayList();
                ModelVideo video_info = main_info.getVideo_info();
                attach_info = main_info.getAttach_info();
                //拼接模型
                if (video_info != null) {
                    other_model.add(video_info);
                    isHavaVideo = true;
                }

                if (!NullUtil.isListEmpty(attach_info)) {
                    other_model.addAll(attach_info);
                }

                if (!NullUtil.isListEmpty(other_model)) {
                    ll_show_image.removeAllViews();

                    for (int i = 0; i < other_model.size(); i++) {
                        Object m = other_model.get(i);
                        View img_item_view = View.inflate(ActivityCommodityDetailNew.this, R.layout
                            .item_common_media_new, null);
                        RelativeLayout rl_all = (RelativeLayout) img_item_view.findViewById(R.id.rl_all);
                        int width = UnitSociax.getWindowWidth(ActivityCommodityDetailNew.this);
                        // Each tile is a square of window width / 3.75, for example 1080 px gives
                        // 288 px.
                        String div_width = Arith.div("" + width, Arith.div("375", "100"));

                        int height_int = (int) Double.parseDouble(div_width);
                        RelativeLayout.LayoutParams params_all = (RelativeLayout.LayoutParams) rl_all.getLayoutParams();
                        params_all.width = height_int;
                        params_all.height = height_int;
                        params_all.setMargins(0, 0, UnitSociax.dip2px(ActivityCommodityDetailNew.this, 4), 0);
                        rl_all.setLayoutParams(params_all);
                        SimpleDraweeView siv_good_image = (SimpleDraweeView) img_item_view.findViewById(R.id.iv_img);
                        ImageView iv_play = (ImageView) img_item_view.findViewById(R.id.iv_play);
                        TextView tv_img_count = (TextView) img_item_view.findViewById(R.id.tv_img_count);
                        TextView tv_gif = (TextView) img_item_view.findViewById(R.id.tv_gif);
                        if (m instanceof ModelImageAttach) {
                            ModelImageAttach myModelMoments = (ModelImageAttach) m;
                            iv_play.setVisibility(View.GONE);
                            FrescoUtils.getInstance().setImageUri(siv_good_image, myModelMoments
                                .getAttach_middle(), R.drawable.default_yulin);

                            ArrayList<Parcelable> imageShowList = new ArrayList<>();
                            imageShowList.clear();
                            // The viewer list holds only images, with no video entry. Its indexes
                            // are therefore one lower than the tile indexes when a video exists.
                            for (ModelImageAttach img : attach_info) {
                                if (img instanceof ModelImageAttach) {
                                    ModelPhoto modelPhoto = new ModelPhoto();
                                    modelPhoto.setMiddleUrl(img.getAttach_middle());
                                    modelPhoto.setOriUrl(img.getAttach_origin());

                                    modelPhoto.setUrl(img.getAttach_middle());

                                    modelPhoto.setAttach_watermark(img.getAttach_watermark());
                                    imageShowList.add(modelPhoto);
                                }
                            }

                            boolean finalIsHavaVideo = isHavaVideo;
                            int finalI = i;
                            siv_good_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ActivityCommodityDetailNew.this,
                                        ActivityViewPager.class);
                                    // For example, with a video and two images, tile 2 opens
                                    // viewer index 1.
                                    if (finalIsHavaVideo) {
                                        intent.putExtra("index", finalI - 1);
                                    } else {
                                        intent.putExtra("index", finalI);
                                    }
                                    intent.putParcelableArrayListExtra("photolist", imageShowList);
                                    startActivity(intent);
                                }
                            });
                        } else if (m instanceof ModelVideo) {
                            ModelVideo myModelVideo = (ModelVideo) m;
                            iv_play.setVisibility(View.VISIBLE);
                            FrescoUtils.getInstance().setImageUri(siv_good_image, myModelVideo.getFlashimg(),
                                R.drawable
                                    .default_yulin);

                            siv_good_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ActivityCommodityDetailNew.this,
                                        ActivityVideoBiLi.class);
                                    intent.putExtra("video_url", myModelVideo.getFlashvar());
                                    intent.putExtra("image_url", myModelVideo.getFlashimg());
                                    startActivity(intent);
                                }
                            });
                        }


                        // Only the last tile shows the total, and the total counts the video as
                        // well as the images.
                        int result = other_model.size();

                        if (result > 0) {
                            if (other_model.size() == result) {
                                if (i == result - 1) {
                                    tv_img_count.setText("共" + other_model.size() + "张");
                                    tv_img_count.setVisibility(View.VISIBLE);
                                } else {
                                    tv_img_count.setVisibility(View.GONE);
                                }

                            } else {
                                tv_img_count.setVisibility(View.GONE);
                            }
                        } else {
                            tv_img_count.setVisibility(View.GONE);
                        }

                        ll_show_image.addView(img_item_view);
                    }
                    hsv_show_image.setVisibility(View.VISIBLE);
                } else {
                    hsv_show_image.setVisibility(View.GONE);
                }

                //评价总数量
                int evaluate_count = this.model.getEvaluate_count();
                tv_evaluate_count.setText("评价（" + evaluate_count + "）");

                ll_evaluate.setVisibility(View.VISIBLE);

            } else {

                ll_evaluate.setVisibility(View.GONE);
            }

            /**
             * 监听截屏事件
             */
            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    LogUtil.i("devlog", "imagePath:" + imagePath);
                    //保存二维码和截屏
                    ScreenShotUtils screenShotUtils = new ScreenShotUtils(ActivityCommodityDetailNew.this);
                    File file = screenShotUtils.saveScreenShotAndCode(ActivityCommodityDetailNew.this.model.getShare_url(), imagePath);
                    PopupWindowShare popupWindowShare = new PopupWindowShare(ActivityCommodityDetailNew.this,
                        file, imagePath, 75);
                    popupWindowShare.showBottom(ib_share);
                }
            });

            // The share icon shows only for a director account on goods whose commission
            // proportion is not "0".
            iv_zhuliren_share.setVisibility(this.model.getIs_director() == 1 && !"0".equals(this.model.getCommon
                ().getCommission_proportion()) ? View.VISIBLE : View.GONE);

        }

    }

    private AddShoppingCartDialog addShoppingCartDialog;
    private int selected_id = 0;

}
