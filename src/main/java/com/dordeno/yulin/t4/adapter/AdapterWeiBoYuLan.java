/*
 * Renders each feed post as one list row and wires its taps. convert fills the author header
 * (name, level or VIP badge, avatar, frame, group icon), the source line, follow and stamp state,
 * the two-line text, the counters, an image carousel sized from the first image's aspect ratio,
 * and the first attached goods and topic. Navigation taps start activities directly, while comment
 * and share taps go to the OnMoreListener the host registers. Like, follow and favourite actions
 * send requests through Api.StatusesApi or FunctionChangeStatus, change the WeiboBean in place and
 * call notifyDataSetChanged, so the next convert pass redraws the row from the updated bean.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PostGoodsBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityCardBg;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Rows are recycled, so convert sets the visibility of every optional view in both branches; a row
 * keeps no state of its own beyond what the bean holds.
 */
public class AdapterWeiBoYuLan extends BaseMyQuickAdapter<WeiboBean, BaseRecyclerViewHolder> {
    /**
     * Stays null until setOnMoreListener is called; while null, share, comment and content taps do
     * nothing.
     */
    private OnMoreListener onMoreListener;

    /**
     * Uses the same row layout as the other constructor and also passes a drawable and two texts
     * to the base adapter.
     */
    public AdapterWeiBoYuLan(Context context, List<WeiboBean> data) {
        super(context, R.layout.list_item_weibo_yulan, data, R.drawable.img_no_comment, "没有数据~", "", false);
    }

