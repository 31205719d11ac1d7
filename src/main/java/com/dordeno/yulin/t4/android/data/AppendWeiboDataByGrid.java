/*
 * Binds one feed entry (a WeiboBean) into a recycled row holder, and handles the clicks and
 * long-presses on that row. The entry becomes either one inserted card (circle, archive, live,
 * slide, ad, brand, goods, auction, second-hand, topic) or an ordinary post card with avatar,
 * badges, media, text, stamp and moderation buttons. The row's listeners call back into the same
 * object. Those callbacks open detail screens through jumpWeiBoIsNoVideo, post moderation or
 * shield requests, and toggle a shared overlay position that every bound row compares against. The
 * setters should run before binding or clicking, because the card layout, the analytics labels and
 * the chosen target screen all read tabTitle, tabType, weibaTabTitle, data and apiUrl.
 */
package com.dordeno.yulin.t4.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AtUser;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PlanIdeasBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesListBrand;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.search.ActivitySearch;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.weibo.ActivityWEiBoYuLan;
import com.dordeno.yulin.t4.android.weibo.NetActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One instance serves a whole adapter. It is both the click and the long-click listener for many
 * child views, and it tells which row and post a view belongs to from the R.id.tag_weibo and
 * R.id.tag_position tags set during binding.
 */
