/*
 * Static helpers that fill in the views of a post's detail and comment screen. They pick a random
 * comment hint, scroll a RecyclerView to an item, show how many characters are left, and join
 * attachment ids into one string. They also bind the post header (stamp, content, goods card,
 * topic card) and each reply row (badge, VIP icon, avatar, like state, pin label, content, time,
 * and a video cover or image thumbnails). Each method takes its model and target views as
 * arguments and writes straight into those views. The only shared state is the constant hint
 * array.
 */
package com.dordeno.yulin.t4.android.widget.DragLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.PostGoodsBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stateless utility class; every member is static, so callers never create an instance.
 */
public class DragLayoutUtils {

    /**
     * Five fixed hint phrases; initCanSelectsArr returns one of them, so a valid index runs from 0
     * to 4.
     */
    private static final String[] canSelectStrList = {
            "高手都是在言语中切磋出来的", "精彩评论将被优先展示", "默默观看不如留下您的高见", "点赞都是套路，评论才叫真诚", "友善发言是良好沟通的起点"
    };

    // 随机获取可评论提示
    public static String initCanSelectsArr() {
        // A new Random is made on each call, so repeated calls are independent draws and the same
        // phrase can come up twice in a row.
        Random random = new Random();//定义随机类
        // nextInt(length) returns a value from 0 up to length - 1, so the index always falls
        // inside the array.
        final int index = random.nextInt(canSelectStrList.length);
        Log.d("随机的评论提示", canSelectStrList[index]);
        return canSelectStrList[index];
    }