    /**
     * Forwards the showHeader flag to the base adapter; the row layout is the same.
     */
    public AdapterWeiBoYuLan(Context context, List<WeiboBean> data,boolean showHeader) {
        super(context, R.layout.list_item_weibo_yulan, data,showHeader);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, final WeiboBean weibo) {
        if (weibo == null) {
        } else {
            helper.setText(R.id.tv_weibo_uname, weibo.getUser_info().getUname());
            // The level badge drawable is looked up by name, e.g. level 3 resolves "icon_level3".
            // A level of 0 or less takes the other branch of setGone. The VIP block below runs
            // afterwards and may hide this badge again.
            if (weibo.getUser_info().getLevel().getLevel() > 0) {
                helper.setGone(R.id.img_level, true);
                helper.setImageResource(R.id.img_level, UnitSociax.getResId(mContext, "icon_level" +
                        weibo.getUser_info().getLevel().getLevel(), "drawable"));
            } else {
                helper.setGone(R.id.img_level, false);

            }
            //是否会员
            if (weibo.getUser_info().getVip_info() != null) {
                // Types 0, 1 and 2 are handled here; any other value changes neither badge. A
                // valid type-1 membership shows "vip"+level and a valid type-2 membership shows
                // "super_vip"+level. In both cases the plain level badge is hidden, so the VIP
                // badge replaces it instead of appearing beside it.
                switch (weibo.getUser_info().getVip_info().getCurrent_vip_type()) {
                    case 0://非会员
                        helper.getView(R.id.img_vip_level).setVisibility(View.GONE);
                        break;
                    case 1://普通会员
                        if (weibo.getUser_info().getVip_info().isIs_valid()) {//有效
                            // This overrides the level badge set above, so this block has to keep
                            // running after the level block.
                            helper.getView(R.id.img_level).setVisibility(View.GONE);
                            helper.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                            ((ImageView) helper.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            helper.getView(R.id.img_vip_level).setVisibility(View.GONE);
                        }
                        break;
                    case 2://超级会员
                        if (weibo.getUser_info().getVip_info().isIs_valid()) {//有效
                            helper.getView(R.id.img_level).setVisibility(View.GONE);
                            helper.getView(R.id.img_vip_level).setVisibility(View.VISIBLE);
                            ((ImageView) helper.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext,
                                    "super_vip" + weibo.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            helper.getView(R.id.img_vip_level).setVisibility(View.GONE);
                        }
                        break;
                }
            } else {
                helper.getView(R.id.img_vip_level).setVisibility(View.GONE);
            }
            //用户头像
            GlideUtils.getInstance().glideLoadWithCircle(mContext, weibo.getUser_info().getAvatar().getAvatar_middle(),
                    (ImageView) helper.getView(R.id.iv_weibo_user_head), com.dordeno.tschat.R.drawable.default_user);
            //头像框
            if (weibo.getUser_info().getHeadwear() != null) {
                // The head frame is shown only when the user has headwear, with a transparent
                // drawable as its placeholder.
                helper.getView(R.id.sdv_head_wear).setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.sdv_head_wear), weibo.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
            } else {
                helper.getView(R.id.sdv_head_wear).setVisibility(View.GONE);
            }
            if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                // Only the first entry of the user's group list is shown as an icon.
                GlideUtils.getInstance().glideLoad(mContext, weibo.getUser_info().getUser_group().get(0), (ImageView) helper.getView(R.id.image_group), -1);
                helper.getView(R.id.image_group).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.image_group).setVisibility(View.GONE);
            }
            // The publish time is turned into a string because friendlyTime takes text.
            helper.setText(R.id.tv_weibo_ctime, TimeHelper.friendlyTime(weibo.getPublish_time() + ""));

            // Order of precedence for the source line: certification text first, then a "from"
            // text longer than two characters, otherwise the line is hidden. The length check
            // keeps the span ranges below non-empty.
            if (!NullUtil.isStringEmpty(weibo.getUser_info().getCertInfo())) {
                helper.setGone(R.id.tv_weibo_from, true);
                helper.setText(R.id.tv_weibo_from, weibo.getUser_info().getCertInfo());
            } else if (!NullUtil.isStringEmpty(weibo.getFrom()) && weibo.getFrom().length() > 2) {

                if (weibo.getArchive_id() > 0) {
                    helper.setGone(R.id.tv_weibo_from, true);
                    // The fixed text is seven characters long, so the range 2..7 colours and links
                    // everything after the first two characters.
                    SpannableString span = new SpannableString("来自TA的档案");
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().
                            getColor(com.dordeno.tschat.R.color.bg_text_blue)), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Opens the archive home page for this post's archive_id. updateDrawState only
                    // removes the underline, so the blue colour comes from the
                    // ForegroundColorSpan.
                    ClickableSpan what = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            //跳转至档案主页
                            Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id", weibo.getArchive_id());
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下划线
                            ds.setUnderlineText(false);
                        }
                    };
                    span.setSpan(what, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) helper.getView(R.id.tv_weibo_from)).setMovementMethod(CustomMovementMethod.getInstance());
                    helper.setText(R.id.tv_weibo_from, span);

                } else {
                    helper.setGone(R.id.tv_weibo_from, true);
                    // The first two characters of "from" stay plain. For a four-character value,
                    // only characters 2 and 3 are coloured and clickable.
                    SpannableString span = new SpannableString(weibo.getFrom());
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().
                            getColor(com.dordeno.tschat.R.color.bg_text_blue)), 2, weibo.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ClickableSpan what = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The tap does nothing unless the post has weiba info and a positive
                            // weiba_id. Category id 3 opens the brand circle page; any other value
                            // opens the interest circle page.
                            if (weibo.getWeiba_info() != null && weibo.getWeiba_id() > 0) {
                                Intent intent;
                                if (weibo.getWeiba_info().getCid()==3) {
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
                    };
                    span.setSpan(what, 2, weibo.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) helper.getView(R.id.tv_weibo_from)).setMovementMethod(CustomMovementMethod.getInstance());
                    helper.setText(R.id.tv_weibo_from, span);
                }
            } else {
                helper.setGone(R.id.tv_weibo_from, false);
            }
            //是否是品牌官方
            helper.getView(R.id.iv_nb_brand).setVisibility(weibo.getIs_brand_admin() == 1 ? View.VISIBLE : View.GONE);
            //vip用户背景
            if (weibo.getUser_info().getBackground() != null) {
                helper.getView(R.id.bg_weibo).setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.bg_weibo), weibo.getUser_info().getBackground().getImg(), R.drawable.transparent);
                helper.getView(R.id.bg_weibo).setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        Intent intent = new Intent(mContext, ActivityCardBg.class);
                        intent.putExtra("checkedVip", true);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                helper.getView(R.id.bg_weibo).setVisibility(View.GONE);
            }
            //添加用户关注(1已关注)
            if ((weibo.getUser_info().getFollow_state() == null ||
                    weibo.getUser_info().getFollow_state().getFollowing() == 1)) {
                helper.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                helper.getView(R.id.gif_add_follow).setVisibility(View.GONE);
            } else {
                // Users with a group get the animated follow view and everyone else gets the text
                // view. Both are then hidden if the post belongs to the logged-in user, so that
                // check has to come last.
                if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                    helper.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                    helper.getView(R.id.gif_add_follow).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_add_follow).setVisibility(View.VISIBLE);
                    helper.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                }
                boolean isLoginUser = Thinksns.getMy() != null && Thinksns.getMy().getUid() == weibo.getUser_info().getUid();
                if (isLoginUser) {
                    helper.getView(R.id.tv_add_follow).setVisibility(View.GONE);
                    helper.getView(R.id.gif_add_follow).setVisibility(View.GONE);
                }
            }
            //违规帖子提示
            helper.getView(R.id.ll_weifan_guiding).setVisibility(weibo.getIs_bad() == 1 ? View.VISIBLE : View.GONE);

            // 邮戳印章
            TextView tv_content_stamp = helper.getView(R.id.tv_content_stamp);
            final TextView tv_weibo_title_content = helper.getView(R.id.tv_weibo_title_content);
            final LinearLayout ll_quanwen = helper.getView(R.id.ll_quanwen);
            // Reset on every bind because a recycled row's TextView may still hold earlier
            // settings.
            tv_weibo_title_content.setMaxLines(2);
            // A stamp is shown when the server sent one or when is_audit is "0". In the audit case
            // a local red "审核中" stamp is written into the bean and replaces any server stamp, so
            // it persists for later binds.
            if (weibo.getStamp_info() != null || (!NullUtil.isStringEmpty(weibo.getIs_audit())
                    && "0".equals(weibo.getIs_audit()))) {// 如果贴子stamp字段不为null或者审核中就显示
                if (!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())) {
                    weibo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));//如果审核中就自己构建印章
                }
                tv_content_stamp.setVisibility(View.VISIBLE);
                tv_content_stamp.setText(weibo.getStamp_info().getStamp_title());// 印章文字
                // Color.parseColor throws IllegalArgumentException for an unparseable colour, so
                // stamp_color must be a colour string such as "#FF4f41".
                tv_content_stamp.setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));// 印章文字颜色
                // mutate() gives this view its own drawable state, so changing the stroke does not
                // recolour other stamps that share the same background resource.
                GradientDrawable gd = (GradientDrawable) tv_content_stamp.getBackground().mutate();// 印章边框
                gd.setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));// 印章边框和边框颜色
                // Text priority is content with its HTML tags stripped, then title, then empty.
                // With a stamp, even a plain title goes through showContentLink so the stamp title
                // is passed along with it.
                if (!NullUtil.isStringEmpty(weibo.getContent())) {
                    String titleSpan = new UnitSociax(true).htmlRemoveTag(weibo.getContent());// 去除html标签
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(),
                            weibo.getStamp_info().getStamp_title(), titleSpan, tv_weibo_title_content);
                } else if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(),
                            weibo.getStamp_info().getStamp_title(), weibo.getTitle(), tv_weibo_title_content);
                } else {
                    tv_weibo_title_content.setText("");
                }
            } else {
                tv_content_stamp.setVisibility(View.GONE);
                if (!NullUtil.isStringEmpty(weibo.getContent())) {
                    String titleSpan = new UnitSociax(true).htmlRemoveTag(weibo.getContent());// 去除html标签
                    // Without a stamp, content still goes through showContentLink with a null
                    // stamp title, but a title is set as plain text.
                    UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, titleSpan, tv_weibo_title_content);
                } else if (!NullUtil.isStringEmpty(weibo.getTitle())) {
                    tv_weibo_title_content.setText(weibo.getTitle());
                } else {
                    tv_weibo_title_content.setText("");
                }
            }

            // Hidden when the final text is empty, whichever branch above produced it.
            if (NullUtil.isStringEmpty(tv_weibo_title_content.getText().toString())) {
                tv_weibo_title_content.setVisibility(View.GONE);
            } else {
                tv_weibo_title_content.setVisibility(View.VISIBLE);
            }
            //内容全文按钮，布局不会超过2行的不显示全文按钮
            tv_weibo_title_content.post(new Runnable() {
                @Override
                public void run() {
                    if (tv_weibo_title_content.getLineCount() > 2) {
                        ll_quanwen.setVisibility(View.VISIBLE);
                    } else {
                        ll_quanwen.setVisibility(View.GONE);
                    }
                }
            });

            // A zero count shows a label instead of the number. Other counts are formatted by
            // getWanString.
            helper.setText(R.id.tv_comment_count, weibo.getComment_count() == 0 ? "评论" : UnitSociax.getWanString(weibo.getComment_count()));
            helper.setText(R.id.tv_digg_count, weibo.getDigg_count() == 0 ? "点赞" : UnitSociax.getWanString(weibo.getDigg_count()));
            ((ImageView) helper.getView(R.id.iv_digg_status)).setImageResource(weibo.getIs_digg() == 1 ?
                    R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);
            ((ImageView) helper.getView(R.id.iv_collect_status)).setImageResource(weibo.getIs_favorite() == 1 ?
                    R.drawable.ic_shoucang_yellow : R.drawable.ic_shoucang_black);
            // The image area is hidden only when both img and attach_info are empty.
            if (NullUtil.isListEmpty(weibo.getImg()) && NullUtil.isListEmpty(weibo.getAttach_info())) {
                //无图片时隐藏图片区域
                helper.getView(R.id.rl_pic).setVisibility(View.GONE);
            } else {
                //显示图片区域
                helper.getView(R.id.rl_pic).setVisibility(View.VISIBLE);
                // attach_info takes precedence over img, so a post with both shows only its
                // attachments.
                List<ModelImageAttach> list = new ArrayList<>();
                if (!NullUtil.isListEmpty(weibo.getAttach_info())) {
                    list = weibo.getAttach_info();
                } else if (NullUtil.isListEmpty(weibo.getAttach_info())) {
                    list = weibo.getImg();
                }
                // Passes the container, pager, carousel, long-image tag and page counter views
                // along with the chosen image list.
                inflateWeiboImgBanner(helper.getView(R.id.rl_pic), helper.getView(R.id.vp_banner),
                        helper.getView(R.id.rv), helper.getView(R.id.tv_changtu), helper.getView(R.id.tv_page_count), list, weibo);
            }

            //处理所带的商品
            if (!NullUtil.isListEmpty(weibo.getPost_goods_list())) {
                // Only the first attached goods item is shown and opened.
                helper.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                GlideUtils.getInstance().glideLoadCornerTransform(mContext,
                        weibo.getPost_goods_list().get(0).getGoods_info().getGoods_image(),
                        (ImageView) helper.getView(R.id.iv_goods), R.drawable.default_yulin, 6, false, true, false, true);
                ((TextView) helper.getView(R.id.tv_goods_name)).setText(weibo.getPost_goods_list().get(0).getGoods_info().getGoods_name());
                helper.getView(R.id.ll_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Besides the goods id, the detail page receives the goods entry's type,
                        // the post author's uid as promotion_uid, and scene 1.
                        Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
                        String goodsCommonId = weibo.getPost_goods_list().get(0).getGoods_info().getGoods_commonid();
                        intent.putExtra("goods_commonid", goodsCommonId);
                        intent.putExtra("type_daihuo", weibo.getPost_goods_list().get(0).getType());
                        intent.putExtra("promotion_uid", weibo.getUid());
                        intent.putExtra("scene", 1);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                helper.getView(R.id.ll_goods).setVisibility(View.GONE);
            }

            //处理所带的话题
            if (!NullUtil.isListEmpty(weibo.getTopic_info())) {
                // Only the first topic is shown, as "#name#" with its post count. Tapping it opens
                // the topic page by name.
                helper.getView(R.id.rl_topic_info).setVisibility(View.VISIBLE);
                UIImageLoader.getInstance(mContext).displayImageWithDefault(weibo.getTopic_info().get(0).getPic_120(),
                        (ImageView) helper.getView(R.id.iv_topic_small_image), R.drawable.default_topic);
                ((TextView) helper.getView(R.id.tv_topic_name)).setText("#" + weibo.getTopic_info().get(0).getTopic_name() + "#");
                ((TextView) helper.getView(R.id.tv_weibo_count)).setText(weibo.getTopic_info().get(0).getCount() + "条帖子");

                helper.getView(R.id.rl_topic_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ActivityTopic.class);
                        String topic_name = weibo.getTopic_info().get(0).getTopic_name();
                        intent.putExtra("topic_name", topic_name);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                helper.getView(R.id.rl_topic_info).setVisibility(View.GONE);
            }
            // 是否是精华贴子的小标识
            helper.getView(R.id.iv_digest).setVisibility(weibo.getDigest() == 1 ? View.VISIBLE : View.GONE);

            //跳转到评论页
            tv_weibo_title_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpPingLun(weibo, false);
                }
            });

            helper.getView(R.id.rl_weibo_item).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    jumpPingLun(weibo, false);

                }
            });
            helper.getView(R.id.ll_do_comment).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            jumpPingLun(weibo, true);

                        }
                    }
            );

            helper.getView(R.id.ll_do_digg).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    // Passes the digg icon so doDigg can animate it; v is the button that gets
                    // disabled while the request runs.
                    doDigg(v, helper.getView(R.id.iv_digg_status), weibo);
                }
            });
            //头像点击
            helper.getView(R.id.iv_weibo_user_head).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    jumpToUserInfo(weibo);
                }
            });
            //用户名点击
            helper.getView(R.id.tv_weibo_uname).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    jumpToUserInfo(weibo);

                }
            });

            //关注
            helper.getView(R.id.tv_add_follow).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    // The text and animated follow views run the same follow action.
                    doFollow(weibo, AdapterWeiBoYuLan.this);
                }
            });

            helper.getView(R.id.gif_add_follow).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    doFollow(weibo, AdapterWeiBoYuLan.this);

                }
            });
            // Toggles by the bean's current favourite flag. The flag changes only after the server
            // reports success.
            helper.getView(R.id.ll_collect).setOnClickListener(new NoLoginClickListener() {
                @Override
                public void onNoLoginClick(View v) {
                    //收藏
                    if (weibo.getIs_favorite() == 1) {
                        requsetWeiboUnCollect(weibo, AdapterWeiBoYuLan.this, v);
                    } else {
                        requsetWeiboCollect(weibo, AdapterWeiBoYuLan.this, v);
                    }
                }
            });
        }
        //分享按钮
        helper.getView(R.id.ll_share).setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (onMoreListener != null) {
                    onMoreListener.onMoreCallBack(weibo);

                }
            }
        });

    }

    /**
     * 跳转到评论详情，tocomment是否是点击了评论按钮
     *
     * @param weibo
     * @param tocomment
     */
    public void jumpPingLun(WeiboBean weibo, boolean tocomment) {
        if (onMoreListener != null) {
            if (tocomment) {
                //跳转到评论页
                onMoreListener.onCommentCallBack(weibo, tocomment);
            } else {
                onMoreListener.onCommentCallBack(weibo, tocomment);

            }
        }
    }

    /*
 * 图片多图展示以及布局
 *
 * @param rl_pic
 * @param vp_banner
 * @param rv
 * @param tv_changtu
 * @param tv_page_count
 * @param list
 * @param weibo
 */
    private void inflateWeiboImgBanner(RelativeLayout rl_pic, final ViewPager vp_banner, final RecyclerView rv,
                                       final TextView tv_changtu, final TextView tv_page_count, final List<ModelImageAttach> list, final WeiboBean weibo) {
        // Sizing runs only for a non-empty list; the carousel is still set up for an empty one.
        // Worked example on a 1080-pixel-wide window: defineMax is 1 and defineMin is about 1.459.
        // A 1200×1000 image (ratio 1.2) gives a height of 1080/1.2 = 900. A 2000×1000 image (ratio
        // 2) is capped at 1080/1.459 ≈ 740. An 800×1600 image (ratio 0.5) gets a square height of
        // 1080 and also shows the long-image tag.
        if (list.size() > 0) {
            if (list.size() > 1) {
                // The page counter starts at "1/n" and is shown only for two or more images.
                tv_page_count.setVisibility(View.VISIBLE);
                tv_page_count.setText("1/" + list.size());
                FontUtil.setFont(mContext, tv_page_count);
            } else {
                tv_page_count.setVisibility(View.GONE);
            }
            // The long-image tag is hidden first so a recycled row does not keep it; it is turned
            // back on only below.
            tv_changtu.setVisibility(View.GONE);
            // Only the first image's original size decides the height of the whole carousel.
            // Ratios are kept as decimal strings from Arith and parsed only for comparisons.
            if (list.get(0).getAttach_origin_width() > 0 && list.get(0).getAttach_origin_height() > 0) {
                String defineMax = Arith.div("375", "375");
                String defineMin = Arith.div("375", "257");
                String originSize = Arith.div(list.get(0).getAttach_origin_width() + "", list.get(0).getAttach_origin_height() + "");
                String imgWH = "";
                if (Double.parseDouble(Arith.sub(originSize, defineMax)) > 0) {
                    //原图宽高比大于1
                    if (Double.parseDouble(Arith.sub(originSize, defineMin)) < 0) {
                        imgWH = Arith.div(UnitSociax.getWindowWidth(mContext) + "", originSize);
                    } else {
                        imgWH = Arith.div(UnitSociax.getWindowWidth(mContext) + "", defineMin);
                    }
                } else {
                    imgWH = Arith.div(UnitSociax.getWindowWidth(mContext) + "", defineMax);
                }
                //长图文展示
                if (Double.parseDouble(Arith.sub(originSize, Arith.div("2", "3"))) < 0) {
                    tv_changtu.setVisibility(View.VISIBLE);
                }
                int weiboheight = (int) Double.parseDouble(imgWH);
                rl_pic.getLayoutParams().height = weiboheight;
                rl_pic.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Without known dimensions the 375:257 shape is used, e.g. 1080/1.459 ≈ 740 pixels
                // high.
                String defineSmall = Arith.div("375", "257");
                String imgWH = Arith.div(UnitSociax.getWindowWidth(mContext) + "", defineSmall);
                int weiboheight = (int) Double.parseDouble(imgWH);
                rl_pic.getLayoutParams().height = weiboheight;
                rl_pic.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException if the RecyclerView already has a
        // fling listener, and a recycled row still has one from its previous bind. Clearing it
        // first prevents that.
        rv.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(rv);
        // Each bind creates a new image adapter over the chosen list and hands it the whole post.
        AdapterWeiBoImgYuLan adapterWeiBoImg = new AdapterWeiBoImgYuLan(mContext, list);
        adapterWeiBoImg.SetData(weibo);
        rv.setAdapter(adapterWeiBoImg);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The "n/total" counter is updated only once the
                // snap has settled, using the snapped view's 1-based position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The value shown is the 1-based adapter position of the snapped child out of
                    // the total item count.
                    int position = recyclerView.getChildAdapterPosition(pagerSnapHelper.findSnapView(recyclerView.getLayoutManager()));
                    tv_page_count.setText((position + 1) + "/" + recyclerView.getLayoutManager().getItemCount());
                }
            }
        });
    }

    /**
     * Opens the profile of the post's author by uid; a null post does nothing.
     */
    private void jumpToUserInfo(WeiboBean weibo) {
        boolean isHome = mContext instanceof ActivityHome;
        if (weibo != null) {
            Intent intent = new Intent(mContext, ActivityUserInfo.class);
            intent.putExtra("uid", weibo.getUid());
            mContext.startActivity(intent);
        }
    }


    /*
     * 点赞
     *
     */
    private void doDigg(View v, final View viewcount, final WeiboBean weibo) {
        // Applies the like optimistically: the button is disabled, the flag is flipped, the count
        // is adjusted and the list is refreshed before the request is sent. For example, is_digg 1
        // with 5 likes becomes 0 with 4. The button is re-enabled on success, on failure and on
        // ApiException, and the local change is kept in every case.
        boolean isHome = mContext instanceof ActivityHome;
        v.setEnabled(false);
        FunctionChangeStatus changeStatus = new FunctionChangeStatus(mContext);
        final int diggType = weibo.getIs_digg() == 1 ? 0 : 1;
        int diggCount = weibo.getDigg_count();
        diggCount = diggType == 1 ? diggCount + 1 : diggCount - 1;
        weibo.setIs_digg(diggType);
        weibo.setDigg_count(diggCount);
        notifyDataSetChanged();
        //点赞动画效果
        ViewAnimator
                .animate(viewcount)
                .scale(1, 1.5f)
                .duration(200)
                .thenAnimate(viewcount)
                .scale(1.5f, 1)
                .duration(200)
                .start();
        try {
            // Reads is_digg after the flip, so true asks the server to like and false to unlike.
            new Api.StatusesApi().changeDiggWeibo(weibo.getFeed_id(), weibo.getIs_digg() == 1 ? true : false, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    v.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    v.setEnabled(true);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            v.setEnabled(true);
        }
    }

    /**
     * 执行关注
     */
    private void doFollow(final WeiboBean weibo, final AdapterWeiBoYuLan adapter) {
        // Records a "user_follow" analytics event before the request is made.
        SDKUtil.UMengClick(mContext, "user_follow");//事件
        boolean isHome = mContext instanceof ActivityHome;
        FunctionChangeStatus changeStatus = new FunctionChangeStatus(mContext);
        // Only success changes state: following is set to 1 and the list is refreshed, so the next
        // bind hides both follow views. Errors and cancellation leave the row as it was.
        changeStatus.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                weibo.getUser_info().getFollow_state().setFollowing(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        changeStatus.changeUserInfoFollow(weibo.getUid(), false);
    }

    /**
     * 收藏
     *
     * @param weiboBean
     * @param v
     */
    public void requsetWeiboCollect(final WeiboBean weiboBean, final AdapterWeiBoYuLan adapter, View v) {
        // The response is parsed as a BaseResponse. Status 1 shows the server message, marks the
        // post favourited and refreshes the list; any other status only shows the message. The
        // adapter and v parameters are not read.
        try {
            new Api.StatusesApi().collectWeibo(weiboBean.getFeed_id(), new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        ToastUtils.showToastWithImg(mContext, baseResponse.getMsg(), 10);
                        weiboBean.setIs_favorite(1);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(mContext, baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // A transport failure shows a fixed network-error toast and leaves is_favorite
                    // unchanged.
                    ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                }
            });
        } catch (ApiException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 取消收藏
     *
     * @param weiboBean
     * @param v
     */
    public void requsetWeiboUnCollect(final WeiboBean weiboBean, final AdapterWeiBoYuLan adapter, View v) {
        // Mirror of requsetWeiboCollect: a status-1 reply sets is_favorite to 0 and refreshes the
        // list, and other replies only show their message.
        try {
            new Api.StatusesApi().unCollectWeibo(weiboBean.getFeed_id(), new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        ToastUtils.showToastWithImg(mContext, baseResponse.getMsg(), 10);
                        weiboBean.setIs_favorite(0);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(mContext, baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                }
            });
        } catch (ApiException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Replaces any previous listener; passing null turns off share and comment routing.
     */
    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    /**
     * onMoreCallBack is fired by the share button. onCommentCallBack is fired by the text and row
     * taps with false and by the comment button with true.
     */
    public interface OnMoreListener {
        void onMoreCallBack(WeiboBean weibo);

        void onCommentCallBack(WeiboBean weibo, boolean tocomment);
    }
}