public class AppendWeiboDataByGrid implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Hosting context. It is used to start activities, load images and read resources, and
     * instanceof checks on it change layout, analytics and long-press behaviour.
     */
    private Context mContext;
    /**
     * Adapter position whose ll_zhezhao overlay is showing, or -10 when none is. Long-presses set
     * it, cancelZheZhao resets it, and both rebind the whole list so every row re-checks it.
     */
    private int zheZhaoPosition = -10;
    /**
     * Used here only for htmlRemoveTag on post content.
     */
    private UnitSociax unit;
    /**
     * Row position whose video ad starts playing on bind. The default -1 never equals a real
     * position, so nothing autoplays until setPlayPosition is called.
     */
    private int playPosition = -1;
    /**
     * Current user's id, compared in jumpToUserInfo. It stays 0 until setUid is called.
     */
    private int uid;
    /**
     * Tab label of the list. It is matched by substring for the moderation buttons and analytics,
     * and by exact value when picking the short-video screen.
     */
    private String tabTitle;
    private String weibaTabTitle;
    /**
     * List type key. It hides the brand badge on some tabs, enables the long-press overlay for
     * "recommend_list", and picks the jumpType passed to the video and image screens.
     */
    private String tabType;
    /**
     * Opaque payload passed as the "data" extra on many navigation paths. It is only stored here.
     */
    private String data;
    /**
     * Passed on as "data" or "apiUrl" when weibaTabTitle is set.
     */
    private String apiUrl;
    private String weiba_name;
    /**
     * Hosting adapter. It is refreshed after state changes, and when it is a BaseQuickAdapter its
     * data list is edited directly to drop an ad row.
     */
    private RecyclerView.Adapter rvAdapter;

    /**
     * Stores the context and adapter. The adapter is later dereferenced without a null check in
     * cancelZheZhao and onLongClick, so those paths expect it to be non-null.
     */
    public AppendWeiboDataByGrid(Context context, RecyclerView.Adapter rvAdapter) {
        this.mContext = context;
        unit = new UnitSociax(true);
        this.rvAdapter = rvAdapter;
    }

    /**
     * A later rebind compares this against each position. Setting it alone starts nothing; the
     * adapter must rebind the ad row.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setUid(int myUid) {
        this.uid = myUid;
    }

    /**
     * Single-argument form: sets only the tab label used by the title checks.
     */
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    /**
     * A non-empty weibaTabTitle outranks tabTitle and tabType in jumpWeiBoIsNoVideo, and together
     * with weiba_name it forms the analytics label in jumpToWeiboDetail.
     */
    public void setWeibaTabTitle(String weiba_name, String weibaTabTitle) {
        this.weibaTabTitle = weibaTabTitle;
        this.weiba_name = weiba_name;
    }

    /**
     * Despite the shared name, this overload sets data and tabType and leaves tabTitle unchanged.
     */
    public void setTabTitle(String data, String tabType) {
        this.tabType = tabType;
        this.data = data;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Resets a recycled row before binding. It hides all fourteen insert stubs and shows or hides
     * the normal post body, so a card left over from the row's previous entry never shows through.
     * On a ViewStub that was already inflated, setVisibility is forwarded to the inflated layout,
     * so this also hides cards inflated earlier.
     */
    private void showInsertStub(BaseRecyclerViewHolder holder, boolean isShowRl_weibo_item) {
        holder.getView(R.id.stub_weibo_weiba).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_ads).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_video_ads).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_live).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_topic).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_topic_home).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_record).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_brand).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_goods).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_auction).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_shop_goods).setVisibility(View.GONE);
        holder.getView(R.id.stub_recommend_slide_info).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_topic_by_grid).setVisibility(View.GONE);
        holder.getView(R.id.stub_weibo_live_singel).setVisibility(View.GONE);
        // True only for the plain-post path. Every insert branch passes false, so the post body is
        // hidden while an insert card shows.
        holder.getView(R.id.rl_weibo_item).setVisibility(isShowRl_weibo_item ? View.VISIBLE : View.GONE);
    }

    /**
     * Entry point from the adapter's bind. The first non-empty insert list picks the card, in the
     * order below, and only an entry with none of them is drawn as a post. The whole body sits in
     * one try/catch, so a missing nested field such as user_info or video_info stops binding
     * partway, and the row keeps whatever the earlier steps set.
     */
    public void appendWeiboRecyclerViewItem(final int position, final WeiboBean weibo, RecyclerView.ViewHolder viewHolder) {
        try {
            BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
            // Shows the overlay only on the row recorded by the last long-press. Every other row
            // is hidden explicitly, because recycled holders may still show it from an earlier
            // position.
            if (zheZhaoPosition != -10 && zheZhaoPosition == position) {
                holder.getView(R.id.ll_zhezhao).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_zhezhao).setVisibility(View.GONE);
            }

            // Precedence matters: if an entry carries, say, both insert_weiba and insert_goods,
            // only the circle card is shown.
            if (!NullUtil.isListEmpty(weibo.getInsert_weiba())) {
                showInsertStub(holder, false);
                UnitSociax.insertWeiba(mContext, (ViewStub) holder.getView(R.id.stub_weibo_weiba), weibo.getInsert_weiba());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_archives())) {
                //档案
                showInsertStub(holder, false);
                UnitSociax.insertRecord(mContext, (ViewStub) holder.getView(R.id.stub_weibo_record), weibo.getInsert_archives());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_live())) {
                //直播信息
                showInsertStub(holder, false);
                UnitSociax.insertLiveSingel(mContext, (ViewStub) holder.getView(R.id.stub_weibo_live_singel), weibo.getInsert_live());
            } else if (!NullUtil.isListEmpty(weibo.getRecommend_slide_info())) {
                showInsertStub(holder, false);
                UnitSociax.insertRecommendSlideInfo(mContext, (ViewStub) holder.getView(R.id.stub_recommend_slide_info), weibo, weibo.getRecommend_slide_info());
            } else if ((weibo.getInsert_ads() != null) && !NullUtil.isListEmpty(weibo.getInsert_ads().getPlan_ideas())) {
                //广告
                showInsertStub(holder, false);
                // For an ad card the overlay offers closing the ad. The label is written only
                // while this row is the overlaid one; otherwise the view stays hidden.
                if (zheZhaoPosition != -10 && zheZhaoPosition == position) {
                    ((TextView) holder.getView(R.id.tv_zhezhao)).setText("关闭这个广告");
                }
                // Closing removes the item from the adapter's data list at the position captured
                // when this row was bound, then refreshes. Adapters other than BaseQuickAdapter
                // ignore the tap.
                holder.getView(R.id.tv_zhezhao).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // cancelZheZhao runs first, so the overlay position is reset before the
                        // list shrinks and items shift up.
                        if (rvAdapter != null && rvAdapter instanceof BaseQuickAdapter) {
                            cancelZheZhao();
                            ((BaseQuickAdapter) rvAdapter).getData().remove(position);
                            rvAdapter.notifyItemRemoved(position);
                            rvAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // attach_type chooses the card: 1 is an image ad, 2 a muted video ad. Any other
                // value leaves both ad stubs hidden, as showInsertStub set them.
                if (weibo.getInsert_ads().getAttach_type() == 1) {
                    holder.getView(R.id.stub_weibo_video_ads).setVisibility(View.GONE);
                    // Only the first plan idea is shown. The list is known non-empty from the
                    // branch test above.
                    PlanIdeasBean planIdeasBean = weibo.getInsert_ads().getPlan_ideas().get(0);
                    ViewStub viewStub = (ViewStub) holder.getView(R.id.stub_weibo_ads);
                    LinearLayout ll_insert_ads = null;
                    // The first bind inflates the stub and caches the result on the stub under
                    // R.id.ll_insert_ads. A later bind of the same holder gets an exception from
                    // inflate, because an inflated stub has no parent, and the catch takes the
                    // cached layout instead.
                    try {
                        //ViewStub 只能 inflate 一次，再次绑定时取出缓存在 tag 中的布局
                        ll_insert_ads = (LinearLayout) viewStub.inflate();
                        viewStub.setTag(R.id.ll_insert_ads, ll_insert_ads);
                    } catch (Exception e) {
                        // Making the detached stub visible is forwarded to its inflated layout.
                        // This undoes the GONE set by showInsertStub.
                        viewStub.setVisibility(View.VISIBLE);
                        ll_insert_ads = (LinearLayout) viewStub.getTag(R.id.ll_insert_ads);
                    } finally {
                        // Runs for both the fresh and the cached layout. If the tag lookup found
                        // nothing, the card is skipped rather than failing.
                        if (ll_insert_ads != null && mContext != null) {
                            TextView tv_ads_title = ll_insert_ads.findViewById(R.id.tv_ads_title);
                            SimpleDraweeView iv_ads_img = ll_insert_ads.findViewById(R.id.iv_ads_img);
                            final TextView tv_ads_tip = ll_insert_ads.findViewById(R.id.tv_ads_tip);
                            // Image height is derived from screen width: width / (375/177) /
                            // (177/218), which is width × 218/375. On a 1080-pixel-wide screen:
                            // 1080 / 2.1186 ≈ 509.8, then / 0.8119 ≈ 627.9, so 627 after the int
                            // cast.
                            String space = Arith.div("375", "177");
                            double height = Double.parseDouble(Arith.div(Arith.div("" + UnitSociax.getWindowWidth(mContext), space), Arith.div("177", "218")));
                            iv_ads_img.getLayoutParams().height = (int) height;
                            iv_ads_img.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            tv_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            tv_ads_title.setText(planIdeasBean.getIdea_title());
                            FrescoUtils.getInstance().setImageUri(iv_ads_img, planIdeasBean.getAttach_info().getAttach_middle(), R.drawable.default_yulin_v);
                            // A long-press marks this row for the overlay and rebinds everything,
                            // which makes the "close this ad" label appear on it.
                            ll_insert_ads.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    zheZhaoPosition = position;
                                    rvAdapter.notifyDataSetChanged();
                                    return true;
                                }
                            });
                            // Tapping the card hands the ad's target type and parameter to the
                            // shared jump helper. No extra data is passed.
                            ll_insert_ads.setOnClickListener(v -> {
                                UnitSociax.adsAndNotificationJump(new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param()), null, mContext);
                            });
                        }
                    }
                } else if (weibo.getInsert_ads().getAttach_type() == 2) {
                    //视频
                    holder.getView(R.id.stub_weibo_ads).setVisibility(View.GONE);
                    PlanIdeasBean planIdeasBean = weibo.getInsert_ads().getPlan_ideas().get(0);
                    ViewStub viewStub = (ViewStub) holder.getView(R.id.stub_weibo_video_ads);
                    RelativeLayout ll_insert_video_ads = null;
                    try {
                        //ViewStub 只能 inflate 一次，再次绑定时取出缓存在 tag 中的布局
                        ll_insert_video_ads = (RelativeLayout) viewStub.inflate();
                        viewStub.setTag(R.id.rl_insert_video_ads, ll_insert_video_ads);
                    } catch (Exception e) {
                        viewStub.setVisibility(View.VISIBLE);
                        ll_insert_video_ads = (RelativeLayout) viewStub.getTag(R.id.rl_insert_video_ads);
                    } finally {
                        if (ll_insert_video_ads != null && mContext != null) {
                            TextView tvAdsTitle = ll_insert_video_ads.findViewById(R.id.tv_video_ads_title);
                            TextView tvAdsTip = ll_insert_video_ads.findViewById(R.id.tv_video_ads_tip);
                            RelativeLayout rlJzDisplyAdaptation = ll_insert_video_ads.findViewById(R.id.rl_video_ads);
                            View vVideoAds = ll_insert_video_ads.findViewById(R.id.v_video_ads);
                            String proportion = Arith.div("375", "177");
                            // Player box height is width × 177/375 × 9/16. For a 1080-pixel
                            // screen: 509.8 × 0.5625 ≈ 286.7, so 286.
                            double height = Double.parseDouble(Arith.div(Arith.div("" + UnitSociax.getWindowWidth(mContext), proportion), Arith.div("16", "9")));
                            rlJzDisplyAdaptation.getLayoutParams().height = (int) height;
                            rlJzDisplyAdaptation.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            JzvdWeiboAds jzvdStd = ll_insert_video_ads.findViewById(R.id.jzvd_ads);
                            // A static setter, so the fill-parent display type applies to every
                            // JzvdWeiboAds player, not only this one.
                            JzvdWeiboAds.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
                            jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Ads are set up muted before setUp, so an autoplay triggered below
                            // makes no sound.
                            jzvdStd.setMute(true);
                            jzvdStd.setUp(planIdeasBean.getVideo_info().getFlashvar(), "", Jzvd.SCREEN_NORMAL);
                            jzvdStd.setOnVideoClickListener(() -> {
                                UnitSociax.adsAndNotificationJump(new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param()), null, mContext);
                            });
                            // The thumbnail is loaded after setUp, into the player's own
                            // thumbImageView, which was set to FIT_XY above.
                            Glide.with(mContext).load(planIdeasBean.getVideo_info().getFlashimg()).into(jzvdStd.thumbImageView);

                            // Autoplay works by clicking the player's start button, but only on
                            // the row that matches playPosition at bind time.
                            if (playPosition == position) {
                                jzvdStd.startButton.performClick();
                            }
                            tvAdsTitle.setText(planIdeasBean.getIdea_title());
                            tvAdsTip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            // The long-press and click listeners are attached both to the inner
                            // v_video_ads view and to the whole card, so the overlay and the jump
                            // work from either area.
                            vVideoAds.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    zheZhaoPosition = position;
                                    rvAdapter.notifyDataSetChanged();
                                    return true;
                                }
                            });
                            vVideoAds.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    UnitSociax.adsAndNotificationJump(new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param()), null, mContext);
                                }
                            });
                            ll_insert_video_ads.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    zheZhaoPosition = position;
                                    rvAdapter.notifyDataSetChanged();
                                    return true;
                                }
                            });
                            ll_insert_video_ads.setOnClickListener(v -> {
                                UnitSociax.adsAndNotificationJump(new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param()), null, mContext);
                            });
                        }
                    }
                } else if (weibo.getInsert_ads().getAttach_type() == 3) {
                }
            } else if (!NullUtil.isListEmpty(weibo.getInsert_brand_weiba())) {
                // Brand-circle insert: the stub is handed to UnitSociax, which fills it from the
                // list.
                showInsertStub(holder, false);
                //品牌圈
                UnitSociax.insertBrand(mContext, (ViewStub) holder.getView(R.id.stub_weibo_brand), weibo.getInsert_brand_weiba());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_goods())) {
                showInsertStub(holder, false);
                //好品推荐
                UnitSociax.insertGoods(mContext, (ViewStub) holder.getView(R.id.stub_weibo_goods), weibo.getInsert_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_auction_goods())) {
                showInsertStub(holder, false);
                //拍卖拍品
                UnitSociax.insertAuctionGoods(mContext, (ViewStub) holder.getView(R.id.stub_weibo_auction), weibo.getInsert_auction_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_shop_goods())) {
                showInsertStub(holder, false);
                //二手商品
                UnitSociax.insertErshouGoods(mContext, (ViewStub) holder.getView(R.id.stub_weibo_shop_goods), weibo.getInsert_shop_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_topic())) {
                showInsertStub(holder, false);
                //圈内热点
                List<SociaxItem> topicArray = new ArrayList<>();
                // The topic items are copied into a fresh SociaxItem list before passing them on,
                // so the inserter gets its own list rather than the bean's.
                topicArray.addAll(weibo.getInsert_topic());
                // The grid topic inserter also gets the whole bean and weiba_name, as does the
                // topic-home inserter below.
                UnitSociax.insertTopicByGrid(mContext, (ViewStub) holder.getView(R.id.stub_weibo_topic_by_grid), weibo, topicArray, weiba_name);
            } else if (!NullUtil.isListEmpty(weibo.getInsert_topic_home())) {
                showInsertStub(holder, false);
                UnitSociax.insertTopicHome(mContext, (ViewStub) holder.getView(R.id.stub_weibo_topic_home), weibo, weibo.getInsert_topic_home(), weiba_name);
            } else {
                //普通帖子
                showInsertStub(holder, true);
                holder.getView(R.id.rl_weibo_item).setVisibility(View.VISIBLE);
                // Plain post. The avatar loads into a circle with a placeholder, and a null
                // user_info throws here and is caught by the outer handler.
                GlideUtils.getInstance().glideLoadWithCircle(mContext, weibo.getUser_info().getAvatar().getAvatar_middle(),
                        ((ImageView) holder.getView(R.id.iv_weibo_user_head)), R.drawable.default_user);
                //头像框
                if (weibo.getUser_info().getHeadwear() != null) {
                    // The head frame is shown only when headwear exists. Otherwise it is hidden
                    // explicitly, so a frame from the recycled row is not left behind.
                    holder.getView(R.id.iv_head_frame).setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.getView(R.id.iv_head_frame), weibo.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
                } else {
                    holder.getView(R.id.iv_head_frame).setVisibility(View.GONE);
                }
                // 用户组
                if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                    // Only the first user-group image is shown. Passing -1 as the last argument
                    // differs from the drawable placeholders used elsewhere.
                    GlideUtils.getInstance().glideLoad(mContext, weibo.getUser_info().getUser_group().get(0), ((ImageView) holder.getView(R.id.image_group)), -1);
                    holder.getView(R.id.image_group).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.image_group).setVisibility(View.GONE);
                }

                // The post is stored on the avatar and name as a tag, because the shared onClick
                // has no other way to know which post a view belongs to.
                holder.getView(R.id.iv_weibo_user_head).setTag(R.id.tag_weibo, weibo);
                holder.getView(R.id.tv_weibo_uname).setTag(R.id.tag_weibo, weibo);
                holder.getView(R.id.iv_weibo_user_head).setOnClickListener(this);
                holder.getView(R.id.tv_weibo_uname).setOnClickListener(this);
                ((TextView) holder.getView(R.id.tv_weibo_uname)).setText(weibo.getUser_info().getUname());
                //vip等级
                if (weibo.getUser_info().getVip_info() == null) {
                    holder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                } else {
                    // Type 0 hides the badge. Types 1 and 2 show the drawable named "vip" or
                    // "super_vip" followed by the level, for example "vip3", but only while the
                    // VIP is valid. Any other type value leaves the badge as the recycled view had
                    // it.
                    switch (weibo.getUser_info().getVip_info().getCurrent_vip_type()) {
                        case 0:
                            holder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                            break;
                        case 1:
                            if (weibo.getUser_info().getVip_info().isIs_valid()) {
                                holder.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                                ((ImageView) holder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                            } else {
                                holder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            if (weibo.getUser_info().getVip_info().isIs_valid()) {
                                holder.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                                ((ImageView) holder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "super_vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                            } else {
                                holder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                // Moderation buttons appear only when the tab title contains "最新有加入推荐池". On every
                // other list both are hidden.
                if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.contains("最新有加入推荐池")) {
                    holder.getView(R.id.tv_add_tuijianchi).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_add_weigui).setVisibility(View.VISIBLE);
                    // A post already in the pool gets a grey outline and grey text. Otherwise the
                    // button uses the blue style. The "违规" button below follows the same rule
                    // using is_bad_post.
                    if (weibo.getIs_recommend_pool() == 1) {
                        holder.getView(R.id.tv_add_tuijianchi).setBackgroundResource(R.drawable.round_stroke_ccc_35_white_in);
                        ((TextView) holder.getView(R.id.tv_add_tuijianchi)).setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    } else {
                        holder.getView(R.id.tv_add_tuijianchi).setBackgroundResource(R.drawable.roundbackground_blue_white_in);
                        ((TextView) holder.getView(R.id.tv_add_tuijianchi)).setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
                    }
                    if (weibo.getIs_bad_post() == 1) {
                        holder.getView(R.id.tv_add_weigui).setBackgroundResource(R.drawable.round_stroke_ccc_35_white_in);
                        ((TextView) holder.getView(R.id.tv_add_weigui)).setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    } else {
                        holder.getView(R.id.tv_add_weigui).setBackgroundResource(R.drawable.roundbackground_blue_white_in);
                        ((TextView) holder.getView(R.id.tv_add_weigui)).setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
                    }
                } else {
                    holder.getView(R.id.tv_add_tuijianchi).setVisibility(View.GONE);
                    holder.getView(R.id.tv_add_weigui).setVisibility(View.GONE);
                }

                //话题模块
                if (NullUtil.isListEmpty(weibo.getTopic_info()) || mContext instanceof ActivityTopic) {
                    // The topic chip is hidden when there are no topics and also inside
                    // ActivityTopic. Otherwise only the first topic is shown, wrapped in '#'
                    // characters.
                    holder.getView(R.id.rl_topic_info).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_topic_info).setVisibility(View.VISIBLE);
                    GlideUtils.getInstance().glideLoadWithCircle(mContext, weibo.getTopic_info().get(0).getPic_120(),
                            ((ImageView) holder.getView(R.id.iv_topic_small_image)), R.drawable.ic_topic_circle);
                    ((TextView) holder.getView(R.id.tv_topic_name)).setText("#" + weibo.getTopic_info().get(0).getTopic_name() + "#");
                    holder.getView(R.id.rl_topic_info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads topic_info again when tapped, so it uses the bean
                            // as it is at click time.
                            Intent intent1 = new Intent(mContext, ActivityTopic.class);
                            intent1.putExtra("topic_name", weibo.getTopic_info().get(0).getTopic_name());
                            mContext.startActivity(intent1);
                        }
                    });
                }
                //商品
                if (NullUtil.isListEmpty(weibo.getPost_goods_list())) {
                    holder.getView(R.id.tv_goods).setVisibility(View.GONE);
                } else {
                    // Only the first goods entry is opened. The post author's uid is passed as
                    // promotion_uid, with a fixed scene of 1.
                    holder.getView(R.id.tv_goods).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_goods).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
                            intent.putExtra("goods_commonid", weibo.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                            intent.putExtra("type_daihuo", weibo.getPost_goods_list().get(0).getType());
                            intent.putExtra("promotion_uid", weibo.getUid());
                            intent.putExtra("scene", 1);
                            mContext.startActivity(intent);
                        }
                    });
                }

                //品牌认证标识
                if (NullUtil.isStringEmpty(tabType)) {
                    // The brand badge follows is_brand_admin when tabType is empty or not in the
                    // list below. For the six listed tab types it is always hidden, whatever the
                    // flag.
                    if (weibo.getIs_brand_admin() == 1) {
                        //是
                        holder.getView(R.id.gif_brand).setVisibility(View.VISIBLE);
                    } else {
                        //不是品牌认证用户
                        holder.getView(R.id.gif_brand).setVisibility(View.GONE);
                    }
                } else if (tabType.equals("个人主页全部") || tabType.equals("个人主页精选") || tabType.equals("我的分享") || tabType.equals("官方发布") || tabType.equals("粉丝交流") || tabType.equals("圈内必读")) {
                    holder.getView(R.id.gif_brand).setVisibility(View.GONE);
                } else {
                    if (weibo.getIs_brand_admin() == 1) {
                        holder.getView(R.id.gif_brand).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.gif_brand).setVisibility(View.GONE);
                    }
                }

                //品牌档案
                if (weibo.getArchive_info() != null) {
                    // The brand strip is built in a fixed order: brand_1 first, then brand_3, then
                    // what remains of brand_2. For example, brand_2 = [A, B] with valid brand_1 =
                    // B and brand_3 = C gives [B, C, A].
                    List<ModelRecordBrand> brand2 = weibo.getArchive_info().getBrand_2();
                    ModelRecordBrand currentBrand3 = weibo.getArchive_info().getBrand_3();
                    ModelRecordBrand currentBrand1 = weibo.getArchive_info().getBrand_1();
                    List<ModelRecordBrand> brands = new ArrayList<>();
                    // brand_2 is dereferenced without a null check. A null list throws, and the
                    // outer catch stops binding.
                    if (brand2.size() > 0) {
                        //去除无效品牌以及与品牌1、品牌3重复的品牌
                        brands.addAll(brand2);
                        // The loop walks brand_2 but removes from the copy `brands`, so removing
                        // items does not disturb the iteration.
                        for (ModelRecordBrand brand : brand2) {
                            // Null entries, or entries with no brand_format, are dropped before
                            // their fields are read. The continue keeps the later checks from
                            // dereferencing them.
                            if (brand == null || brand.getBrand_format() == null) {
                                brands.remove(brand);
                                continue;
                            }
                            // An entry is dropped when it has no picture id, a weiba_id of 0, or
                            // the title "无品牌", or when its brand_id matches brand_1 or brand_3.
                            // This keeps those two from appearing twice once they are put at the
                            // front.
                            if (NullUtil.isStringEmpty(brand.getBrand_format().getPic_id_format())) {
                                brands.remove(brand);
                            }
                            if (brand.getBrand_format().getWeiba_id() == 0) {
                                brands.remove(brand);
                            }
                            if ("无品牌".equals(brand.getBrand_format().getTitle())) {
                                brands.remove(brand);
                            }
                            if (currentBrand1 != null && brand.getBrand_id() == currentBrand1.getBrand_id()) {
                                brands.remove(brand);
                            }
                            if (currentBrand3 != null && brand.getBrand_id() == currentBrand3.getBrand_id()) {
                                brands.remove(brand);
                            }
                        }
                    }
                    // brand_3 must pass the same validity checks as the brand_2 entries before it
                    // is put at index 0.
                    if (currentBrand3 != null && currentBrand3.getBrand_format() != null && !NullUtil.isStringEmpty(currentBrand3.getBrand_format().getPic_id_format()) && currentBrand3.getBrand_format().getWeiba_id() != 0 && !"无品牌".equals(currentBrand3.getBrand_format().getTitle())) {
                        brands.add(0, currentBrand3);
                    }

                    // brand_1 is inserted at index 0 after brand_3, so it ends up first and pushes
                    // brand_3 to second place.
                    if (currentBrand1 != null && currentBrand1.getBrand_format() != null && !NullUtil.isStringEmpty(currentBrand1.getBrand_format().getPic_id_format()) && currentBrand1.getBrand_format().getWeiba_id() != 0 && !"无品牌".equals(currentBrand1.getBrand_format().getTitle())) {
                        brands.add(0, currentBrand1);
                    }
                    // The strip container is hidden when no valid brand is left, even though
                    // archive_info exists.
                    holder.getView(R.id.rl_brand_zaiyong).setVisibility(brands.size() > 0 ? View.VISIBLE : View.GONE);
                    RecyclerView rv_brand_zaiyong = holder.getView(R.id.recycler_view_brand_zaiyong);
                    AdapterArchivesListBrand brandAdapter = null;
                    // A recycled row keeps its inner RecyclerView, so the adapter and horizontal
                    // layout manager are created only once per view. Later binds reuse the adapter
                    // and just swap its data.
                    if (rv_brand_zaiyong.getAdapter() == null) {
                        brandAdapter = new AdapterArchivesListBrand(mContext, brands, false);
                        brandAdapter.setHasStableIds(false);
                        rv_brand_zaiyong.setItemAnimator(null);
                        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_brand_zaiyong.setLayoutManager(layoutManager);
                        rv_brand_zaiyong.setAdapter(brandAdapter);
                    } else {
                        brandAdapter = (AdapterArchivesListBrand) rv_brand_zaiyong.getAdapter();
                    }
                    // setNewData runs on both paths, so a reused adapter shows this post's brands
                    // and not the previous row's.
                    brandAdapter.setNewData(brands);

                    // The item listener is replaced on every bind so that it captures the current
                    // post. Any brand tap opens the archive page, not the brand itself.
                    brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id", weibo.getArchive_info().getArchive_id());
                            mContext.startActivity(intent);
                        }
                    });
                    holder.getView(R.id.v_brand_zaiyong).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            final Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id", weibo.getArchive_info().getArchive_id());
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    // Without archive_info the strip is hidden so that a recycled row does not
                    // keep an old one.
                    holder.getView(R.id.rl_brand_zaiyong).setVisibility(View.GONE);
                }
                //图片
                if (NullUtil.isListEmpty(weibo.getImg()) && NullUtil.isListEmpty(weibo.getAttach_info())) {
                    holder.getView(R.id.rl_pic).setVisibility(View.GONE);
                } else {
                    // Images are handled before video on purpose: inflateWeiboVideo shows the
                    // video area only when rl_pic is GONE, and the text layout below reads the
                    // visibility of both areas.
                    holder.getView(R.id.rl_pic).setVisibility(View.VISIBLE);
                    // attach_info wins over img when both are present. img is used only when
                    // attach_info is empty.
                    List<ModelImageAttach> lists = new ArrayList<>();
                    if (!NullUtil.isListEmpty(weibo.getAttach_info())) {
                        lists = weibo.getAttach_info();
                    } else if (NullUtil.isListEmpty(weibo.getAttach_info())) {
                        lists = weibo.getImg();
                    }
                    inflateWeiboImg(((RelativeLayout) holder.getView(R.id.rl_pic)), ((SimpleDraweeView) holder.getView(R.id.iv_pic)),
                            ((LinearLayout) holder.getView(R.id.ll_pic_num)), ((TextView) holder.getView(R.id.tv_pic_num)),
                            lists, weibo);
                }
                //视频
                inflateWeiboVideo(weibo, ((SimpleDraweeView) holder.getView(R.id.iv_video_cover)), ((RelativeLayout) holder.getView(R.id.rl_video)),
                        ((RelativeLayout) holder.getView(R.id.rl_pic)), ((TextView) holder.getView(R.id.tv_hengshu)));
                //精华标识
                holder.getView(R.id.tv_jinghua).setVisibility(weibo.getDigest() == 1 ? View.VISIBLE : View.GONE);
                // 违规指引
                holder.getView(R.id.ll_weifan_guiding).setVisibility(weibo.getIs_bad() == 1 ? View.VISIBLE : View.GONE);

                //帖子正文
                String content = unit.htmlRemoveTag(weibo.getShort_content());
                // Text-only post (no picture, no video): content may run to 7 lines and the title
                // is bold, shown above it when present.
                if (holder.getView(R.id.rl_video).getVisibility() == View.GONE && (holder.getView(R.id.rl_pic).getVisibility() == View.GONE)) {
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, content, ((TextView) holder.getView(R.id.tv_weibo_content)));
                    holder.getView(R.id.tv_weibo_content).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_weibo_content)).setMaxLines(7);
                    ((TextView) holder.getView(R.id.tv_weibo_title)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                        ((TextView) holder.getView(R.id.tv_weibo_title)).setText(weibo.getTitle());
                        holder.getView(R.id.tv_weibo_title).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_weibo_title).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) holder.getView(R.id.tv_weibo_title)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // Media post: a title replaces the content. Without a title, content is capped
                    // at 2 lines and hidden when empty after tag stripping.
                    if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                        ((TextView) holder.getView(R.id.tv_weibo_title)).setText(weibo.getTitle());
                        holder.getView(R.id.tv_weibo_title).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_weibo_content).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_weibo_title).setVisibility(View.GONE);
                        holder.getView(R.id.tv_weibo_content).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.tv_weibo_content)).setMaxLines(2);
                        if (NullUtil.isStringEmpty(content)) {
                            holder.getView(R.id.tv_weibo_content).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_weibo_content).setVisibility(View.VISIBLE);
                        }
                    }
                    // showContentLink runs even when the content view is hidden, so the text is
                    // still there if a later bind makes the view visible.
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, content, ((TextView) holder.getView(R.id.tv_weibo_content)));
                }
                // Content taps and long-presses go through the shared handlers, which read the
                // post from this tag.
                holder.getView(R.id.tv_weibo_content).setTag(R.id.tag_weibo, weibo);
                holder.getView(R.id.tv_weibo_content).setOnClickListener(this);
                //印章
                if (weibo.getStamp_info() == null) {
                    // With no stamp, one is shown only when is_audit is exactly "0". Null, empty
                    // or any other value hides it.
                    if (NullUtil.isStringEmpty(weibo.getIs_audit()) || (!"0".equals(weibo.getIs_audit()))) {
                        holder.getView(R.id.tv_stamp).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_stamp).setVisibility(View.VISIBLE);
                        if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                            // The pending-review stamp is written back into the bean. Later binds
                            // of the same post therefore take the stamp_info branch.
                            weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                        }
                        ((TextView) holder.getView(R.id.tv_stamp)).setText(weibo.getStamp_info().getStamp_title());
                        ((TextView) holder.getView(R.id.tv_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                        ((GradientDrawable) holder.getView(R.id.tv_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    }
                } else {
                    // An existing stamp is replaced by the pending-review one while is_audit is
                    // "0". Color.parseColor throws on a malformed colour string, which ends
                    // binding through the outer catch.
                    holder.getView(R.id.tv_stamp).setVisibility(View.VISIBLE);
                    // mutate() is called on the background before setStroke (below), so the
                    // 2-pixel outline colour changes only this view's drawable, not others sharing
                    // the same resource state.
                    if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                        weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                    }
                    ((TextView) holder.getView(R.id.tv_stamp)).setText(weibo.getStamp_info().getStamp_title());
                    ((TextView) holder.getView(R.id.tv_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    ((GradientDrawable) holder.getView(R.id.tv_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                }

                //浏览量
                ((TextView) holder.getView(R.id.tv_read_count)).setText(weibo.getRead_count() == 0 ? "浏览" : UnitSociax.getWanString(weibo.getRead_count()));

                // Read count: 0 shows the "浏览" label instead of a number; other counts are
                // formatted by getWanString. Both moderation buttons are wrapped in
                // NoLoginClickListener and act on the post bound to this row.
                holder.getView(R.id.tv_add_tuijianchi).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        addTuiJianChi(weibo);
                    }
                });
                holder.getView(R.id.tv_add_weigui).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        addWeiGui(weibo);
                    }
                });

                // Tapping anywhere on the post body opens it with jumpType 0, the same as tapping
                // the content.
                holder.getView(R.id.rl_weibo_item).setOnClickListener(v -> {
                    jumpWeiBoIsNoVideo(weibo, 0);
                });

                // Long-press is enabled on the "recommend_list" tab for posts by other users,
                // which needs a logged-in user from Thinksns.getMy(). Ad posts override that: on
                // for any ad, except inside ActivityUserInfo or ActivityMyWeibo, where it is off
                // even on the recommend tab.
                boolean showChao = false;
                if (Thinksns.getMy() != null && Thinksns.getMy().getUid() != weibo.getUser_info().getUid() && !NullUtil.isStringEmpty(tabType) && tabType.equals("recommend_list")) {
                    showChao = true;
                }
                if (weibo.getIs_ad() == 1) {
                    //广告标识
                    holder.getView(R.id.tv_weibo_ads_tip).setVisibility(View.VISIBLE);
                    if (mContext instanceof ActivityUserInfo || mContext instanceof ActivityMyWeibo) {
                        showChao = false;
                    } else {
                        showChao = true;
                    }
                } else {
                    holder.getView(R.id.tv_weibo_ads_tip).setVisibility(View.GONE);
                }

                // Every view that gets this long-press listener also gets R.id.tag_position,
                // because onLongClick unboxes that tag without a null check.
                if (showChao) {//长按显示遮罩
                    // Only rl_weibo_item also gets tag_weibo here. The others already carry it
                    // from the click setup, or do not need it.
                    holder.getView(R.id.rl_weibo_item).setTag(R.id.tag_position, position);
                    holder.getView(R.id.rl_weibo_item).setTag(R.id.tag_weibo, weibo);
                    holder.getView(R.id.rl_weibo_item).setOnLongClickListener(this);

                    holder.getView(R.id.tv_weibo_content).setTag(R.id.tag_position, position);
                    holder.getView(R.id.tv_weibo_content).setOnLongClickListener(this);

                    holder.getView(R.id.rl_topic_info).setTag(R.id.tag_position, position);
                    holder.getView(R.id.rl_topic_info).setOnLongClickListener(this);

                    holder.getView(R.id.ll_brand).setTag(R.id.tag_position, position);
                    holder.getView(R.id.ll_brand).setOnLongClickListener(this);

                    holder.getView(R.id.iv_weibo_user_head).setTag(R.id.tag_position, position);
                    holder.getView(R.id.iv_weibo_user_head).setOnLongClickListener(this);

                    holder.getView(R.id.tv_weibo_uname).setTag(R.id.tag_position, position);
                    holder.getView(R.id.tv_weibo_uname).setOnLongClickListener(this);

                    holder.getView(R.id.rl_pic).setTag(R.id.tag_position, position);
                    holder.getView(R.id.rl_pic).setOnLongClickListener(this);
                    holder.getView(R.id.rl_video).setTag(R.id.tag_position, position);
                    holder.getView(R.id.rl_video).setOnLongClickListener(this);
                } else {
                    // The listener is removed and long-clickable is then set to false, in that
                    // order. setOnLongClickListener marks a view long-clickable even when passed
                    // null, so skipping the second call would leave recycled views long-clickable.
                    holder.getView(R.id.rl_weibo_item).setOnLongClickListener(null);
                    holder.getView(R.id.rl_weibo_item).setLongClickable(false);
                    holder.getView(R.id.tv_weibo_content).setOnLongClickListener(null);
                    holder.getView(R.id.tv_weibo_content).setLongClickable(false);
                    holder.getView(R.id.rl_topic_info).setOnLongClickListener(null);
                    holder.getView(R.id.rl_topic_info).setLongClickable(false);
                    holder.getView(R.id.ll_brand).setOnLongClickListener(null);
                    holder.getView(R.id.ll_brand).setLongClickable(false);
                    holder.getView(R.id.iv_weibo_user_head).setOnLongClickListener(null);
                    holder.getView(R.id.iv_weibo_user_head).setLongClickable(false);
                    holder.getView(R.id.tv_weibo_uname).setOnLongClickListener(null);
                    holder.getView(R.id.tv_weibo_uname).setLongClickable(false);
                    holder.getView(R.id.rl_pic).setOnLongClickListener(null);
                    holder.getView(R.id.rl_pic).setLongClickable(false);
                    holder.getView(R.id.rl_video).setOnLongClickListener(null);
                    holder.getView(R.id.rl_video).setLongClickable(false);
                }

                // The overlay text depends on the post: ad posts offer closing the ad post, other
                // posts offer hiding this author's posts.
                if (zheZhaoPosition != -10 && zheZhaoPosition == position) {
                    if (weibo.getIs_ad() == 1) {
                        ((TextView) holder.getView(R.id.tv_zhezhao)).setText("关闭这个广告帖");
                    } else {
                        ((TextView) holder.getView(R.id.tv_zhezhao)).setText("不看此人帖子");
                    }
                }
                // The overlay button is rebound on every bind, because a recycled row may still
                // hold an ad insert's close action.
                holder.getView(R.id.tv_zhezhao).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Ad posts are removed from the list in place, exactly like the ad insert
                        // card. Other posts need a login; without one the login screen opens and
                        // nothing is sent.
                        if (weibo.getIs_ad() == 1) {
                            if (rvAdapter != null && rvAdapter instanceof BaseQuickAdapter) {
                                cancelZheZhao();
                                ((BaseQuickAdapter) rvAdapter).getData().remove(position);
                                rvAdapter.notifyItemRemoved(position);
                                rvAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (!Thinksns.isLogin()) {
                                mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                                return;
                            }
                            // The author's uid is sent as "fid" to User/addShieldUser. Nothing is
                            // removed from the list; the toast says the change takes effect after
                            // a refresh.
                            UserInfoBean userBean = weibo.getUser_info();
                            if (userBean != null) {
                                SDKUtil.UMengClick(mContext, "shield_user");
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("fid", String.valueOf(userBean.getUid()));
                                OKhttpUtils.getInstance().doPost(mContext, new String[]{"User", "addShieldUser"}, param, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        // The overlay is cleared on any server reply, success or
                                        // not. onFailure does nothing, so after a network error
                                        // the overlay stays until another action clears it.
                                        cancelZheZhao();
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            ToastUtils.showToastWithImg(mContext, "此人已屏蔽，刷新后立即生效", 10);
                                        } else {
                                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {

                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding ends up here and is only logged, so one bad bean leaves
            // a half-bound row rather than crashing the list.
            e.printStackTrace();
        }
    }

    /**
     * Sizes and shows the video area from the post's video_info. It runs for every plain post and
     * shows video only when the image area is already hidden, so a post with both pictures and
     * video shows only the pictures.
     */
    private void inflateWeiboVideo(final WeiboBean weibo, SimpleDraweeView videoStub, RelativeLayout rlVideo, RelativeLayout rlPic,
                                   TextView tvHengshu) {
        if (weibo.getVideo_info() != null && rlPic.getVisibility() == View.GONE) {
            // With both dimensions non-zero, the height follows the clip's aspect ratio, capped
            // for tall clips. A zero dimension falls back to a fixed height, which also avoids
            // dividing by zero.
            if (weibo.getVideo_info().getFlash_width() != 0 && weibo.getVideo_info().getFlash_height() != 0) {
                // Base height is width × 177/375; the clip ratio is width/height; the cap ratio is
                // 177/244 ≈ 0.7254.
                String space = Arith.div("375", "177");
                String youxiajiao = Arith.div("" + UnitSociax.getWindowWidth(mContext), space);
                String spaceShipin = Arith.div("" + weibo.getVideo_info().getFlash_width(), "" + weibo.getVideo_info().getFlash_height());
                String spaceHengcai = Arith.div("177", "244");
                String bitu = Arith.sub(spaceShipin, spaceHengcai);
                double height = 0;
                // A clip wider than the cap uses base / ratio. For example, a 1080-pixel screen
                // with a 1920×1080 clip gives 509.8 / 1.7778 ≈ 286.7. A 1080×1920 portrait clip
                // (0.5625) gets the cap: 509.8 / 0.7254 ≈ 702.7.
                if (Double.parseDouble(bitu) > 0) {
                    height = Double.parseDouble(Arith.div(youxiajiao, spaceShipin));
                } else {
                    height = Double.parseDouble(Arith.div(youxiajiao, spaceHengcai));
                }
                // Fractions are dropped by the int cast. The width always fills the parent.
                rlVideo.getLayoutParams().height = (int) height;
                rlVideo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Fallback without dimensions: width × 177/375, for example about 509 pixels on a
                // 1080-pixel screen.
                String space = Arith.div("375", "177");
                double height = Double.parseDouble(Arith.div("" + UnitSociax.getWindowWidth(mContext), space));
                rlVideo.getLayoutParams().height = (int) height;
                rlVideo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            rlVideo.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(videoStub, weibo.getVideo_info().getFlashimg(), R.drawable.default_yulin_video);
            rlVideo.setTag(R.id.tag_weibo, weibo);
            // The tag and listener send taps to onClick's rl_video case, which opens the post with
            // jumpType 2.
            rlVideo.setOnClickListener(this);
        } else {
            // Hidden whenever there is no video_info or pictures are showing. The text layout
            // relies on this visibility.
            rlVideo.setVisibility(View.GONE);
        }
    }


    /***
     * 按第一张图片的宽高比设置图片区域大小并加载封面图
     */
    private void inflateWeiboImg(RelativeLayout rlPic, SimpleDraweeView weiboImageStub,
                                 LinearLayout llPicNum, TextView tvPicNum, List<ModelImageAttach> lists, WeiboBean weiBoModel) {

        // An empty list does nothing at all, leaving the size, picture and click listener from the
        // recycled row.
        if (lists.size() > 0) {
            // The count badge appears only for two or more pictures, as "共N张" using the list size.
            if (lists.size() > 1) {
                llPicNum.setVisibility(View.VISIBLE);
                tvPicNum.setText("共" + lists.size() + "张");
                FontUtil.setFont(mContext,tvPicNum);
            } else {
                llPicNum.setVisibility(View.GONE);
            }
            // The first picture's width/height ratio sets the height with the same cap as video.
            // For a 1080-pixel screen and an 800×600 image: 509.8 / 1.333 ≈ 382.3. A 600×900 image
            // (0.667, under 0.7254) gets the capped 702.7.
            if (lists.get(0).getAttach_origin_width() > 0 && lists.get(0).getAttach_origin_height() > 0) {
                String spaceShipin = "";
                String space = Arith.div("375", "177");
                spaceShipin = Arith.div("" + UnitSociax.getWindowWidth(mContext), space);

                // Only the first attachment's original size counts. Later pictures do not affect
                // the layout.
                String imgToHeight = Arith.div("" + lists.get(0).getAttach_origin_width(), "" + lists.get(0).getAttach_origin_height());
                String spaceHengcai = Arith.div("177", "244");
                String bitu = Arith.sub(imgToHeight, spaceHengcai);
                double height = 0;
                if (Double.parseDouble(bitu) > 0) {
                    height = Double.parseDouble(Arith.div(spaceShipin, imgToHeight));
                } else {
                    height = Double.parseDouble(Arith.div(spaceShipin, spaceHengcai));
                }
                rlPic.getLayoutParams().height = (int) height;
                rlPic.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Both size branches load the first attachment's big URL with the same
                // placeholder.
                FrescoUtils.getInstance().setImageUri(weiboImageStub, lists.get(0).getAttach_big(), R.drawable.default_yulin);
            } else {
                String space = Arith.div("375", "177");
                double height = Double.parseDouble(Arith.div("" + UnitSociax.getWindowWidth(mContext), space));
                rlPic.getLayoutParams().height = (int) height;
                rlPic.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                FrescoUtils.getInstance().setImageUri(weiboImageStub, lists.get(0).getAttach_big(), R.drawable.default_yulin);
            }

            final WeiboBean weibo = weiBoModel;                                 //帖子数据
            // Taps are guarded against double clicks and open the post with jumpType 0, like the
            // body.
            rlPic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    jumpWeiBoIsNoVideo(weibo, 0);
                }
            });
        }
    }

    /**
     * Adds a post to the recommend pool. It does nothing when the post is already in it. If it was
     * added before (recommend_num > 0), the user confirms first; otherwise the request goes
     * straight out.
     */
    private void addTuiJianChi(WeiboBean weibo) {
        if (weibo.getIs_recommend_pool() != 1) {
            if (weibo.getRecommend_num() > 0) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                builder.setMessage("此帖已加入过推荐池，是否再次加入？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmed path sends the same Weibo/addRecommendPool request, with
                        // the feed_id as a string, as the direct path below.
                        Map<String, String> param1 = new HashMap<String, String>();
                        param1.put("feed_id", "" + weibo.getFeed_id());
                        OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addRecommendPool"}, param1, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // Success updates the bean locally: pool flag set and count plus
                                // one. The list is then rebound so the button turns grey without
                                // reloading. The server's message is preferred in the toast, with
                                // a fixed fallback text.
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    weibo.setIs_recommend_pool(1);
                                    weibo.setRecommend_num(weibo.getRecommend_num() + 1);
                                    if (rvAdapter != null) {
                                        rvAdapter.notifyDataSetChanged();
                                    }
                                    ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作成功"), 10);
                                } else {
                                    ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                            }
                        });
                    }
                });
                // Cancelling just dismisses the dialog, and the post's state is untouched.
                builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            } else {
                // First-time add: no confirmation, same request and same handling of success and
                // failure.
                Map<String, String> param = new HashMap<String, String>();
                param.put("feed_id", "" + weibo.getFeed_id());
                OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addRecommendPool"}, param, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            weibo.setIs_recommend_pool(1);
                            weibo.setRecommend_num(weibo.getRecommend_num() + 1);
                            if (rvAdapter != null) {
                                rvAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作成功"), 10);
                        } else {
                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                    }
                });
            }
        }
    }

    /**
     * Flags a post as a bad post through Weibo/addBadPost. It does nothing when is_bad_post is
     * already 1. There is no confirmation, and the flag cannot be undone from here.
     */
    private void addWeiGui(WeiboBean weibo) {
        if (weibo.getIs_bad_post() != 1) {
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("feed_id", "" + weibo.getFeed_id());
            OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addBadPost"}, param1, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a successful reply changes the bean. The rebind then greys out the
                    // button, using the same rule as the pool button.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        weibo.setIs_bad_post(1);
                        if (rvAdapter != null) {
                            rvAdapter.notifyDataSetChanged();
                        }
                        ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作成功"), 10);
                    } else {
                        ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "操作失败"), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                }
            });
        }
    }

    /**
     * Dims the window behind when alpha is not exactly 1, and clears the dim at 1. A non-Activity
     * context is ignored.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            final Window window = ((Activity) mContext).getWindow();
            // The alpha is written to the attributes object here, but it takes effect only when
            // setAttributes runs on the UI thread below.
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exact float comparison: only 1 clears FLAG_DIM_BEHIND, so 0.99 still dims.
                    if (bgAlpha == 1) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                    window.setAttributes(lp);
                }
            });
        }
    }

    /**
     * 跳转到视频详情
     *
     * @param weiboBean
     */
    private void jumpToVideoDetail(WeiboBean weiboBean) {
        // Opens the full-screen player with the clip URL and cover. It reads video_info directly,
        // so callers must only use it for posts that have video.
        if (weiboBean != null) {
            SDKUtil.UMengClick(mContext, "post_play_x");
            Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
            intent.putExtra("video_url", weiboBean.getVideo_info().getFlashvar());
            intent.putExtra("image_url", weiboBean.getVideo_info().getFlashimg());
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到微博详情
     *
     * @param weiboBean
     */
    private void jumpToWeiboDetail(WeiboBean weiboBean) {
        // Posts marked empty are ignored. Otherwise an analytics event labelled by context is
        // logged before opening the detail screen.
        if (weiboBean != null && !weiboBean.isEmptyWeibo()) {
            // Home tab labels are matched by substring in a fixed order, and the first match wins.
            // A title containing both "推荐" and "最新" is logged as 推荐, and a title matching none
            // logs nothing.
            if (mContext instanceof ActivityHome && !NullUtil.isStringEmpty(tabTitle)) {
                if (tabTitle.contains("关注")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_关注");
                } else if (tabTitle.contains("推荐")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_推荐");
                } else if (tabTitle.contains("求助")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_求助");
                } else if (tabTitle.contains("精选")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_精选");
                } else if (tabTitle.contains("商情")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_商情");
                } else if (tabTitle.contains("最新")) {
                    SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_tab_最新");
                }
            } else if (mContext instanceof ActivityHome && !NullUtil.isStringEmpty(weibaTabTitle)) {
                // Circle tabs log "<weiba_name>_<weibaTabTitle>". This applies only in
                // ActivityHome when tabTitle is empty.
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", weiba_name + "_" + weibaTabTitle);
            } else if (mContext instanceof ActivitySearch) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_综合搜索");
            } else if (mContext instanceof ActivityTopic) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "话题主页");
            } else if (mContext instanceof ActivityBrandQuanDetail) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "品牌圈详情页");
            }
            // The detail screen opens even when no analytics branch matched.
            Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
            intent.putExtra("weiboBean", weiboBean);
            mContext.startActivity(intent);
        }
    }

    // 跳转到用户详情
    private void jumpToUserInfo(WeiboBean weiboBean) {
        // Returns without navigating when the author is the current user. This relies on setUid;
        // with the default 0, only an author uid of 0 is skipped.
        if (weiboBean != null) {
            boolean fromHome = mContext instanceof ActivityHome;
            //当前用户
            if (uid == weiboBean.getUid()) {
                return;
            }
            Intent intent = new Intent(mContext, ActivityUserInfo.class);
            intent.putExtra("uid", weiboBean.getUid());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The post comes from the tag set during binding, and the view id picks the action.
        // Unknown ids do nothing.
        WeiboBean weiboBean = (WeiboBean) v.getTag(R.id.tag_weibo);
        switch (v.getId()) {
            case R.id.iv_weibo_user_head:
            case R.id.tv_weibo_uname:
                SDKUtil.UMengClick(mContext, "user_space");
                jumpToUserInfo(weiboBean);
                break;
            // Video area taps use jumpType 2, which the fallback paths treat as a video open.
            case R.id.rl_video://视频
                // 跳转到详情
                jumpWeiBoIsNoVideo(weiboBean, 2);
                break;
            case R.id.tv_weibo_content://点击内容跳转
                // 跳转到详情
                jumpWeiBoIsNoVideo(weiboBean, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Decides where a post opens. The post type picks the family (video, image, other), then tab
     * state picks the screen and the jumpType extra, checked in order. jumpType here only matters
     * on the "官方发布" tab and in the fallback branches.
     */
    public void jumpWeiBoIsNoVideo(WeiboBean weiboBean, int jumpType) {
        // Short-video posts open TikTokActivityByTabs wherever a tab rule matches. Without a match
        // they reach the ordinary detail screen through the fallback at the end.
        if (weiboBean.getType() != null && weiboBean.getType().equals("postvideo")) {
            // weibaTabTitle is checked first, so in a circle list it wins over any tabTitle or
            // tabType. apiUrl travels as "data" in this case.
            if (!NullUtil.isStringEmpty(weibaTabTitle)) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 1);
                // The extras passed differ by branch: some add jumpType and data, and the
                // "最新"/"推荐" and "recommend_list" branches pass only the post.
                intent.putExtra("data", apiUrl);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabTitle) && (tabTitle.equals("最新") || tabTitle.equals("推荐"))) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("关注")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 9);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("最新的列表")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 14);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("搜索帖子")) {
                // tabType branches follow. "个人主页全部" and "我的分享" share jumpType 3; the other tab
                // types each get their own number.
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 2);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("主页发现")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 15);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && (tabType.equals("个人主页全部") || tabType.equals("我的分享"))) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 3);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("个人主页精选")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 4);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最热")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 5);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最新")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 6);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题精选")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 7);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("recommend_list")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("单纯跳短视频")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 8);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("官方发布")) {
                // On "官方发布" only a video-area tap (jumpType 2) on a synced post (third_sync_type
                // 1) leaves the short-video screen. Everything else opens TikTokActivityByTabs
                // with jumpType 10.
                if (jumpType == 2) {//视频帖
                    if (weiboBean.getThird_sync_type() == 1) {
                        String content = unit.htmlRemoveTag(weiboBean.getShort_content());
                        List<AtUser> netArr = new LinkedList();
                        // The pattern matches either an http(s) URL or a [bracketed] token. The
                        // first match of either kind in the tag-stripped content is used.
                        String reg = "((https?)://([a-zA-Z0-9\\-.]+)((?:/[a-zA-Z0-9\\-._?,;'+\\&%$=~*!():@\\\\]*)+)?)|(\\[(.+?)\\])";
                        Pattern pattern = Pattern.compile(reg);
                        // The matches are collected in order, but only the first is opened below.
                        final Matcher matcher = pattern.matcher(content);
                        while (matcher.find()) {
                            netArr.add(new AtUser(matcher.group()));
                        }
                        // With a match, its text is opened in NetActivity after a round trip
                        // through Uri.parse. Without one, the in-app player opens instead.
                        if (netArr.size() > 0) {
                            AtUser atUser = netArr.get(0);
                            Uri uri = Uri.parse(atUser.getText());
                            Intent intent = new Intent(mContext, NetActivity.class);
                            intent.putExtra("url", uri.toString());
                            mContext.startActivity(intent);
                        } else {
                            jumpToVideoDetail(weiboBean);
                        }
                    } else {
                        Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                        intent.putExtra("weiboBean", weiboBean);
                        intent.putExtra("jumpType", 10);
                        intent.putExtra("data", data);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weiboBean);
                    intent.putExtra("jumpType", 10);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("粉丝交流")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 11);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("圈内必读")) {
                Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 12);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else {
                // Fallback for video posts: jumpType 1 opens the detail screen scrolled to
                // comments, and any other value opens the plain detail.
                if (jumpType == 1) {//评论
                    Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weiboBean);
                    intent.putExtra("gotoComment", true);
                    mContext.startActivity(intent);
                } else if (jumpType == 2) {//视频帖
                    jumpToWeiboDetail(weiboBean);
                } else {
                    jumpToWeiboDetail(weiboBean);//跳转到帖子详情页
                }
            }
        } else if (weiboBean.getType() != null && weiboBean.getType().equals("postimage")) {//跳转到图片列表
            // Image posts open ActivityWEiBoYuLan, and the first matching tab rule sets its
            // jumpType 0–6. Here "recommend_list" is checked before weibaTabTitle, unlike the
            // video branch.
            if (!NullUtil.isStringEmpty(tabType) && tabType.equals("recommend_list")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 0);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("最新的列表")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 1);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("主页发现")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 2);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(weibaTabTitle)) {
                // Circle lists pass apiUrl as "apiUrl" here, not as "data" as in the video branch.
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 3);
                intent.putExtra("apiUrl", apiUrl);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最热")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 4);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最新")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 5);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题精选")) {
                Intent intent = new Intent(mContext, ActivityWEiBoYuLan.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("jumpType", 6);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            } else {
                // Same fallback as for video posts when no image tab rule matches.
                if (jumpType == 1) {//评论
                    Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weiboBean);
                    intent.putExtra("gotoComment", true);
                    mContext.startActivity(intent);
                } else if (jumpType == 2) {//视频帖
                    jumpToWeiboDetail(weiboBean);
                } else {
                    jumpToWeiboDetail(weiboBean);//跳转到帖子详情页
                }
            }
        } else {//帖子详情
            // Other post types ignore tab state. jumpType 2 opens the in-app video player, which
            // reads video_info and so needs a post that has video.
            if (jumpType == 1) {//评论
                Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                intent.putExtra("weiboBean", weiboBean);
                intent.putExtra("gotoComment", true);
                mContext.startActivity(intent);
            } else if (jumpType == 2) {//视频帖
                jumpToVideoDetail(weiboBean);
            } else {
                jumpToWeiboDetail(weiboBean);//跳转到帖子详情页
            }
        }
    }

    /**
     * Hides the overlay. The list is rebound only when one was showing, which avoids a full
     * refresh on every ad close or shield reply.
     */
    public void cancelZheZhao() {
        if (zheZhaoPosition != -10) {
            zheZhaoPosition = -10;
            rvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is unboxed straight to int, so a view without tag_position throws here. Binding
        // always sets it before attaching this listener.
        int position = ((int) v.getTag(R.id.tag_position));
        WeiboBean weiboBean = (WeiboBean) v.getTag(R.id.tag_weibo);
        // All the listed ids behave the same: they record the row and rebind, so only that row
        // shows the overlay. Any other id is ignored, but the long press is still consumed.
        switch (v.getId()) {
            case R.id.iv_weibo_user_head:
            case R.id.tv_weibo_uname:
            case R.id.rl_pic:
            case R.id.rl_video:
            case R.id.ll_brand:
            case R.id.tv_weibo_content:
            case R.id.rl_topic_info:
            case R.id.rl_weibo_item:
                zheZhaoPosition = position;
                rvAdapter.notifyDataSetChanged();
                break;
        }


        // Returning true consumes the press, so a normal click does not also fire after a long
        // press.
        return true;
    }
}
