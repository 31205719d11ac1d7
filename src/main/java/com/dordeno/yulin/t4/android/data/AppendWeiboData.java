/*
 * Binds post data (WeiboBean) into feed rows and handles taps on them. It serves ListView rows
 * held in a CShawnViewHolder and RecyclerView rows held in a BaseRecyclerViewHolder. On the
 * RecyclerView path it first checks the post for inserted content (circle, archive, live, image or
 * video ad, brand, goods, auction, second-hand goods, topic) and shows one stub in place of the
 * normal post card. Both paths share helpers for the image grid, video cover, follow, like and
 * navigation, and refresh the owning adapter after local changes. The host screen and the tab
 * fields set through the setters steer visibility, analytics labels and which detail screen opens,
 * so callers set them before rows are bound.
 */
package com.dordeno.yulin.t4.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AtUser;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PlanIdeasBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterHotComment;
import com.dordeno.yulin.t4.adapter.AdapterWeiboImagesGridView;
import com.dordeno.yulin.t4.adapter.CShawnViewHolder;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowCloseAds;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.search.ActivitySearch;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityCardBg;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.weibo.NetActivity;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One instance serves one adapter. Views it binds store their post under R.id.tag_weibo and
 * register this object as click listener, which lets onClick recover the post from whichever view
 * was tapped.
 */
public class AppendWeiboData implements View.OnClickListener {
    /**
     * Set only by the ListView constructor; doFollow and doDigg refresh it when it is non-null.
     */
    private BaseAdapter mAdapter;
    /**
     * Set only by the RecyclerView constructor. Besides refreshes, the ad close actions remove
     * rows from its data, but only when it is a RecyclerViewBaseAdapter.
     */
    private RecyclerView.Adapter rvAdapter;
    /**
     * Used to start activities and, through instanceof checks against specific activity classes,
     * to choose visibility, analytics labels and window dimming; backgroundAlpha only acts when
     * this is an Activity.
     */
    private Context mContext;
    /**
     * Provides htmlRemoveTag, used to strip markup from short content before it is displayed or
     * searched for URLs.
     */
    private UnitSociax unit;
    /**
     * Row position of the video ad that should start playing when bound; -1 matches no adapter
     * position, so nothing autoplays until setPlayPosition is called.
     */
    private int playPosition = -1;
    /**
     * Compared with a post author's uid in jumpToUserInfo; on a match no profile screen opens.
     * Defaults to 0 when setUid is not called.
     */
    private int uid;
    /**
     * Home tab label, checked by equals or contains when binding (post time, recommend-pool
     * buttons, shield icon), when choosing analytics labels and when routing video posts.
     */
    private String tabTitle;
    /**
     * Circle name, combined with weibaTabTitle into an analytics label and passed to
     * insertTopicHome.
     */
    private String weiba_name;
    /**
     * When non-empty, video posts open TikTokActivityByTabs with jumpType 1 ahead of every
     * tabTitle and tabType rule; the value "recommend_list" also hides the post time.
     */
    private String weibaTabTitle;
    /**
     * List type label set through the two-argument setTabTitle; drives the brand-admin badge and
     * most of the video routing branches.
     */
    private String tabType;
    /**
     * Sent as the "data" extra only on the weibaTabTitle video route.
     */
    private String apiUrl;
    /**
     * Sent as the "data" extra on most tabType video routes; set together with tabType.
     */
    private String data;
    /**
     * Layout of the "more" popup, inflated in initPopupWindow, so it exists only on the
     * RecyclerView path.
     */
    private View moreView;
    /**
     * Null on the ListView path because only the RecyclerView constructor builds it; the shield
     * click checks for null before showing it.
     */
    private PopupWindow popupWindowMore;
    /**
     * Author of the row whose shield icon was tapped last. It is written just before the popup
     * shows and read by the popup's button, which is how one popup instance is shared across rows.
     */
    private UserInfoBean curUser;

    /**
     * ListView constructor. No popup is built here; the ListView binding hides the shield icon
     * anyway.
     */
    public AppendWeiboData(Context mContext, BaseAdapter mAdapter) {
        this.mContext = mContext;
        unit = new UnitSociax(true);
        this.mAdapter = mAdapter;
    }

    /**
     * RecyclerView constructor. It also builds the shield popup, so the Context must be able to
     * inflate layouts at construction time.
     */
    public AppendWeiboData(Context mContext, RecyclerView.Adapter rvAdapter) {
        this.mContext = mContext;
        unit = new UnitSociax(true);
        this.rvAdapter = rvAdapter;
        initPopupWindow(mContext);
    }