    /**
     * 滑动到指定位置
     */
    public static void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Negative positions and positions at or past the adapter's item count do nothing; the
        // adapter must already be set, or getItemCount fails.
        if (position >= 0 && position < mRecyclerView.getAdapter().getItemCount()) {

            // The layout manager must be a LinearLayoutManager (or a subclass), otherwise the cast
            // throws ClassCastException.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // A target at or above the first visible row is scrolled into view by the
            // RecyclerView's own smooth scroll.
            if (position <= firstItem) {
                mRecyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                // getChildAt counts only attached children, so the child index is position -
                // firstItem; with firstItem 3 and position 5, child 2 is used, and a top of 400 px
                // scrolls the list up 400 px so that row reaches the top edge.
                int top = mRecyclerView.getChildAt(position - firstItem).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                // A target below the last visible row also uses smoothScrollToPosition, which
                // stops once the row comes into view.
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * 展示评论数量
     */
    public static void showPingLunNum(Context context, int pingLunNum, TextView tvNum, TextView tvBtn) {
        // The count is checked against a 500 limit; zero hides the counter and leaves the button
        // colour as it was.
        if (pingLunNum == 0) {
            tvNum.setVisibility(View.GONE);
        } else if (pingLunNum > 0 && pingLunNum < 480) {
            // From 1 to 479 the counter stays hidden and the button turns blue.
            tvNum.setVisibility(View.GONE);
            tvBtn.setTextColor(context.getResources().getColorStateList(R.color.bg_text_blue));
        } else if (pingLunNum >= 480 && pingLunNum <= 500) {
            // From 480 to 500 the remaining count is shown; for example, 485 shows "15" and 500
            // shows "0".
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText((500 - pingLunNum) + "");
            tvBtn.setTextColor(context.getResources().getColorStateList(R.color.bg_text_blue));
        } else {
            // Any other value lands here: 510 shows "-10" and a negative input such as -3 shows
            // "503", and the button turns gray.
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText((500 - pingLunNum) + "");
            tvBtn.setTextColor(context.getResources().getColorStateList(R.color.gray));
        }
    }

    /**
     * 将所有需要上传的图片按逗号拼接成String
     */
    public static String getImgIdStr(ArrayList<PhotoModel> list) {
        // Starts empty, so a list with no usable ids returns an empty string.
        String imgIdStr = "";
        for (PhotoModel img : list) {
            // Entries whose attach id is empty are skipped, so they add no empty slot between
            // commas.
            if (!NullUtil.isStringEmpty(img.getAttach_id())) {
                // Each id is followed by a comma; ids "12", "", "15" build "12,15," and
                // removeComma turns that into "12,15".
                imgIdStr += img.getAttach_id() + ",";
            }
        }
        return removeComma(imgIdStr);
    }

    /**
     * 去除末尾逗号
     *
     * @param content 需要去逗号的String
     */
    public static String removeComma(String content) {
        // Removes only one trailing comma; empty input, or input that does not end in a comma,
        // comes back unchanged.
        if (!NullUtil.isStringEmpty(content) && content.endsWith(",")) {
            return content.substring(0, content.length() - 1);
        }
        return content;
    }

    /**
     * 初始化一级评论内容
     */
    public static void initOnceHeaderStamp(Context context, WeiboBean postInfo, TextView tvContent, TextView stampText) {
        //邮戳设置
        if (postInfo.getStamp_info() != null || (!NullUtil.isStringEmpty(postInfo.getIs_audit()) &&
                "0".equals(postInfo.getIs_audit()))) { //审核状态判断是否是待审核显示状态
            //邮戳状态
            if (!NullUtil.isStringEmpty(postInfo.getIs_audit()) && "0".equals(postInfo.getIs_audit())) {
                // A pending post (is_audit "0") has its stamp replaced with a local one; this
                // changes postInfo itself, so later reads of its stamp see this one.
                postInfo.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
            }
            // Color.parseColor throws IllegalArgumentException on a malformed stamp_color. The
            // stroke applied below casts the background to GradientDrawable and calls mutate()
            // first, so the 2 px border colour is not shared with other views that use the same
            // drawable.
            stampText.setVisibility(View.VISIBLE);
            stampText.setText(postInfo.getStamp_info().getStamp_title());
            stampText.setTextColor(Color.parseColor(postInfo.getStamp_info().getStamp_color()));
            ((GradientDrawable) stampText.getBackground().mutate()).
                    setStroke(2, Color.parseColor(postInfo.getStamp_info().getStamp_color()));
            String nameStr;
            if (!NullUtil.isStringEmpty(postInfo.getContent())) {
                // HTML tags are stripped from the content before display, while the rich span data
                // is passed on separately.
                nameStr = new UnitSociax(true).htmlRemoveTag(postInfo.getContent());
                // The stamp title is passed with the text so showContentLink can render both
                // together in tvContent.
                UnitSociax.showContentLink(context, postInfo.getContent_rich_span(), postInfo.getStamp_info().getStamp_title(), nameStr, tvContent);
            } else if (!NullUtil.isStringEmpty(postInfo.getTitle())) {
                // When there is no content, the title is used as it is, without stripping tags.
                UnitSociax.showContentLink(context, postInfo.getContent_rich_span(), postInfo.getStamp_info().getStamp_title(), postInfo.getTitle(), tvContent);
            } else {
                // Cleared so that no text from an earlier binding stays in the view.
                tvContent.setText("");
            }
        } else {
            // Without a stamp, the title falls back to plain setText instead of going through
            // showContentLink.
            stampText.setVisibility(View.GONE);
            String nameStr;
            if (!NullUtil.isStringEmpty(postInfo.getContent())) {
                nameStr = new UnitSociax(true).htmlRemoveTag(postInfo.getContent());
                UnitSociax.showContentLink(context, postInfo.getContent_rich_span(), null, nameStr, tvContent);
            } else if (!NullUtil.isStringEmpty(postInfo.getTitle())) {
                tvContent.setText(postInfo.getTitle());
            } else {
                tvContent.setText("");
            }
        }
    }

    /**
     * 初始化商品信息
     */
    public static void initOnceHeaderGoods(Context context, WeiboBean weiboBean, LinearLayout llGoods,
                                           ImageView iv_goods_img, TextView tv_goods_name) {

        // 是否有商品
        if (!NullUtil.isListEmpty(weiboBean.getPost_goods_list())) {
            // Only the first goods entry is shown, even if the list holds more.
            llGoods.setVisibility(View.VISIBLE);
            //处理商品
            GlideUtils.getInstance().glideLoadCornerTransform(context, weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_image(),
                    iv_goods_img, com.dordeno.yulin.android.R.drawable.default_yulin, 4, false, true, false, true);
            // Goods name and image both come from get(0).getGoods_info(); a null goods_info would
            // throw here.
            tv_goods_name.setText(weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_name());

            // The listener reads weiboBean when it is clicked, so it sends whatever first entry
            // the list holds at that moment.
            llGoods.setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                intent.putExtra("type_daihuo", weiboBean.getPost_goods_list().get(0).getType());
                intent.putExtra("promotion_uid", weiboBean.getUid());
                // scene is always 1 from this entry point; the other extras come from the first
                // goods entry and the poster's uid.
                intent.putExtra("scene", 1);
                context.startActivity(intent);
            });
        } else {
            // Hidden when the list is empty so no card from an earlier binding remains.
            llGoods.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化话题信息
     */
    public static void initOnceHeaderTopic(Context context, WeiboBean weiboBean, LinearLayout llTopic, ImageView iv_topic_icon, TextView tv_topic_name, TextView tv_post_number) {
        // 是否有话题
        if (!NullUtil.isListEmpty(weiboBean.getTopic_info())) {
            // Like the goods card, only the first topic is shown.
            llTopic.setVisibility(View.VISIBLE);
            UIImageLoader.getInstance(context).displayImageWithDefault(weiboBean.getTopic_info().get(0).getPic_120(),
                    iv_topic_icon, com.dordeno.yulin.android.R.drawable.default_topic);
            // The topic name is wrapped in '#' marks for display, but the click extra at 207 sends
            // the bare name.
            tv_topic_name.setText("#" + weiboBean.getTopic_info().get(0).getTopic_name() + "#");
            // The post count is shown followed by a fixed suffix.
            tv_post_number.setText(weiboBean.getTopic_info().get(0).getCount() + "条帖子");

            // The click opens the topic screen, which is keyed only by topic name.
            llTopic.setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityTopic.class);
                intent.putExtra("topic_name", weiboBean.getTopic_info().get(0).getTopic_name());
                context.startActivity(intent);
            });
        } else {
            llTopic.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化二级评论回复人的vip等头部元素
     */
    public static void initSecondHeaderVip(Context context, ModelCommentInfo info, SimpleDraweeView iv_icon_vip, TextView tv_user_name, ImageView iv_vip_icon) {
        // 是否上传勋章
        iv_icon_vip.setVisibility(!NullUtil.isListEmpty(info.getUser_info().getUser_group()) ? View.VISIBLE : View.GONE);
        // Only the first user-group badge is loaded; the visibility set just above already hides
        // the view when the list is empty.
        if (!NullUtil.isListEmpty(info.getUser_info().getUser_group())) {
            FrescoUtils.getInstance().setImageUri(iv_icon_vip, info.getUser_info().getUser_group().get(0), com.dordeno.yulin.android.R.drawable.transparent);
        }
        // 用户名
        tv_user_name.setText(info.getUser_info().getUname() + "");

        // A missing vip_info hides the icon.
        if (info.getUser_info().getVip_info() != null) {
            // Type 0 hides the icon; types 1 and 2 show it only while isIs_valid is true; any
            // other type matches no case and leaves the icon's visibility unchanged.
            switch (info.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 0: // 未开通 和 普通VIP
                    iv_vip_icon.setVisibility(View.GONE);
                    break;
                case 1: // 高级VIP
                    if (info.getUser_info().getVip_info().isIs_valid()) {
                        iv_vip_icon.setVisibility(View.VISIBLE);
                        // The drawable is looked up by name built from the level, so level 3 asks
                        // for "vip3".
                        iv_vip_icon.setImageResource(UnitSociax.getResId(context, "vip" + info.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        iv_vip_icon.setVisibility(View.GONE);
                    }
                    break;
                case 2: // 超级VIP
                    if (info.getUser_info().getVip_info().isIs_valid()) {
                        iv_vip_icon.setVisibility(View.VISIBLE);
                        // Same lookup with a different prefix, so level 3 asks for "super_vip3".
                        iv_vip_icon.setImageResource(UnitSociax.getResId(context, "super_vip" + info.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        iv_vip_icon.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            iv_vip_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化二级评论回复人的其他元素
     */
    public static void initSecondHeaderOther(Context context, ModelCommentInfo info, ImageView iv_head, SimpleDraweeView fl_user_img_icon, ImageView iv_head_icon, ImageView iv_digg_icon, TextView tv_digg_number, TextView tv_tou, TextView tv_sub_date, TextView tv_sub_content) {
        // 用户头像
        GlideUtils.getInstance().glideLoadWithCircle(context, info.getUser_info().getAvatar().getAvatar_middle(), iv_head, R.drawable.default_user);
        // 用户头像icon
        fl_user_img_icon.setVisibility(info.getUser_info().getHeadwear() != null ? View.VISIBLE : View.GONE);
        // The headwear image is loaded only when headwear exists; the line above already hid the
        // view otherwise.
        if (info.getUser_info().getHeadwear() != null) {
            FrescoUtils.getInstance().setImageUri(fl_user_img_icon, info.getUser_info().getHeadwear().getImg(), com.dordeno.yulin.android.R.drawable.transparent);
        }
        // 点赞 、 取消赞
        iv_head_icon.setVisibility(View.VISIBLE);
        // is_digg 0 means not liked and shows the plain icon; any other value shows the pressed
        // icon.
        iv_digg_icon.setImageResource(info.getIs_digg() == 0 ? com.dordeno.yulin.android.R.drawable.ic_digg : com.dordeno.yulin.android.R.drawable.ic_digg_press);
        // A zero like count shows a text label instead of "0"; a count of 7 shows "7".
        tv_digg_number.setText(info.getDigg_count() == 0 ? "赞" : info.getDigg_count() + "");
        // 是否置顶
        String topLabelIndent = info.getIs_topping() == 1 ? "      " : "";
        // For pinned replies the label is shown and the content that follows starts with a run of
        // spaces, leaving room for the label over its first characters.
        tv_tou.setVisibility(info.getIs_topping() == 1 ? View.VISIBLE : View.GONE);
        // 内容
        UnitSociax.showContentLink(context, info.getContent_rich_span(), null, topLabelIndent + info.getContent(), tv_sub_content);
        // 时间
        tv_sub_date.setText(TimeHelper.friendlyTime(info.getCtime() + ""));
    }

    /**
     * 初始化适配器图片和视频
     */
    public static void initSecondHeaderVideoAndPic(Context context, ModelCommentInfo info, FrameLayout fl_vidio, CardView fl_sub_vidio_dz, LinearLayout ll_pic, ImageView iv_sub_vidio) {
        // A video takes priority: when video_info is present, attached images are not shown.
        ModelCommodityDetailNew.VideoInfoBean videoInfoBean = info.getVideo_info();
        if (videoInfoBean != null) { // 视频
            fl_vidio.setVisibility(View.VISIBLE);
            fl_sub_vidio_dz.setVisibility(View.VISIBLE);
            // Thumbnails from an earlier binding are removed so they do not show beside the video
            // cover.
            ll_pic.removeAllViews();
            // Glide is given the application context, so this load follows the application's
            // lifecycle, not the screen's.
            Glide.with(context.getApplicationContext())
                    .load(info.getVideo_info().getFlashimg())
                    .centerCrop()
                    .placeholder(com.dordeno.yulin.android.R.drawable.default_yulin)
                    .error(com.dordeno.yulin.android.R.drawable.default_yulin)
                    .into(iv_sub_vidio);
        } else { // 首先获取返回的集合
            // With no video and no attachments, the whole media frame is hidden.
            if (info.getAttach_info() != null && info.getAttach_info().size() > 0) { // 图片
                fl_vidio.setVisibility(View.VISIBLE);
                // Images reuse the outer frame but hide the video cover card.
                fl_sub_vidio_dz.setVisibility(View.GONE);
                List<ModelImageAttach> attach_info = info.getAttach_info();
                // Old children are removed first, so rebinding does not add a second set of
                // thumbnails.
                ll_pic.removeAllViews();
                // 动态创建ImageView和添加ImageView
                for (int i = 0; i < attach_info.size(); i++) {
                    ModelImageAttach modelImageAttach = attach_info.get(i);
                    // 动态生成ImageView
                    final View view = View.inflate(context, com.dordeno.yulin.android.R.layout.item_append_weibo_image_simpledraweeview, null);
                    // Each attachment inflates its own item layout, so every thumbnail has its own
                    // image and GIF label.
                    SimpleDraweeView simpleDraweeView = view.findViewById(com.dordeno.yulin.android.R.id.iv_img);
                    TextView tvGif = view.findViewById(com.dordeno.yulin.android.R.id.tv_gif);
                    // Each thumbnail is a fixed 90 dp square with an 8 dp right margin, converted
                    // to pixels for this device.
                    RelativeLayout.LayoutParams iv_img = new RelativeLayout.LayoutParams(UnitSociax.dip2px(context, 90), UnitSociax.dip2px(context, 90));
                    iv_img.rightMargin = UnitSociax.dip2px(context, 8);
                    // 设置图片的位置
                    simpleDraweeView.setLayoutParams(iv_img);
                    // 加载图片
                    FrescoUtils.getInstance().setImageUri(simpleDraweeView, modelImageAttach.getAttach_middle(), com.dordeno.yulin.android.R.drawable.default_yulin_filleted_corner);

                    // The GIF label appears only when the extension is exactly lowercase "gif".
                    if ("gif".equals(modelImageAttach.getAttach_extension())) {
                        tvGif.setVisibility(View.VISIBLE);
                    } else {
                        tvGif.setVisibility(View.GONE);
                    }
                    // 加入容器
                    ll_pic.addView(view);
                }
                // 获取PhotoInfo对象
                ArrayList<ModelPhoto> photoList = new ArrayList<>();
                // Builds a list that matches the thumbnails one to one; each photo's id is its
                // index in the attachment list.
                for (int i = 0; i < attach_info.size(); i++) {
                    ModelImageAttach modelImageAttach = attach_info.get(i);
                    ModelPhoto photo = new ModelPhoto();
                    photo.setId(i);
                    photo.setMiddleUrl(modelImageAttach.getAttach_middle());
                    photo.setOriUrl(modelImageAttach.getAttach_origin());
                    // The display url is the middle-size image; the original-size url is kept
                    // separately.
                    photo.setUrl(modelImageAttach.getAttach_middle());
                    photoList.add(photo);
                }
                // 点击图片打开大图浏览
                for (int i = 0; i < ll_pic.getChildCount(); i++) {
                    // Copied into a final local so each lambda keeps its own index.
                    final int this_i = i;
                    ll_pic.getChildAt(i).setOnClickListener(v -> {
                        Intent intent = new Intent(context, ActivityViewPager.class);
                        intent.putExtra("index", this_i);
                        // 传集合
                        intent.putParcelableArrayListExtra("photolist", photoList);
                        context.startActivity(intent);
                    });
                }
            } else {
                // Only the outer frame is hidden here; the cover card and the image container are
                // left as they were.
                fl_vidio.setVisibility(View.GONE);
            }
        }
    }
}