    /**
     * Compared with the bound position in the video-ad branch. Set it before the adapter rebinds
     * that row, otherwise the ad will not autoplay.
     */
    public void setPlayPosition(int position) {
        this.playPosition = position;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    /**
     * Stores the circle name and the tab title together; a non-empty title changes video routing
     * and the analytics label.
     */
    public void setWeibaTabTitle(String weiba_name, String title) {
        this.weibaTabTitle = title;
        this.weiba_name = weiba_name;
    }

    /**
     * Although it shares the name of the one-argument setter, this overload stores data and
     * tabType and leaves tabTitle untouched.
     */
    public void setTabTitle(String data, String tabType) {
        this.tabType = tabType;
        this.data = data;
    }

    /**
     * apiUrl is only read when weibaTabTitle is non-empty and the post is a video.
     */
    public void setApiUrl(String url) {
        this.apiUrl = url;
    }

    /**
     * Binds one ListView row. Each branch sets visibility in both directions because convert views
     * are recycled and would otherwise keep the previous post's state. Exceptions from malformed
     * post data, such as a null user_info, are caught and logged, which leaves the row partly
     * bound.
     */
    public void appendWeiboListViewItem(int position, final WeiboBean weibo, CShawnViewHolder cHolder) {
        try {
            // The ListView layout does not use the shield icon or the ad tip; only the
            // RecyclerView path decides these per post.
            cHolder.getView(R.id.iv_shield_user).setVisibility(View.GONE);
            cHolder.getView(R.id.tv_weibo_ads_tip).setVisibility(View.GONE);
            // The card background shows only when the author has one. Tapping it opens
            // ActivityCardBg with checkedVip set to true, wrapped in NoLoginClickListener.
            if (weibo.getUser_info().getBackground() != null) {
                cHolder.getView(R.id.bg_weibo).setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) cHolder.getView(R.id.bg_weibo), weibo.getUser_info().getBackground().getImg(), R.drawable.transparent);
                cHolder.getView(R.id.bg_weibo).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        Intent intent = new Intent(mContext, ActivityCardBg.class);
                        intent.putExtra("checkedVip", true);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                cHolder.getView(R.id.bg_weibo).setVisibility(View.GONE);
            }
            // The top spacer appears only above the first row: position 0 shows it, position 1
            // hides it.
            cHolder.getView(R.id.v_margin_top).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            GlideUtils.getInstance().glideLoadWithCircle(
                    mContext,
                    weibo.getUser_info().getAvatar().getAvatar_middle(),
                    (ImageView) cHolder.getView(R.id.iv_weibo_user_head),
                    com.dordeno.tschat.R.drawable.default_user);
            if (weibo.getUser_info().getHeadwear() != null) {
                cHolder.getView(R.id.iv_weibo_user_award).setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) cHolder.getView(R.id.iv_weibo_user_award), weibo.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
            } else {
                cHolder.getView(R.id.iv_weibo_user_award).setVisibility(View.GONE);
            }
            // The first user_group entry is loaded as a badge image. Whether this list is empty
            // also decides, further down, between the text follow button and the animated one.
            if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                Glide.with(mContext)
                        .load(weibo.getUser_info().getUser_group().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) cHolder.getView(R.id.image_group));
                cHolder.getView(R.id.image_group).setVisibility(View.VISIBLE);
            } else {
                cHolder.getView(R.id.image_group).setVisibility(View.GONE);
            }
            ((TextView) cHolder.getView(R.id.tv_weibo_uname)).setText(weibo.getUser_info().getUname());
            // These tags let onClick find the post: both the avatar and the name go to
            // jumpToUserInfo through the shared listener.
            cHolder.getView(R.id.iv_weibo_user_head).setTag(R.id.tag_weibo, weibo);
            cHolder.getView(R.id.tv_weibo_uname).setTag(R.id.tag_weibo, weibo);
            cHolder.getView(R.id.iv_weibo_user_head).setOnClickListener(this);
            cHolder.getView(R.id.tv_weibo_uname).setOnClickListener(this);
            ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setText(TimeHelper.friendlyTime(weibo.getPublish_time() + ""));
            // Clears any archive listener left on a recycled view before the from-line is decided;
            // the archive branch below may add one again.
            cHolder.getView(R.id.tv_weibo_from).setOnClickListener(null);
            cHolder.getView(R.id.tv_weibo_from).setClickable(false);
            // Precedence is certification text first, then a from-string longer than two
            // characters (an archive link if archive_id > 0, otherwise a circle link), else the
            // line is hidden. A from-string of exactly two characters is therefore hidden.
            if (!NullUtil.isStringEmpty(weibo.getUser_info().getCertInfo())) {
                cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText(weibo.getUser_info().getCertInfo());
            } else if (!NullUtil.isStringEmpty(weibo.getFrom()) && weibo.getFrom().length() > 2) {
                // Archive posts replace the from-string with a fixed label, and tapping it opens
                // the archive page for that archive_id.
                if (weibo.getArchive_id() > 0) {
                    cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                    ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText("来自TA的档案");
                    ((TextView) cHolder.getView(R.id.tv_weibo_from)).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id", weibo.getArchive_id());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                    SpannableString ss = new SpannableString(weibo.getFrom());
                    // Both spans run from index 2 to the end, so the first two characters keep the
                    // default color and are not tappable. For example, a 6-character string gets
                    // grey, tappable characters 2 to 5.
                    ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999)), 2, weibo.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The ClickableSpan gets taps only because CustomMovementMethod is installed
                    // on the TextView below; without a movement method, span clicks are not
                    // dispatched.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Nothing happens unless the post has circle info and a positive
                            // circle id. A cid of 3 opens the brand circle screen; any other cid
                            // opens the interest circle screen.
                            if (weibo.getWeiba_info() != null && weibo.getWeiba_id() > 0) {
                                Intent intent;
                                if (weibo.getWeiba_info().getCid() == 3) {
                                    intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                                } else {
                                    intent = new Intent(mContext, ActivityInterestQuanDetail.class);
                                }
                                intent.putExtra("weiba_id", weibo.getWeiba_id());
                                mContext.startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下划线
                            ds.setUnderlineText(false);
                        }
                    }, 2, weibo.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) cHolder.getView(R.id.tv_weibo_from)).setMovementMethod(CustomMovementMethod.getInstance());
                    ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText(ss);
                }
            } else {
                cHolder.getView(R.id.tv_weibo_from).setVisibility(View.GONE);
            }
            ((ImageView) cHolder.getView(R.id.img_level)).setImageResource(UnitSociax.getResId(mContext, "icon_level" + weibo.getUser_info().getLevel().getLevel(), "drawable"));

            // Follow controls appear only when following != 1. A non-empty user_group swaps the
            // text button for the animated one, and the author's own posts hide both.
            if (weibo.getUser_info().getFollow_state().getFollowing() != 1) {
                if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                    cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                    cHolder.getView(R.id.gif_add_follow).setVisibility(View.VISIBLE);
                } else {
                    cHolder.getView(R.id.tv_add_follow).setVisibility(View.VISIBLE);
                    cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                }
                if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == weibo.getUser_info().getUid()) {
                    //自己不显示关注按钮
                    cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                    cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                }
            } else {
                cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
            }
            // Only the first topic is shown, and the block is hidden when the host screen is
            // itself an ActivityTopic.
            if (NullUtil.isListEmpty(weibo.getTopic_info()) || mContext instanceof ActivityTopic) {
                cHolder.getView(R.id.rl_topic_info).setVisibility(View.GONE);
            } else {
                cHolder.getView(R.id.rl_topic_info).setVisibility(View.VISIBLE);
                UIImageLoader.getInstance(mContext).displayImageWithDefault(weibo.getTopic_info().get(0).getPic_120(), (ImageView) cHolder.getView(R.id.iv_topic_small_image), R.drawable.default_topic);
                ((TextView) cHolder.getView(R.id.tv_topic_name)).setText("#" + weibo.getTopic_info().get(0).getTopic_name() + "#");
                ((TextView) cHolder.getView(R.id.tv_weibo_count)).setText(weibo.getTopic_info().get(0).getCount() + "条帖子");
                cHolder.getView(R.id.rl_topic_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ActivityTopic.class);
                        intent.putExtra("topic_name", weibo.getTopic_info().get(0).getTopic_name());
                        mContext.startActivity(intent);
                    }
                });
            }

            // The brand-admin badge shows for is_brand_admin == 1, except for the six listed
            // tabType values, where it stays hidden.
            if (NullUtil.isStringEmpty(tabType)) {
                cHolder.getView(R.id.iv_nb_brand).setVisibility(weibo.getIs_brand_admin() == 1 ? View.VISIBLE : View.GONE);
            } else if (tabType.equals("个人主页全部") || tabType.equals("我的分享") || tabType.equals("个人主页精选") || tabType.equals("官方发布") || tabType.equals("粉丝交流") || tabType.equals("圈内必读")) {
                cHolder.getView(R.id.iv_nb_brand).setVisibility(View.GONE);
            } else {
                cHolder.getView(R.id.iv_nb_brand).setVisibility(weibo.getIs_brand_admin() == 1 ? View.VISIBLE : View.GONE);
            }
            // The title text is set even when the row is hidden, so the view keeps no stale title
            // from a recycled row.
            cHolder.getView(R.id.ll_title).setVisibility(!NullUtil.isStringEmpty(weibo.getTitle()) ? View.VISIBLE : View.GONE);
            ((TextView) cHolder.getView(R.id.tv_weibo_title)).setText(weibo.getTitle());
            // Markup is stripped here before showContentLink renders the content.
            String shortcontent = unit.htmlRemoveTag(weibo.getShort_content());

            // No stamp is drawn when stamp_info is null and the audit flag is anything but "0".
            // Otherwise a stamp is drawn, and an audit flag of "0" replaces stamp_info with the
            // red pending-review stamp; this also fills a null stamp_info before it is read. An
            // unparseable stamp color makes Color.parseColor throw, and the outer catch absorbs
            // it.
            if (weibo.getStamp_info() == null && (NullUtil.isStringEmpty(weibo.getIs_audit()) || !"0".equals(weibo.getIs_audit()))) {
                cHolder.getView(R.id.tv_title_stamp).setVisibility(View.GONE);
                cHolder.getView(R.id.tv_content_stamp).setVisibility(View.GONE);
                UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
            } else {
                // With a title, the stamp sits beside the title and the content renders without a
                // prefix. Without a title, the stamp sits in the content row and its title is
                // passed to showContentLink. mutate() gives each background its own drawable
                // state, so the stroke color does not spread to other views sharing that drawable
                // resource.
                if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                    cHolder.getView(R.id.tv_title_stamp).setVisibility(View.VISIBLE);
                    cHolder.getView(R.id.tv_content_stamp).setVisibility(View.GONE);
                    if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                        weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                    }
                    ((TextView) cHolder.getView(R.id.tv_title_stamp)).setText(weibo.getStamp_info().getStamp_title());
                    ((TextView) cHolder.getView(R.id.tv_title_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    ((GradientDrawable) cHolder.getView(R.id.tv_title_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
                } else {
                    cHolder.getView(R.id.tv_title_stamp).setVisibility(View.GONE);
                    cHolder.getView(R.id.tv_content_stamp).setVisibility(View.VISIBLE);
                    if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                        weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                    }
                    ((TextView) cHolder.getView(R.id.tv_content_stamp)).setText(weibo.getStamp_info().getStamp_title());
                    ((TextView) cHolder.getView(R.id.tv_content_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    ((GradientDrawable) cHolder.getView(R.id.tv_content_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), weibo.getStamp_info().getStamp_title(), shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
                }
            }
            // Tagged so a tap on the content text goes through onClick to the detail route with
            // jumpType 0.
            cHolder.getView(R.id.tv_weibo_content).setTag(R.id.tag_weibo, weibo);
            cHolder.getView(R.id.tv_weibo_content).setOnClickListener(this);

            // 图片或附件不为空时显示图片
            if (!NullUtil.isListEmpty(weibo.getImg()) || !NullUtil.isListEmpty(weibo.getAttach_info())) {
                // attach_info wins over img when both exist. The chosen list is non-empty because
                // the enclosing check requires at least one of them to be non-empty.
                cHolder.getView(R.id.gv_images).setVisibility(View.VISIBLE);

                List<ModelImageAttach> mAttachs = new ArrayList<>();
                if (!NullUtil.isListEmpty(weibo.getAttach_info())) {
                    mAttachs = weibo.getAttach_info();
                } else if (NullUtil.isListEmpty(weibo.getAttach_info())) {
                    mAttachs = weibo.getImg();
                }

                // Grid visibility must be final before inflateWeiboVideo runs below, because the
                // video cover is shown only when this grid is GONE; images win when a post has
                // both.
                inflateWeiboImgsByGridView((GridViewNoScroll) cHolder.getView(R.id.gv_images), mAttachs);

            } else {
                cHolder.getView(R.id.gv_images).setVisibility(View.GONE);
            }

            //视频
            inflateWeiboVideo(weibo, (SimpleDraweeView) cHolder.getView(R.id.iv_video_cover), (RelativeLayout) cHolder.getView(R.id.rl_video), (GridViewNoScroll) cHolder.getView(R.id.gv_images), (TextView) cHolder.getView(R.id.tv_hengshu));

            // The digest badge shows only for digest == 1.
            cHolder.getView(R.id.iv_digest).setVisibility(weibo.getDigest() == 1 ? View.VISIBLE : View.GONE);
            //围观指南 为1的时候可见，其他情况下不可见
            cHolder.getView(R.id.ll_weifan_guiding).setVisibility(weibo.getIs_bad() == 1 ? View.VISIBLE : View.GONE);

            // 热门评论列表
            if (!NullUtil.isListEmpty(weibo.getHot_comment_info())) {
                // A new AdapterHotComment is created on every bind. Tapping a hot comment opens
                // the post through jumpType 0, the same route as tapping the row.
                cHolder.getView(R.id.lv_hot_comment).setVisibility(View.VISIBLE);
                cHolder.getView(R.id.rl_hot_comment).setVisibility(View.VISIBLE);
                AdapterHotComment adapterHotComment = new AdapterHotComment(mContext, weibo.getHot_comment_info());
                ((ListView) cHolder.getView(R.id.lv_hot_comment)).setAdapter(adapterHotComment);
                adapterHotComment.setOnHotCommentClickListener(new AdapterHotComment.OnHotCommentClickListener() {
                    @Override
                    public void onhotClick() {
                        jumpWeiBoIsNoVideo(weibo, 0);
                    }
                });
            } else {
                cHolder.getView(R.id.lv_hot_comment).setVisibility(View.GONE);
                cHolder.getView(R.id.rl_hot_comment).setVisibility(View.GONE);
            }

            ((TextView) cHolder.getView(R.id.tv_read_count)).setText(weibo.getRead_count() == 0 ? "浏览" : UnitSociax.getWanString(weibo.getRead_count()));

            ((TextView) cHolder.getView(R.id.tv_comment_count)).setText(weibo.getComment_count() == 0 ? "评论" : UnitSociax.getWanString(weibo.getComment_count()));

            ((TextView) cHolder.getView(R.id.tv_digg_count)).setText(weibo.getDigg_count() == 0 ? "点赞" : UnitSociax.getWanString(weibo.getDigg_count()));

            ((ImageView) cHolder.getView(R.id.iv_digg_status)).setImageResource(weibo.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);


            // The text and animated follow buttons both call doFollow. The view counts above show
            // a plain label at zero and getWanString otherwise.
            cHolder.getView(R.id.tv_add_follow).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    doFollow(weibo);
                }
            });

            cHolder.getView(R.id.gif_add_follow).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    doFollow(weibo);
                }
            });

            // The tapped container and the heart icon are passed separately: doDigg disables the
            // container for the length of the request and animates the icon.
            cHolder.getView(R.id.ll_do_digg).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    doDigg(v, cHolder.getView(R.id.iv_digg_status), weibo);
                }
            });

            // jumpType 1 makes the non-video-routed detail screen open at the comments.
            cHolder.getView(R.id.ll_do_comment).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    jumpWeiBoIsNoVideo(weibo, 1);
                }
            });
        } catch (Exception e) {
            // Anything thrown while binding is logged with a home-feed prefix and otherwise
            // ignored.
            e.printStackTrace();
            LogUtil.print("首页Exception：" + e.getMessage());
        }

        // Set outside the try, so the row stays tappable even when binding stopped part way.
        cHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWeiBoIsNoVideo(weibo, 0);
            }
        });
    }

    /**
     * Binds one RecyclerView row. The post's insert lists are checked in a fixed order and the
     * first non-empty one wins: circle, archive, live, ad, brand, goods, auction goods, shop
     * goods, topic, home topic. The normal post card is bound only when none is present.
     * Exceptions are printed and swallowed, which leaves the row partly bound.
     */
    public void appendWeiboRecyclerViewItem(int position, final WeiboBean weibo, RecyclerView.ViewHolder holder) {
        try {
            // The holder must be a BaseRecyclerViewHolder; any other type throws
            // ClassCastException, which the catch below absorbs.
            BaseRecyclerViewHolder cHolder = (BaseRecyclerViewHolder) holder;
            if (!NullUtil.isListEmpty(weibo.getInsert_weiba())) {
                // showInsertStub(false) hides every stub and the card, and the insert helper then
                // shows its own stub. Calling ViewStub.setVisibility after inflation applies to
                // the inflated layout, so this also hides layouts left over from a recycled row.
                showInsertStub(cHolder, false);
                UnitSociax.insertWeiba(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_weiba), weibo.getInsert_weiba());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_archives())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertRecord(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_record), weibo.getInsert_archives());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_live())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertLive(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_live), weibo.getInsert_live());
            } else if (weibo.getInsert_ads() != null && !NullUtil.isListEmpty(weibo.getInsert_ads().getPlan_ideas())) {
                // Only the first plan idea is used. attach_type 1 uses the image-ad stub and 2 the
                // video-ad stub; any other value leaves both hidden, so the row shows nothing.
                showInsertStub(cHolder, false);
                //1:图片，2：视频
                if (weibo.getInsert_ads().getAttach_type() == 1) {
                    cHolder.getView(R.id.stub_weibo_video_ads).setVisibility(View.GONE);
                    LinearLayout ll_insert_ads = null;
                    ViewStub stubAds = (ViewStub) cHolder.getView(R.id.stub_weibo_ads);
                    PlanIdeasBean planIdeasBean = weibo.getInsert_ads().getPlan_ideas().get(0);
                    // ViewStub 只能 inflate 一次，之后从 tag 中取出已 inflate 的布局
                    try {
                        // ViewStub.inflate removes the stub from its parent, so calling it again
                        // on a recycled row throws. The catch then makes the already inflated
                        // layout visible through the stub and reads that layout from the tag saved
                        // on first inflation.
                        ll_insert_ads = (LinearLayout) stubAds.inflate();
                        stubAds.setTag(R.id.ll_insert_ads, ll_insert_ads);
                    } catch (Exception e) {
                        stubAds.setVisibility(View.VISIBLE);
                        ll_insert_ads = (LinearLayout) stubAds.getTag(R.id.ll_insert_ads);
                    } finally {
                        // The finally block binds the layout whichever branch ran above; if no
                        // layout was found, binding is skipped.
                        if (ll_insert_ads != null && mContext != null) {
                            TextView tv_ads_title = ll_insert_ads.findViewById(R.id.tv_ads_title);
                            SimpleDraweeView iv_ads_img = ll_insert_ads.findViewById(R.id.iv_ads_img);
                            ImageView iv_close_ads = ll_insert_ads.findViewById(R.id.iv_close_ads);
                            TextView tv_ads_tip = ll_insert_ads.findViewById(R.id.tv_ads_tip);
                            // The ad tip shows only when is_ad_tips == 1.
                            tv_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            tv_ads_title.setText(planIdeasBean.getIdea_title());
                            FrescoUtils.getInstance().setImageUri(iv_ads_img, planIdeasBean.getAttach_info().getAttach_middle(), R.drawable.default_yulin_slide);
                            // Close shows PopupWindowCloseAds just under the icon (10 px up) with
                            // the window dimmed to 0.4. Confirming removes the item at the
                            // position captured at bind time from the adapter's data, then
                            // notifies a removal and a full refresh.
                            iv_close_ads.setOnClickListener(v -> {
                                PopupWindowCloseAds pwCloseAds = new PopupWindowCloseAds(mContext);
                                pwCloseAds.backgroundAlpha(0.4f);
                                pwCloseAds.showAsDropDown(iv_close_ads, 0, -10);
                                pwCloseAds.setOnCloseAdsClickListener(() -> {
                                    if (rvAdapter != null && rvAdapter instanceof RecyclerViewBaseAdapter) {
                                        ((RecyclerViewBaseAdapter) rvAdapter).getData().remove(position);
                                        rvAdapter.notifyItemRemoved(position);
                                        rvAdapter.notifyDataSetChanged();
                                    }
                                });
                            });
                            // Tapping the ad body builds a ModelAds from the insert's target type
                            // and parameter and hands it to adsAndNotificationJump.
                            ll_insert_ads.setOnClickListener(v -> {
                                UnitSociax.adsAndNotificationJump(
                                        new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param())
                                        , null
                                        , mContext);
                            });
                        }
                    }
                } else if (weibo.getInsert_ads().getAttach_type() == 2) {
                    // 视频广告
                    cHolder.getView(R.id.stub_weibo_ads).setVisibility(View.GONE);
                    RelativeLayout rl_insert_video_ads = null;
                    // Uses the same inflate-once pattern as the image ad, with the inflated layout
                    // kept under R.id.rl_insert_video_ads.
                    ViewStub stubVideoAds = (ViewStub) cHolder.getView(R.id.stub_weibo_video_ads);
                    PlanIdeasBean planIdeasBean = weibo.getInsert_ads().getPlan_ideas().get(0);
                    // ViewStub 只能 inflate 一次，之后从 tag 中取出已 inflate 的布局
                    try {
                        rl_insert_video_ads = (RelativeLayout) stubVideoAds.inflate();
                        stubVideoAds.setTag(R.id.rl_insert_video_ads, rl_insert_video_ads);
                    } catch (Exception e) {
                        stubVideoAds.setVisibility(View.VISIBLE);
                        rl_insert_video_ads = (RelativeLayout) stubVideoAds.getTag(R.id.rl_insert_video_ads);
                    } finally {
                        if (rl_insert_video_ads != null && mContext != null) {
                            ImageView iv_close_video_ads = rl_insert_video_ads.findViewById(R.id.iv_close_video_ads);
                            TextView tv_video_ads_title = rl_insert_video_ads.findViewById(R.id.tv_video_ads_title);
                            TextView tv_video_ads_tip = rl_insert_video_ads.findViewById(R.id.tv_video_ads_tip);
                            CardView cv_video_ads = rl_insert_video_ads.findViewById(R.id.cv_video_ads);
                            //按照375/193 等比例计算cardView的高度
                            int height = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "193") + ""));
                            // The card height is the window width scaled by 193/375; a 1080-pixel
                            // window gives about 1080 / 1.943 ≈ 555 px. The width is the window
                            // minus 32 dp, e.g. 1080 − 96 = 984 px at 3x density.
                            cv_video_ads.getLayoutParams().height = height;
                            cv_video_ads.getLayoutParams().width = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 32);
                            JzvdWeiboAds jzvd_ads = rl_insert_video_ads.findViewById(R.id.jzvd_ads);
                            JzvdWeiboAds.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
                            jzvd_ads.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Video ads start muted; the cover is loaded through Glide into the
                            // player's thumbnail view.
                            jzvd_ads.setMute(true);
                            jzvd_ads.setUp(planIdeasBean.getVideo_info().getFlashvar(), "", Jzvd.SCREEN_NORMAL);
                            jzvd_ads.setOnVideoClickListener(() -> {
                                UnitSociax.adsAndNotificationJump(
                                        new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param())
                                        , null
                                        , mContext);
                            });
                            Glide.with(mContext).load(planIdeasBean.getVideo_info().getFlashimg()).into(jzvd_ads.thumbImageView);
                            //当前播放位置是此条时自动播放
                            if (playPosition == position) {
                                // Autoplay is started by simulating a tap on the player's start
                                // button when this position equals playPosition; with the default
                                // of -1, no row matches.
                                jzvd_ads.startButton.performClick();
                            }
                            tv_video_ads_title.setText(planIdeasBean.getIdea_title());
                            tv_video_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);

                            // Same close flow as the image ad: confirm in PopupWindowCloseAds,
                            // then the captured position is removed from the adapter data.
                            iv_close_video_ads.setOnClickListener(v -> {
                                PopupWindowCloseAds pwCloseAds = new PopupWindowCloseAds(mContext);
                                pwCloseAds.backgroundAlpha(0.4f);
                                pwCloseAds.showAsDropDown(iv_close_video_ads, 0, -10);
                                pwCloseAds.setOnCloseAdsClickListener(() -> {
                                    if (rvAdapter != null && rvAdapter instanceof RecyclerViewBaseAdapter) {
                                        ((RecyclerViewBaseAdapter) rvAdapter).getData().remove(position);
                                        rvAdapter.notifyItemRemoved(position);
                                        rvAdapter.notifyDataSetChanged();
                                    }
                                });
                            });
                            rl_insert_video_ads.setOnClickListener(v -> {
                                UnitSociax.adsAndNotificationJump(
                                        new ModelAds(weibo.getInsert_ads().getTarget_type(), weibo.getInsert_ads().getTarget_param())
                                        , null
                                        , mContext);
                            });
                        }
                    }
                }
            } else if (!NullUtil.isListEmpty(weibo.getInsert_brand_weiba())) {
                // Brand, goods, auction and shop-goods inserts each hand their list to a
                // UnitSociax helper together with their own stub.
                showInsertStub(cHolder, false);
                UnitSociax.insertBrand(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_brand), weibo.getInsert_brand_weiba());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_goods())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertGoods(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_goods), weibo.getInsert_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_auction_goods())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertAuctionGoods(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_auction), weibo.getInsert_auction_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_shop_goods())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertErshouGoods(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_shop_goods), weibo.getInsert_shop_goods());
            } else if (!NullUtil.isListEmpty(weibo.getInsert_topic())) {
                showInsertStub(cHolder, false);
                // insert_topic items are copied into a SociaxItem list for insertTopicHome; this
                // branch and the next use the same topic_home stub.
                ArrayList<SociaxItem> list = new ArrayList<SociaxItem>();
                list.addAll(weibo.getInsert_topic());
                UnitSociax.insertTopicHome(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_topic_home), weibo, list, weiba_name);
            } else if (!NullUtil.isListEmpty(weibo.getInsert_topic_home())) {
                showInsertStub(cHolder, false);
                UnitSociax.insertTopicHome(mContext, (ViewStub) cHolder.getView(R.id.stub_weibo_topic_home), weibo, weibo.getInsert_topic_home(), weiba_name);
            } else {
                // Normal post card: all stubs hidden and the card shown. The rest mirrors the
                // ListView binding, with extra VIP, recommend-pool, goods, shield and ad-tip
                // handling.
                showInsertStub(cHolder, true);

                cHolder.getView(R.id.rl_weibo_item).setVisibility(View.VISIBLE);
                if (weibo.getUser_info().getBackground() != null) {
                    cHolder.getView(R.id.bg_weibo).setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) cHolder.getView(R.id.bg_weibo), weibo.getUser_info().getBackground().getImg(), R.drawable.transparent);
                    cHolder.getView(R.id.bg_weibo).setOnClickListener(new NoLoginClickListener() {
                        @Override
                        public void onNoLoginClick(View v) {
                            Intent intent = new Intent(mContext, ActivityCardBg.class);
                            intent.putExtra("checkedVip", true);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    cHolder.getView(R.id.bg_weibo).setVisibility(View.GONE);
                }

                GlideUtils.getInstance().glideLoadWithCircle(
                        mContext,
                        weibo.getUser_info().getAvatar().getAvatar_middle(),
                        (ImageView) cHolder.getView(R.id.iv_weibo_user_head),
                        com.dordeno.tschat.R.drawable.default_user);
                if (weibo.getUser_info().getHeadwear() != null) {
                    cHolder.getView(R.id.iv_weibo_user_award).setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) cHolder.getView(R.id.iv_weibo_user_award), weibo.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
                } else {
                    cHolder.getView(R.id.iv_weibo_user_award).setVisibility(View.GONE);
                }

                // The badge is loaded through GlideUtils, with -1 passed as the placeholder
                // argument.
                if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                    GlideUtils.getInstance().glideLoad(mContext, weibo.getUser_info().getUser_group().get(0),
                            ((ImageView) cHolder.getView(R.id.image_group)), -1);
                    cHolder.getView(R.id.image_group).setVisibility(View.VISIBLE);
                } else {
                    cHolder.getView(R.id.image_group).setVisibility(View.GONE);
                }
                cHolder.getView(R.id.iv_weibo_user_head).setTag(R.id.tag_weibo, weibo);
                cHolder.getView(R.id.tv_weibo_uname).setTag(R.id.tag_weibo, weibo);
                cHolder.getView(R.id.iv_weibo_user_head).setOnClickListener(this);
                cHolder.getView(R.id.tv_weibo_uname).setOnClickListener(this);
                ((TextView) cHolder.getView(R.id.tv_weibo_uname)).setText(weibo.getUser_info().getUname());
                ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setText(TimeHelper.friendlyTime(weibo.getPublish_time() + ""));
                // Post time is hidden on recommend lists, detected by weibaTabTitle equal to
                // "recommend_list", tabTitle equal to "推荐" or tabType equal to "recommend_list".
                // It is shown in every other case, which also resets recycled rows.
                if (!NullUtil.isStringEmpty(weibaTabTitle) && weibaTabTitle.equals("recommend_list")) {
                    ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setVisibility(View.GONE);
                } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("推荐")) {
                    ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setVisibility(View.GONE);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("recommend_list")) {
                    ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setVisibility(View.GONE);
                } else {
                    ((TextView) cHolder.getView(R.id.tv_weibo_ctime)).setVisibility(View.VISIBLE);
                }

                // Same from-line reset and precedence as the ListView path: certification, then
                // archive or circle link, else hidden.
                cHolder.getView(R.id.tv_weibo_from).setOnClickListener(null);
                cHolder.getView(R.id.tv_weibo_from).setClickable(false);
                if (!NullUtil.isStringEmpty(weibo.getUser_info().getCertInfo())) {
                    cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                    ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText(weibo.getUser_info().getCertInfo());
                } else if (!NullUtil.isStringEmpty(weibo.getFrom()) && weibo.getFrom().length() > 2) {
                    if (weibo.getArchive_id() > 0) {
                        cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                        ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText("来自TA的档案");
                        ((TextView) cHolder.getView(R.id.tv_weibo_from)).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                                intent.putExtra("archive_id", weibo.getArchive_id());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        cHolder.getView(R.id.tv_weibo_from).setVisibility(View.VISIBLE);
                        SpannableString ss = new SpannableString(weibo.getFrom());
                        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999)), 2, weibo.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (weibo.getWeiba_info() != null && weibo.getWeiba_id() > 0) {
                                    Intent intent;
                                    if (weibo.getWeiba_info().getCid() == 3) {
                                        intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                                    } else {
                                        intent = new Intent(mContext, ActivityInterestQuanDetail.class);
                                    }
                                    intent.putExtra("weiba_id", weibo.getWeiba_id());
                                    mContext.startActivity(intent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                //去掉下划线
                                ds.setUnderlineText(false);
                            }
                        }, 2, weibo.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((TextView) cHolder.getView(R.id.tv_weibo_from)).setMovementMethod(CustomMovementMethod.getInstance());
                        ((TextView) cHolder.getView(R.id.tv_weibo_from)).setText(ss);
                    }
                } else {
                    cHolder.getView(R.id.tv_weibo_from).setVisibility(View.GONE);
                }

                // The level icon is made visible first because a valid VIP on a previous row may
                // have hidden it.
                cHolder.getView(R.id.img_level).setVisibility(View.VISIBLE);
                ((ImageView) cHolder.getView(R.id.img_level)).setImageResource(UnitSociax.getResId(mContext, "icon_level" + weibo.getUser_info().getLevel().getLevel(), "drawable"));

                // vip_info decides the badge. Type 0 hides the VIP icon. Types 1 and 2 with a
                // valid VIP hide the level icon and show "vip" or "super_vip" plus the level; for
                // example, type 2 at level 3 looks up the drawable "super_vip3". An invalid VIP
                // keeps the level icon and hides the VIP icon.
                if (weibo.getUser_info().getVip_info() != null) {
                    int vipType = weibo.getUser_info().getVip_info().getCurrent_vip_type();
                    if (vipType == 0) {
                        cHolder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                    } else if (vipType == 1) {
                        if (weibo.getUser_info().getVip_info().isIs_valid()) {
                            cHolder.getView(R.id.img_level).setVisibility(View.GONE);
                            cHolder.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                            ((ImageView) cHolder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            cHolder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                        }

                    } else if (vipType == 2) {
                        if (weibo.getUser_info().getVip_info().isIs_valid()) {
                            cHolder.getView(R.id.img_level).setVisibility(View.GONE);
                            cHolder.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                            ((ImageView) cHolder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "super_vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            cHolder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                        }
                    }
                } else {
                    cHolder.getView(R.id.img_vip_level).setVisibility(View.GONE);
                }

                // Same follow-control rule as the ListView path: shown when not following,
                // animated when user_group is non-empty, hidden on the author's own posts.
                if (weibo.getUser_info().getFollow_state().getFollowing() != 1) {
                    if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                        cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                        cHolder.getView(R.id.gif_add_follow).setVisibility(View.VISIBLE);
                    } else {
                        cHolder.getView(R.id.tv_add_follow).setVisibility(View.VISIBLE);
                        cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                    }
                    if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == weibo.getUser_info().getUid()) {
                        //自己不显示关注按钮
                        cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                        cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                    }
                } else {
                    cHolder.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                    cHolder.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                }

                // The recommend-pool and violation buttons appear only when tabTitle contains that
                // marker. Each turns grey once its flag is 1 and stays blue while the action is
                // still available.
                if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.contains("最新有加入推荐池")) {
                    cHolder.getView(R.id.tv_add_tuijianchi).setVisibility(View.VISIBLE);
                    cHolder.getView(R.id.tv_add_weigui).setVisibility(View.VISIBLE);
                    if (weibo.getIs_recommend_pool() == 1) {
                        cHolder.getView(R.id.tv_add_tuijianchi).setBackgroundResource(R.drawable.round_stroke_ccc_35_white_in);
                        ((TextView) cHolder.getView(R.id.tv_add_tuijianchi)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));

                    } else {
                        cHolder.getView(R.id.tv_add_tuijianchi).setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue_white_in);
                        ((TextView) cHolder.getView(R.id.tv_add_tuijianchi)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    }
                    if (weibo.getIs_bad_post() == 1) {
                        cHolder.getView(R.id.tv_add_weigui).setBackgroundResource(R.drawable.round_stroke_ccc_35_white_in);
                        ((TextView) cHolder.getView(R.id.tv_add_weigui)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));

                    } else {
                        cHolder.getView(R.id.tv_add_weigui).setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue_white_in);
                        ((TextView) cHolder.getView(R.id.tv_add_weigui)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    }
                } else {
                    cHolder.getView(R.id.tv_add_tuijianchi).setVisibility(View.GONE);
                    cHolder.getView(R.id.tv_add_weigui).setVisibility(View.GONE);
                }
                // Only the first topic is shown, and the block is hidden inside ActivityTopic, as
                // on the ListView path.
                if (NullUtil.isListEmpty(weibo.getTopic_info()) || mContext instanceof ActivityTopic) {
                    cHolder.getView(R.id.rl_topic_info).setVisibility(View.GONE);
                } else {
                    cHolder.getView(R.id.rl_topic_info).setVisibility(View.VISIBLE);
                    UIImageLoader.getInstance(mContext).displayImageWithDefault(weibo.getTopic_info().get(0).getPic_120(), (ImageView) cHolder.getView(R.id.iv_topic_small_image), R.drawable.default_topic);
                    ((TextView) cHolder.getView(R.id.tv_topic_name)).setText("#" + weibo.getTopic_info().get(0).getTopic_name() + "#");
                    ((TextView) cHolder.getView(R.id.tv_weibo_count)).setText(weibo.getTopic_info().get(0).getCount() + "条帖子");
                    cHolder.getView(R.id.rl_topic_info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ActivityTopic.class);
                            intent.putExtra("topic_name", weibo.getTopic_info().get(0).getTopic_name());
                            mContext.startActivity(intent);
                        }
                    });
                }

                // Only the first linked goods item is shown. Tapping it opens the goods detail
                // with its common id, the link type, the post author as promotion_uid and scene 1.
                if (!NullUtil.isListEmpty(weibo.getPost_goods_list())) {
                    cHolder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                    GlideUtils.getInstance().glideLoadCornerTransform(mContext,
                            weibo.getPost_goods_list().get(0).getGoods_info().getGoods_image(),
                            ((ImageView) cHolder.getView(R.id.iv_goods)),
                            R.drawable.default_yulin, 6, false, true, false, true);
                    ((TextView) cHolder.getView(R.id.tv_goods_name)).setText(weibo.getPost_goods_list().get(0).getGoods_info().getGoods_name());

                    cHolder.getView(R.id.ll_goods).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
                            intent.putExtra("goods_commonid", weibo.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                            intent.putExtra("type_daihuo", weibo.getPost_goods_list().get(0).getType());
                            intent.putExtra("promotion_uid", weibo.getUid());
                            intent.putExtra("scene", 1);
                            mContext.startActivity(intent);
                        }
                    });


                } else {
                    cHolder.getView(R.id.ll_goods).setVisibility(View.GONE);
                }

                // Same badge rule as the ListView path, and it is also hidden when tabTitle is
                // "最新的列表".
                if (NullUtil.isStringEmpty(tabType)) {
                    cHolder.getView(R.id.iv_nb_brand).setVisibility(weibo.getIs_brand_admin() == 1 ? View.VISIBLE : View.GONE);
                } else if (tabType.equals("个人主页全部") || tabType.equals("我的分享") || tabType.equals("个人主页精选") || tabType.equals("官方发布") || tabType.equals("粉丝交流") || tabType.equals("圈内必读") || (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("最新的列表"))) {
                    cHolder.getView(R.id.iv_nb_brand).setVisibility(View.GONE);
                } else {
                    cHolder.getView(R.id.iv_nb_brand).setVisibility(weibo.getIs_brand_admin() == 1 ? View.VISIBLE : View.GONE);
                }
                cHolder.getView(R.id.ll_title).setVisibility(!NullUtil.isStringEmpty(weibo.getTitle()) ? View.VISIBLE : View.GONE);
                ((TextView) cHolder.getView(R.id.tv_weibo_title)).setText(weibo.getTitle());
                String shortcontent = unit.htmlRemoveTag(weibo.getShort_content());

                // Same stamp selection as the ListView path, including the pending-review override
                // when the audit flag is "0".
                if (weibo.getStamp_info() == null && (NullUtil.isStringEmpty(weibo.getIs_audit()) || !"0".equals(weibo.getIs_audit()))) {
                    cHolder.getView(R.id.tv_title_stamp).setVisibility(View.GONE);
                    cHolder.getView(R.id.tv_content_stamp).setVisibility(View.GONE);
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
                } else {
                    if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                        cHolder.getView(R.id.tv_title_stamp).setVisibility(View.VISIBLE);
                        cHolder.getView(R.id.tv_content_stamp).setVisibility(View.GONE);
                        if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                            weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                        }
                        ((TextView) cHolder.getView(R.id.tv_title_stamp)).setText(weibo.getStamp_info().getStamp_title());
                        ((TextView) cHolder.getView(R.id.tv_title_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                        ((GradientDrawable) cHolder.getView(R.id.tv_title_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                        UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
                    } else {
                        cHolder.getView(R.id.tv_title_stamp).setVisibility(View.GONE);
                        cHolder.getView(R.id.tv_content_stamp).setVisibility(View.VISIBLE);
                        if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                            weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
                        }
                        ((TextView) cHolder.getView(R.id.tv_content_stamp)).setText(weibo.getStamp_info().getStamp_title());
                        ((TextView) cHolder.getView(R.id.tv_content_stamp)).setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                        ((GradientDrawable) cHolder.getView(R.id.tv_content_stamp).getBackground().mutate()).setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));
                        UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), weibo.getStamp_info().getStamp_title(), shortcontent, (TextView) cHolder.getView(R.id.tv_weibo_content));
                    }
                }
                cHolder.getView(R.id.tv_weibo_content).setTag(R.id.tag_weibo, weibo);
                cHolder.getView(R.id.tv_weibo_content).setOnClickListener(this);

                // 图片或附件不为空时显示图片
                if (!NullUtil.isListEmpty(weibo.getImg()) || !NullUtil.isListEmpty(weibo.getAttach_info())) {
                    // Attachments again win over img; the grid must be settled before the video
                    // call below, since the cover only shows when the grid is GONE.
                    cHolder.getView(R.id.gv_images).setVisibility(View.VISIBLE);
                    List<ModelImageAttach> mAttachs = new ArrayList<>();
                    if (!NullUtil.isListEmpty(weibo.getAttach_info())) {
                        mAttachs = weibo.getAttach_info();
                    } else if (NullUtil.isListEmpty(weibo.getAttach_info())) {
                        mAttachs = weibo.getImg();
                    }
                    inflateWeiboImgsByGridView((GridViewNoScroll) cHolder.getView(R.id.gv_images), mAttachs);

                } else {
                    cHolder.getView(R.id.gv_images).setVisibility(View.GONE);
                }

                //视频
                inflateWeiboVideo(weibo, (SimpleDraweeView) cHolder.getView(R.id.iv_video_cover), (RelativeLayout) cHolder.getView(R.id.rl_video), (GridViewNoScroll) cHolder.getView(R.id.gv_images), (TextView) cHolder.getView(R.id.tv_hengshu));

                cHolder.getView(R.id.iv_digest).setVisibility(weibo.getDigest() == 1 ? View.VISIBLE : View.GONE);
                //围观指南 为1的时候可见，其他情况下不可见
                cHolder.getView(R.id.ll_weifan_guiding).setVisibility(weibo.getIs_bad() == 1 ? View.VISIBLE : View.GONE);

                // 热门评论列表
                if (!NullUtil.isListEmpty(weibo.getHot_comment_info())) {
                    // A new hot-comment adapter is created per bind; tapping a comment opens the
                    // post with jumpType 0.
                    cHolder.getView(R.id.rl_hot_comment).setVisibility(View.VISIBLE);
                    cHolder.getView(R.id.lv_hot_comment).setVisibility(View.VISIBLE);
                    AdapterHotComment adapterHotComment = new AdapterHotComment(mContext, weibo.getHot_comment_info());
                    ((ListView) cHolder.getView(R.id.lv_hot_comment)).setAdapter(adapterHotComment);
                    adapterHotComment.setOnHotCommentClickListener(new AdapterHotComment.OnHotCommentClickListener() {
                        @Override
                        public void onhotClick() {
                            jumpWeiBoIsNoVideo(weibo, 0);
                        }
                    });
                } else {
                    cHolder.getView(R.id.lv_hot_comment).setVisibility(View.GONE);
                    cHolder.getView(R.id.rl_hot_comment).setVisibility(View.GONE);
                }

                ((TextView) cHolder.getView(R.id.tv_read_count)).setText(weibo.getRead_count() == 0 ? "浏览" : UnitSociax.getWanString(weibo.getRead_count()));

                ((TextView) cHolder.getView(R.id.tv_comment_count)).setText(weibo.getComment_count() == 0 ? "评论" : UnitSociax.getWanString(weibo.getComment_count()));

                ((TextView) cHolder.getView(R.id.tv_digg_count)).setText(weibo.getDigg_count() == 0 ? "点赞" : UnitSociax.getWanString(weibo.getDigg_count()));

                ((ImageView) cHolder.getView(R.id.iv_digg_status)).setImageResource(weibo.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);


                cHolder.getView(R.id.tv_add_follow).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        doFollow(weibo);
                    }
                });

                cHolder.getView(R.id.gif_add_follow).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        doFollow(weibo);
                    }
                });

                // Both moderation buttons go through NoLoginClickListener; the handlers ignore
                // taps once the post is already in the pool or already marked.
                cHolder.getView(R.id.tv_add_tuijianchi).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        addTuiJianChi(weibo);
                    }
                });

                cHolder.getView(R.id.tv_add_weigui).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        addWeiGui(weibo);
                    }
                });

                // Same like flow as the ListView path: the container is disabled during the
                // request and the icon is animated.
                cHolder.getView(R.id.ll_do_digg).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        doDigg(v, cHolder.getView(R.id.iv_digg_status), weibo);
                    }
                });

                cHolder.getView(R.id.ll_do_comment).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        jumpWeiBoIsNoVideo(weibo, 1);
                    }
                });

                // The card tap is registered on rl_weibo_item and opens the post with jumpType 0.
                cHolder.getView(R.id.rl_weibo_item).setOnClickListener(view -> {
                    jumpWeiBoIsNoVideo(weibo, 0);
                });
                // Shield icon rules, in order: hidden on the author's own posts; on ActivityHome
                // with a tab title, hidden when the title contains "关注" and shown otherwise;
                // elsewhere hidden on ActivityUserInfo and ActivityMyWeibo and shown otherwise. It
                // is also shown when nobody is logged in. The ad rule below then overrides these.
                if (Thinksns.getMy() != null) {
                    if (Thinksns.getMy().getUid() == weibo.getUser_info().getUid()) {
                        cHolder.getView(R.id.iv_shield_user).setVisibility(View.GONE);
                    } else {
                        if (mContext instanceof ActivityHome && !NullUtil.isStringEmpty(tabTitle)) {
                            if (tabTitle.contains("关注")) {
                                cHolder.getView(R.id.iv_shield_user).setVisibility(View.GONE);
                            } else {
                                cHolder.getView(R.id.iv_shield_user).setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mContext instanceof ActivityUserInfo || mContext instanceof ActivityMyWeibo) {
                                cHolder.getView(R.id.iv_shield_user).setVisibility(View.GONE);
                            } else {
                                cHolder.getView(R.id.iv_shield_user).setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } else {
                    cHolder.getView(R.id.iv_shield_user).setVisibility(View.VISIBLE);
                }
                // Paid posts (is_ad == 1) show the ad tip and force the shield icon visible,
                // except on the user-info and my-posts screens.
                if (weibo.getIs_ad() == 1) {
                    cHolder.getView(R.id.iv_shield_user).setVisibility(View.VISIBLE);
                    cHolder.getView(R.id.tv_weibo_ads_tip).setVisibility(View.VISIBLE);
                    if (mContext instanceof ActivityUserInfo || mContext instanceof ActivityMyWeibo) {
                        cHolder.getView(R.id.iv_shield_user).setVisibility(View.GONE);
                    }

                } else {
                    cHolder.getView(R.id.tv_weibo_ads_tip).setVisibility(View.GONE);
                }
                cHolder.getView(R.id.iv_shield_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For ads, the icon opens the close-ad popup, which removes the row the
                        // same way as for inserted ads. For other posts it first requires login,
                        // then stores the author in curUser and shows the shared popup with the
                        // window dimmed to 0.4.
                        if (weibo.getIs_ad() == 1) {
                            PopupWindowCloseAds pwCloseAds = new PopupWindowCloseAds(mContext);
                            pwCloseAds.backgroundAlpha(0.4f);
                            pwCloseAds.showAsDropDown(cHolder.getView(R.id.iv_shield_user), 0, -10);
                            pwCloseAds.setOnCloseAdsClickListener(() -> {
                                if (rvAdapter != null && rvAdapter instanceof RecyclerViewBaseAdapter) {
                                    ((RecyclerViewBaseAdapter) rvAdapter).getData().remove(position);
                                    rvAdapter.notifyItemRemoved(position);
                                    rvAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            if (!Thinksns.isLogin()) {
                                mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                            } else {
                                if (popupWindowMore != null) {
                                    curUser = weibo.getUser_info();
                                    popupWindowMore.showAsDropDown(cHolder.getView(R.id.iv_shield_user), 0, 0);
                                    backgroundAlpha(0.4f);
                                }
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Binding failures are only printed; the row keeps whatever state was set before the
            // exception.
            e.printStackTrace();
        }

    }

    /**
     * Hides every inserted-content stub and shows or hides the post card; callers then reveal at
     * most one stub.
     */
    private void showInsertStub(BaseRecyclerViewHolder cHolder, boolean isShowWeibo) {
        cHolder.getView(R.id.stub_weibo_weiba).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_ads).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_video_ads).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_live).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_topic).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_topic_home).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_record).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_brand).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_goods).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_auction).setVisibility(View.GONE);
        cHolder.getView(R.id.stub_weibo_shop_goods).setVisibility(View.GONE);
        cHolder.getView(R.id.rl_weibo_item).setVisibility(isShowWeibo ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the video cover only when the post has video_info and the image grid is GONE, so
     * images take precedence. The cover size depends on the video's shape: missing dimensions give
     * a square at 228/375 of the window width; wider than tall gives full width by 193/375 of the
     * window; taller than wide gives 228/375 width with height width × 302/228; equal sides give a
     * 228/375 square.
     */
    private void inflateWeiboVideo(WeiboBean weibo, SimpleDraweeView iv_video_cover, RelativeLayout rlVideo, GridViewNoScroll gridViewNoScroll, TextView tvVideoShow) {
        if (weibo.getVideo_info() != null && gridViewNoScroll.getVisibility() == View.GONE) {
            if (weibo.getVideo_info().getFlash_width() == 0 || weibo.getVideo_info().getFlash_height() == 0) {
                // A 1080-pixel window gives 1080 / (375/228) ≈ 656 px for both sides.
                int width_gridView = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "228") + ""));
                iv_video_cover.getLayoutParams().width = width_gridView;
                iv_video_cover.getLayoutParams().height = width_gridView;
            } else if (weibo.getVideo_info().getFlash_width() > weibo.getVideo_info().getFlash_height()) {
                // A 1080-pixel window gives a height of about 555 px, with the width matching the
                // parent.
                int width_gridView = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "193") + ""));
                iv_video_cover.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                iv_video_cover.getLayoutParams().height = width_gridView;
                tvVideoShow.setText("横");
            } else if (weibo.getVideo_info().getFlash_width() < weibo.getVideo_info().getFlash_height()) {
                tvVideoShow.setText("竖屏");

                //按照375/228 等比例计算封面的宽度
                int width = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "228") + ""));
                //按照 228:302 竖屏比例计算高度
                int width_gridView = (int) Double.parseDouble(Arith.div(width + "", Arith.div("228", "302") + ""));

                // A 1080-pixel window gives a width of about 656 px and a height of about 656 ×
                // 302 / 228 ≈ 868 px.
                iv_video_cover.getLayoutParams().width = width;
                iv_video_cover.getLayoutParams().height = width_gridView;
            } else {//正方形
                tvVideoShow.setText("布吉岛");

                //按照375/228 等比例计算封面的宽度
                int width = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "228") + ""));

                iv_video_cover.getLayoutParams().width = width;
                iv_video_cover.getLayoutParams().height = width;
            }
            // Tagging the container lets onClick route a video tap with jumpType 2.
            rlVideo.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(iv_video_cover, weibo.getVideo_info().getFlashimg(), R.drawable.default_yulin_video);
            rlVideo.setTag(R.id.tag_weibo, weibo);
            rlVideo.setOnClickListener(this);
        } else {
            rlVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a ModelPhoto for each attachment (id is the list index, plus original, middle, small
     * and watermark URLs) for the full-screen viewer, then picks the grid layout from the count.
     * The viewer list keeps every attachment even when fewer cells are shown.
     */
    private void inflateWeiboImgsByGridView(GridViewNoScroll gridViewNoScroll, List<ModelImageAttach> mAttachs) {
        final List<ModelPhoto> list = new ArrayList<ModelPhoto>();
        for (int i = 0; i < mAttachs.size(); i++) {
            ModelPhoto modelPhoto = new ModelPhoto();
            modelPhoto.setId(i);
            modelPhoto.setOriUrl(mAttachs.get(i).getAttach_origin());
            modelPhoto.setMiddleUrl(mAttachs.get(i).getAttach_middle());
            modelPhoto.setUrl(mAttachs.get(i).getAttach_small());
            modelPhoto.setAttach_watermark(mAttachs.get(i).getAttach_watermark());
            list.add(modelPhoto);
        }

        // Column rules: 1 image gives 1 column; 2 or 4 give 2 columns (one row or a 2×2 block);
        // any other count gives 3 full-width columns, and the adapter receives only the first
        // three while still being told the total size. An empty list would make subList(0, 3)
        // throw; the callers in this class pass only non-empty lists.
        if (mAttachs.size() == 1) {
            gridViewNoScroll.setNumColumns(1);
            // The grid is 228/375 of the window width, about 656 px for a 1080-pixel window.
            int width = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "228") + ""));
            gridViewNoScroll.getLayoutParams().width = width;
            gridViewNoScroll.setAdapter(new AdapterWeiboImagesGridView(mContext, mAttachs, mAttachs.size()));
        } else if (mAttachs.size() == 2 || mAttachs.size() == 4) {
            gridViewNoScroll.setNumColumns(2);
            int width = (int) Double.parseDouble(Arith.div(UnitSociax.getWindowWidth(mContext) + "", Arith.div("375", "228") + ""));
            gridViewNoScroll.getLayoutParams().width = width;
            gridViewNoScroll.setAdapter(new AdapterWeiboImagesGridView(mContext, mAttachs, mAttachs.size()));
        } else {
            gridViewNoScroll.setNumColumns(3);
            gridViewNoScroll.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            gridViewNoScroll.setAdapter(new AdapterWeiboImagesGridView(mContext, mAttachs.subList(0, 3), mAttachs.size()));
        }


        gridViewNoScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ActivityViewPager.class);
                // The adapter's item id is used as the starting index into the full photo list.
                intent.putExtra("index", (int) id);
                // The cast holds because list was created as an ArrayList; ModelPhoto must be
                // Parcelable for this extra.
                intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) list);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds an image strip from inflated item_weibo_img views inside a LinearLayout. It shows at
     * most three thumbnails: one image is sized from its real proportions, several are equal
     * squares, and a "共N张" count appears on the last thumbnail when there are more than three.
     */
    private void inflateWeiboImgs(LinearLayout ll_weibo_imgs, List<ModelImageAttach> mAttachs) {
        // Cleared first because the strip is rebuilt from scratch on each call.
        ll_weibo_imgs.removeAllViews();

        // count is the number of thumbnails: 0 for a null or empty list, the size for 1 to 3,
        // otherwise 3. For example, 7 attachments give 3 thumbnails.
        int count = 0; // 显示图片张数
        if (NullUtil.isListEmpty(mAttachs)) {
            count = 0;
        } else if (mAttachs.size() > 0 && mAttachs.size() <= 3) {
            count = mAttachs.size();
        } else {
            count = 3;
        }
        int width = 0; // 图片宽度
        int height = 0; // 图片高度

        // 单张图片，尺寸根据图片真实比例大小显示
        int imgType = 0; // 0，正方形图片；1，横向图片；2，竖向图片
        // Single-image sizing: with no stored size it uses 230×174 dp. A landscape image wider
        // than 230 dp is scaled to 230 dp wide, keeping its aspect. A portrait image taller than
        // 230 dp is scaled to 230 dp tall with a width of at least 174 dp. Smaller images use
        // their raw pixel size.
        if (count == 1) {
            ModelImageAttach mAttach = mAttachs.get(0);

            // 没有预设图片的宽高，显示默认正方形图片
            if (mAttach.getAttach_origin_width() == 0 && mAttach.getAttach_origin_height() == 0) {
                width = UnitSociax.dip2px(mContext, 230);
                height = UnitSociax.dip2px(mContext, 174);
            } else if (mAttach.getAttach_origin_width() > mAttach.getAttach_origin_height()) {
                //横向图片
                if (mAttach.getAttach_origin_width() > UnitSociax.dip2px(mContext, 230)) {
                    width = UnitSociax.dip2px(mContext, 230);
                    // At 3x density the bound is 690 px; an image of 1200×600 becomes width 690
                    // and height 690 × 600 / 1200 = 345.
                    height = width * mAttach.getAttach_origin_height() / mAttach.getAttach_origin_width();
                } else {
                    width = mAttach.getAttach_origin_width();
                    height = mAttach.getAttach_origin_height();
                }
                imgType = 1;
            } else {
                //竖向图片
                if (mAttach.getAttach_origin_height() > UnitSociax.dip2px(mContext, 230)) {
                    height = UnitSociax.dip2px(mContext, 230);
                    width = height * mAttach.getAttach_origin_width() / mAttach.getAttach_origin_height();
                    // At 3x density, an image of 600×1800 gets height 690 and width 690 × 600 /
                    // 1800 = 230, which is then raised to the 522 px minimum (174 dp).
                    if (width <= UnitSociax.dip2px(mContext, 174)) {
                        width = UnitSociax.dip2px(mContext, 174);
                    }
                } else {
                    width = mAttach.getAttach_origin_width();
                    height = mAttach.getAttach_origin_height();
                }
                imgType = 2;
            }

        } else {
            // 多张图片，根据不同类型显示
            width = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 46) - UnitSociax.dip2px(mContext, 5)
                    * (count - 1))
                    / 3;
            // The width above is the window minus 46 dp of padding and 5 dp per gap, divided by
            // three. For example, at 1080 px and 3x density with three images: (1080 − 138 − 30) /
            // 3 = 304 px squares.
            height = width;
            imgType = 0;
        }

        // The photo list covers every attachment, so the viewer can page past the three
        // thumbnails.
        final List<ModelPhoto> list = new ArrayList<ModelPhoto>();
        for (int i = 0; i < mAttachs.size(); i++) {
            ModelPhoto modelPhoto = new ModelPhoto();
            modelPhoto.setId(i);
            modelPhoto.setOriUrl(mAttachs.get(i).getAttach_origin());
            modelPhoto.setMiddleUrl(mAttachs.get(i).getAttach_middle());
            modelPhoto.setUrl(mAttachs.get(i).getAttach_small());
            modelPhoto.setAttach_watermark(mAttachs.get(i).getAttach_watermark());
            list.add(modelPhoto);
        }

        for (int i = 0; i < count; i++) {

            ModelImageAttach mAttach = mAttachs.get(i);

            // A new item view is inflated for each thumbnail, since the strip was emptied at the
            // start.
            View view = View.inflate(mContext, R.layout.item_weibo_img, null);

            RelativeLayout item_view = (RelativeLayout) view.findViewById(R.id.rl_weibo_img);
            SimpleDraweeView iv_weibo_img = (SimpleDraweeView) view
                    .findViewById(R.id.iv_weibo_img);

            // 多张图片超过三张时，最后一张显示共多少张
            TextView tv_img_count = (TextView) view.findViewById(R.id.tv_img_count);

            TextView tv_gif = (TextView) view.findViewById(R.id.tv_gif);

            // 0，正方形；1，横向；2，竖向
            if (imgType == 0) {
                // The placeholder drawable matches imgType: square, horizontal or vertical default
                // image.
                FrescoUtils.getInstance().setImageUri(iv_weibo_img, mAttach.getAttach_middle(), R.drawable.default_yulin);
            } else if (imgType == 1) {
                FrescoUtils.getInstance().setImageUri(iv_weibo_img, mAttach.getAttach_middle(), R.drawable.default_yulin_h);
            } else if (imgType == 2) {
                FrescoUtils.getInstance().setImageUri(iv_weibo_img, mAttach.getAttach_middle(), R.drawable.default_yulin_v);
            }

            iv_weibo_img.setLayoutParams(new RelativeLayout.LayoutParams(
                    width, height));

            // Every thumbnail except the last gets a 5 dp right margin, matching the gaps
            // subtracted in the width formula.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            // 设置右边距
            if (i != count - 1) {
                params.setMargins(0, 0, UnitSociax.dip2px(mContext, 5), 0);
            }
            item_view.setLayoutParams(params);
            // The GIF marker depends on the extension being exactly "gif"; the comparison is
            // case-sensitive.
            if ("gif".equals(mAttach.getAttach_extension())) {
                tv_gif.setVisibility(View.VISIBLE);
            } else {
                tv_gif.setVisibility(View.GONE);
            }
            ll_weibo_imgs.addView(view);

            // A final copy of i so each listener opens the viewer at its own thumbnail.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, ActivityViewPager.class);
                    intent.putExtra("index", index);
                    intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) list);
                    mContext.startActivity(intent);
                }
            });

            // Only the last thumbnail can show the total, and only for more than three
            // attachments; for example, 7 attachments put "共7张" on the third thumbnail.
            if (i == count - 1) {
                tv_img_count.setVisibility(mAttachs.size() > 3 ? View.VISIBLE
                        : View.GONE);
                tv_img_count.setText("共" + mAttachs.size() + "张");
            } else {
                tv_img_count.setVisibility(View.GONE);
            }
        }
        // The container wraps its thumbnails, so its width follows the computed sizes and margins.
        ll_weibo_imgs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Follows the post's author through FunctionChangeStatus. On success it sets following to 1
     * locally and refreshes whichever adapter this instance holds, which hides the follow buttons
     * on rebind. Errors and cancellation leave the state unchanged.
     */
    private void doFollow(WeiboBean weibo) {
        // Records a follow analytics event before the request.
        SDKUtil.UMengClick(mContext, "user_follow");
        boolean isHomePage = mContext instanceof ActivityHome;
        FunctionChangeStatus change = new FunctionChangeStatus(mContext);
        change.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                weibo.getUser_info().getFollow_state().setFollowing(1);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (rvAdapter != null) {
                    rvAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        // The listener is attached before the request starts, so the success callback is in place
        // when the result arrives.
        change.changeUserInfoFollow(weibo.getUid(), false);
    }

    /**
     * Toggles a like optimistically: it flips is_digg and adjusts digg_count before the network
     * call, refreshes the adapter, plays a bounce on the icon, then sends the new state. For
     * example, is_digg 0 with count 5 becomes 1 and 6; tapping again gives 0 and 5.
     */
    private void doDigg(View view, View v, WeiboBean weibo) {
        boolean isHomePage = mContext instanceof ActivityHome;
        // The tapped container stays disabled until the request succeeds, fails or throws, which
        // blocks a second toggle while one is in flight.
        view.setEnabled(false);

        FunctionChangeStatus operation = new FunctionChangeStatus(mContext);
        int isDigg = weibo.getIs_digg() == 1 ? 0 : 1; //赞状态取反
        int diggCount = weibo.getDigg_count();
        diggCount = isDigg == 1 ? diggCount + 1 : diggCount - 1; // 新赞数

        weibo.setIs_digg(isDigg);
        weibo.setDigg_count(diggCount);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (rvAdapter != null) {
            rvAdapter.notifyDataSetChanged();
        }

        // Scales 1 to 1.5 over 200 ms, then back to 1 over 200 ms, for 400 ms in total.
        ViewAnimator.animate(v)
                .scale(1f, 1.5f)
                .duration(200)
                .thenAnimate(v)/*执行第二个动画*/
                .scale(1.5f, 1f)
                .duration(200).start();

        try {
            // The flag sent is the new state just stored, with true meaning liked. The callbacks
            // only re-enable the view; the local flag and count stay as toggled.
            new Api.StatusesApi().changeDiggWeibo(weibo.getFeed_id(), weibo.getIs_digg() == 1, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    view.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String content, Throwable error) {
                    view.setEnabled(true);
                }
            });
        } catch (ApiException e) {
            // A synchronous ApiException also re-enables the view, so the button cannot stay
            // disabled.
            e.printStackTrace();
            view.setEnabled(true);
        }
    }

    /**
     * Adds the post to the recommendation pool unless is_recommend_pool is already 1. If
     * recommend_num > 0, a confirmation dialog is shown first; otherwise the request goes out
     * directly. On success the pool flag becomes 1, recommend_num goes up by one and the adapter
     * refreshes.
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
                        Map<String, String> map = new HashMap<>();
                        map.put("feed_id", weibo.getFeed_id() + "");
                        // Posts feed_id to Weibo/addRecommendPool, with the same handling as the
                        // direct branch below.
                        OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addRecommendPool"}, map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // isSuccess decides the outcome. The toast uses the server
                                // message, falling back to the given default text.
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
                            public void onFailure(int statusCode, String content) {
                                ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                            }
                        });

                    }
                });
                // Declining only dismisses the dialog; the post's state is not touched.
                builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            } else {
                // No earlier pool entries, so the request is sent without asking.
                Map<String, String> map = new HashMap<>();
                map.put("feed_id", weibo.getFeed_id() + "");
                OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addRecommendPool"}, map, new JsonResponseHandler() {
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
                    public void onFailure(int statusCode, String content) {
                        ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                    }
                });
            }
        }
    }

    /**
     * Marks the post as a violation by posting feed_id to Weibo/addBadPost, and does nothing once
     * is_bad_post is 1. Success sets the flag, which turns the button grey on rebind.
     */
    private void addWeiGui(WeiboBean weibo) {
        if (weibo.getIs_bad_post() != 1) {
            Map<String, String> map = new HashMap<>();
            map.put("feed_id", weibo.getFeed_id() + "");
            OKhttpUtils.getInstance().doPost(mContext, new String[]{"Weibo", "addBadPost"}, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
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
                public void onFailure(int statusCode, String content) {
                    ToastUtils.showToastWithImg(mContext, "操作失败", 30);
                }
            });
        }
    }

    /**
     * Builds the single "more" popup used by non-ad shield taps on this adapter. It is full-width,
     * content-height and focusable, closes on outside taps or Back, and restores window brightness
     * through its dismiss listener.
     */
    private void initPopupWindow(Context context) {
        moreView = LayoutInflater.from(context).inflate(R.layout.popview_shield_weibo, null);

        // The last argument makes the popup focusable so it can take key events such as Back.
        popupWindowMore = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        popupWindowMore.setTouchable(true);

        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 这里如果返回true的话，touch事件将被拦截

                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

                return false;

            }

        });

        // Pairs with backgroundAlpha(0.4f) in the shield click, so outside taps, Back and the
        // button's own dismiss all restore full brightness.
        popupWindowMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框

        popupWindowMore.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show

        popupWindowMore.setOutsideTouchable(true);

        popupWindowMore.setFocusable(true);


        // Focusable in touch mode so the content view can receive the Back key handled below.
        moreView.setFocusableInTouchMode(true);
        moreView.setOnKeyListener(new View.OnKeyListener() {
                                      @Override
                                      public boolean onKey(View v, int keyCode, KeyEvent event) {
                                          if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                                              if (popupWindowMore != null) {
                                                  popupWindowMore.dismiss();
                                              }
                                          }
                                          // Returns false after dismissing, so the key event is
                                          // not marked as consumed.
                                          return false;
                                      }
                                  }
        );

        Button btnShield = (Button) moreView.findViewById(R.id.btn_no_interest);

        btnShield.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // curUser holds the author of the last tapped row; if
                                             // none is set, the button does nothing.
                                             if (curUser != null) {
                                                 //友盟事件
                                                 SDKUtil.UMengClick(context, "shield_user");
                                                 Map<String, String> map = new HashMap<>();
                                                 // fid carries the author's uid. The popup is
                                                 // dismissed whatever the result, with a toast on
                                                 // success or showing the server message otherwise.
                                                 map.put("fid", String.valueOf(curUser.getUid()));
                                                 OKhttpUtils.getInstance().doPost(mContext, new String[]{"User", "addShieldUser"}, map, new JsonResponseHandler() {
                                                     @Override
                                                     public void onSuccess(int statusCode, JSONObject response) {
                                                         popupWindowMore.dismiss();
                                                         if (JsonUtil.getInstance().isSuccess(response)) {
                                                             ToastUtils.showToastWithImg(mContext, "此人已屏蔽，刷新后立即生效", 10);

                                                         } else {
                                                             ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                                                         }
                                                     }

                                                     @Override
                                                     public void onFailure(int statusCode, String content) {
                                                         popupWindowMore.dismiss();
                                                     }
                                                 });
                                             }

                                         }
                                     }
        );

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the host window: an alpha below 1 adds FLAG_DIM_BEHIND, and exactly 1
        // clears it. Contexts that are not Activities are ignored.
        if (mContext instanceof Activity) {

            final Window window = ((Activity) mContext).getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            // The alpha is written to the attribute object here; it takes effect only when
            // setAttributes runs on the UI thread below.
            lp.alpha = bgAlpha; //0.0-1.0
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The comparison is with 1 exactly, so only the restore call from the dismiss
                    // listener clears the dim flag.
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
     * 跳转到视频设播放页面
     *
     * @param weiboBean
     */
    private void jumpToVideoDetail(WeiboBean weiboBean) {
        // Opens the simple video player with the post's video URL and cover image. The post must
        // have video_info, or the lookups throw NullPointerException.
        if (weiboBean != null) {
            //友盟统计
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
        // Skips null posts and posts where isEmptyWeibo is true. On ActivityHome, the first
        // keyword found in tabTitle picks the analytics label, checked in the order 关注, 推荐, 求助,
        // 精选, 商情, 最新. Otherwise a circle tab, the search, topic or brand-circle screens get their
        // own labels, and other screens send none.
        if (weiboBean != null && !weiboBean.isEmptyWeibo()) {

            // 友盟统计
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
                // The label joins the circle name and tab title with an underscore.
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", weiba_name + "_" + weibaTabTitle);
            } else if (mContext instanceof ActivitySearch) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "主页_综合搜索");
            } else if (mContext instanceof ActivityTopic) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "话题主页");
            } else if (mContext instanceof ActivityBrandQuanDetail) {
                SDKUtil.UMengSingleProperty(mContext, "post_list_x", "品牌圈详情页");
            }

            // The whole post is passed as an extra, so WeiboBean must be Parcelable or
            // Serializable.
            Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
            intent.putExtra("weiboBean", weiboBean);
            mContext.startActivity(intent);
        }
    }


    /**
     * 跳转到用户详情页
     *
     * @param weiboBean
     */
    private void jumpToUserInfo(WeiboBean weiboBean) {
        // No profile opens when the author's uid equals the uid set through setUid, which defaults
        // to 0.
        if (weiboBean != null) {
            boolean isHomePage = mContext instanceof ActivityHome;
            if (uid != weiboBean.getUid()) {
                Intent intent = new Intent(mContext, ActivityUserInfo.class);
                intent.putExtra("uid", weiboBean.getUid());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * @描述 点击跳转到视频/微博详情页面
     * @参数 [weibo, jumpType] jumpType==0：单纯的跳转到微博详情
     * jumpType==1，点击评论跳转到微博详情
     * jumpType==2，点击视频跳到视频播放页面
     */
    public void jumpWeiBoIsNoVideo(WeiboBean weibo, int jumpType) {
        // Routing: a null type or any type other than "postvideo" opens the detail or player by
        // jumpType. Video posts go through the tab checks in order (weibaTabTitle, then tabTitle
        // values, then tabType values), each opening TikTokActivityByTabs with its own jumpType
        // code and, on most tabType routes, the data extra. With no matching tab, jumpType 1 opens
        // the detail at comments and other values open the detail.
        if (weibo.getType() != null) {
            if (weibo.getType().equals("postvideo")) {


                // weibaTabTitle is checked first, so a circle tab wins over any tabTitle or
                // tabType.
                if (!NullUtil.isStringEmpty(weibaTabTitle)) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 1);
                    // apiUrl is sent as "data" here, whereas the tabType routes send the data
                    // field.
                    intent.putExtra("data", apiUrl);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabTitle) && (tabTitle.equals("最新") || tabTitle.equals("推荐"))) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    // Neither this route nor "recommend_list" adds a jumpType extra; only the post
                    // is sent.
                    intent.putExtra("weiboBean", weibo);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("关注")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    // "关注" and "最新的列表" send codes 9 and 14 without a data extra.
                    intent.putExtra("jumpType", 9);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabTitle) && tabTitle.equals("最新的列表")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 14);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("搜索帖子")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    // From here on, most tabType values send their own jumpType code with the data
                    // field set through the two-argument setTabTitle.
                    intent.putExtra("jumpType", 2);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && (tabType.equals("个人主页全部") || tabType.equals("我的分享"))) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 3);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("个人主页精选")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 4);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最热")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 5);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题最新")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 6);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("话题精选")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 7);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("recommend_list")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("单纯跳短视频")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 8);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("官方发布")) {
                    /*点击视频时，第三方平台同步(third_sync_type=1)的帖子从内容中取出网址打开，
                     * 其他情况跳抖音化页面*/
                    if (jumpType == 2) {
                        // For "官方发布" with jumpType 2 and third_sync_type 1, the first pattern
                        // match in the stripped content opens in NetActivity, and no match falls
                        // back to the simple video player. Every other case in this tab opens
                        // TikTokActivityByTabs with code 10.
                        if (weibo.getThird_sync_type() == 1) {
                            //去掉 html 标签后，将网址取出来
                            String s = unit.htmlRemoveTag(weibo.getShort_content());
                            List<AtUser> lists = new LinkedList<AtUser>();

                            // The pattern matches either an http or https URL or text in square
                            // brackets; the first match is used, whichever kind it is.
                            Matcher matcher = Pattern.compile("((https?)://([a-zA-Z0-9\\-.]+)((?:/[a-zA-Z0-9\\-._?,;'+\\&%$=~*!():@\\\\]*)+)?)|(\\[(.+?)\\])").matcher(s);
                            while (matcher.find()) {
                                lists.add(new AtUser(matcher.group()));
                            }
                            // Each match is wrapped in AtUser only to collect its text; just the
                            // first one is used.
                            if (lists.size() > 0) {
                                Uri uri = Uri.parse(lists.get(0).getText());
                                Intent intent = new Intent(mContext, NetActivity.class);
                                intent.putExtra("url", uri.toString());
                                mContext.startActivity(intent);
                            } else {
                                jumpToVideoDetail(weibo);
                            }
                        } else {
                            //跳到抖音化页面进行跳转
                            Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                            intent.putExtra("weiboBean", weibo);
                            intent.putExtra("jumpType", 10);
                            intent.putExtra("data", data);
                            mContext.startActivity(intent);
                        }
                    } else {
                        //跳到抖音化页面进行跳转
                        Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                        intent.putExtra("weiboBean", weibo);
                        intent.putExtra("jumpType", 10);
                        intent.putExtra("data", data);
                        mContext.startActivity(intent);
                    }
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("粉丝交流")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 11);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else if (!NullUtil.isStringEmpty(tabType) && tabType.equals("圈内必读")) {
                    //跳到抖音化页面进行跳转
                    Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("jumpType", 12);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                } else {
                    //1,是点击评论进入，其他跳到微博详情
                    if (jumpType == 1) {
                        // For video posts with no matching tab, both jumpType 2 and 0 open the
                        // detail page. The simple player is used only for non-video posts with
                        // jumpType 2 and the official-release fallback.
                        Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                        intent.putExtra("weiboBean", weibo);
                        intent.putExtra("gotoComment", true);
                        mContext.startActivity(intent);
                    } else if (jumpType == 2) {
                        jumpToWeiboDetail(weibo);
                    } else {
                        jumpToWeiboDetail(weibo);
                    }
                }
            } else {
                //1,是点击评论进入， 0，是点条目进去
                if (jumpType == 1) {
                    // Non-video posts: 1 opens the detail at comments, 2 the simple player, and
                    // anything else the detail page.
                    Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weibo);
                    intent.putExtra("gotoComment", true);
                    mContext.startActivity(intent);
                } else {
                    //2，是点击视频跳到视频播放页面
                    if (jumpType == 2) {
                        jumpToVideoDetail(weibo);
                    } else {
                        jumpToWeiboDetail(weibo);
                    }
                }
            }
        } else {
            //1,是点击评论进入， 0，是点条目进去
            if (jumpType == 1) {
                // A post with a null type is handled like a non-video post.
                Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                intent.putExtra("weiboBean", weibo);
                intent.putExtra("gotoComment", true);
                mContext.startActivity(intent);
            } else {
                //2，是点击视频跳到视频播放页面
                if (jumpType == 2) {
                    jumpToVideoDetail(weibo);
                } else {
                    jumpToWeiboDetail(weibo);
                }
            }
        }
    }

    /**
     * Shared handler for the views tagged during binding; the tag carries the post.
     */
    @Override
    public void onClick(View v) {
        // A view without the tag gives null here; jumpToUserInfo checks for null, but
        // jumpWeiBoIsNoVideo would throw on weibo.getType().
        WeiboBean weiboBean = (WeiboBean) v.getTag(R.id.tag_weibo);
        switch (v.getId()) {
            case R.id.iv_weibo_user_head:
            case R.id.tv_weibo_uname:
                SDKUtil.UMengClick(mContext, "user_space");
                jumpToUserInfo(weiboBean);
                break;
            // The video container routes with jumpType 2; the content text uses 0, the same as
            // tapping the row.
            case R.id.rl_video: // 视频
                jumpWeiBoIsNoVideo(weiboBean, 2);
                break;
            case R.id.tv_weibo_content:
                jumpWeiBoIsNoVideo(weiboBean, 0);
                break;
            default:
                break;
        }
    }

}
