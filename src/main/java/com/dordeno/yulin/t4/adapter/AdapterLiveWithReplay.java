/*
 * Feeds a list view with three kinds of rows built from three lists: one row per live room, a
 * single trailer row when trailers exist, and a single course row when courses exist. Rows run in
 * this order: the first live room, then the trailer row, then the remaining live rooms, then the
 * course row at the end. getItemViewType, getItemId and getView each rebuild this mapping from the
 * list sizes, so the three must change together. Live rows fill a recycled holder from a LiveBean,
 * including up to five goods cells built by the two inflate methods. The course and trailer rows
 * host a nested course list and a trailer strip that open their own screens on click.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LivePlayerGoodsBean;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.t4.android.live.course.ActivityCourseDetail;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerLiveList;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideRoundTransform;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterLiveWithReplay extends BaseAdapter {
    private Context context;
    /**
     * Holds the very list passed to the constructor, so setLiveList and getLiveList work on the
     * caller's list object; the trailer and course lists belong to the adapter and are only
     * refilled in place.
     */
    private List<LiveBean> liveList = new ArrayList<>();
    private List<TrailerBean> trailerList = new ArrayList<>();
    private List<CourseBean> courseList = new ArrayList<>();

    /**
     * View type codes must stay within 0 to getViewTypeCount() - 1, because the list view uses
     * them to pick its recycle pools; getView also stores each type's holder under a different
     * view tag key.
     */
    private final int TYPE_LIVE = 0;
    private final int TYPE_COURSE = 1;
    private final int TYPE_TRAILER = 2;


    public AdapterLiveWithReplay(Context context, List<LiveBean> liveList) {
        this.context = context;
        this.liveList = liveList;

    }

    /**
     * Empties and refills the live list in place, and null or empty input leaves it empty. Unlike
     * the other two setters it does not call notifyDataSetChanged, so the caller must notify for
     * the rows to update.
     */
    public void setLiveList(List<LiveBean> liveList) {
        this.liveList.clear();
        if (!NullUtil.isListEmpty(liveList)) {
            this.liveList.addAll(liveList);
        }
    }


    /**
     * Copies the trailers into the adapter's own list and refreshes. Any non-empty trailer list
     * adds exactly one row, shown second when live rooms exist or first when there are none.
     */
    public void setTrailerList(List<TrailerBean> trailerList) {
        this.trailerList.clear();
        if (!NullUtil.isListEmpty(trailerList)) {
            this.trailerList.addAll(trailerList);
        }
        notifyDataSetChanged();
    }
    /**
     * Copies the courses into the adapter's own list and refreshes; the nested course list in the
     * last row reads this same list object.
     */
    public void setCourseList(List<CourseBean> courseList) {
        this.courseList.clear();
        if (!NullUtil.isListEmpty(courseList)) {
            this.courseList.addAll(courseList);
        }
        notifyDataSetChanged();
    }
    public List<LiveBean> getLiveList() {
        return liveList;
    }

    @Override
    public int getCount() {
        // Live rooms take one row each, while trailers and courses collapse into one row apiece;
        // for example 3 rooms plus some trailers and some courses give 3 + 1 + 1 = 5 rows.
        return liveList.size() + (trailerList.size()>0?1:0) + (courseList.size()>0?1:0);
    }

    @Override
    public int getItemViewType(int position) {
        // The course row follows every live row and the trailer row, so its threshold is the live
        // count, plus one when the trailer row exists. With 3 rooms and trailers, position 4
        // passes 4 >= 3 + 1 and is the course row.
        if(!NullUtil.isListEmpty(trailerList) ? position>=liveList.size()+1 : position>=liveList.size()){
           return TYPE_COURSE;
        }

        // The trailer row sits after the first live room, or at the top when there are no rooms;
        // with 3 rooms, trailers and courses the positions read live, trailer, live, live, course.
        if(!NullUtil.isListEmpty(trailerList)){
            if (!NullUtil.isListEmpty(liveList) && position == 1
                    || NullUtil.isListEmpty(liveList) && position == 0)
                return TYPE_TRAILER;
        }

        return TYPE_LIVE;

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows bind straight from the three lists, so callers cannot fetch a bean
        // through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // With trailers, ids past position 1 drop by one so that a live row's id equals its index
        // in liveList, and position 1 gets -1. With 3 rooms and trailers, positions 0, 1, 2, 3, 4
        // give ids 0, -1, 1, 2, 3. Without trailers the id is the position itself.
        if (!NullUtil.isListEmpty(trailerList)) {
            if (position > 1) { //1之后的下标为real value - 1
                position = position - 1;
            } else if (position == 1) { //为1时x为预告， id为预告特有
                position = -1;
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for the chosen view type is set below; the others stay null.
        LiveHolder liveHolder = null;
        HolderSociax holderSociax = null;
        LiveBean liveBean = null;
        LiveHolder courseHolder = null;
        int viewType = getItemViewType(position);

        if (viewType == TYPE_LIVE) {
            // A recycled view is reused only if it carries a holder under this type's own tag key.
            // Live, course and trailer rows use different keys, so a view of another type is
            // inflated afresh instead of being miscast.
            if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
                convertView = View.inflate(context, R.layout.item_live_list, null);
                liveHolder = new LiveHolder();
                liveHolder.ll_live_status = (LinearLayout) convertView.findViewById(R.id.ll_live_status);
                liveHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                liveHolder.iv_redpackage_sending = (ImageView) convertView.findViewById(R.id.iv_redpackage_sending);
                liveHolder.iv_raffle_type = (ImageView) convertView.findViewById(R.id.iv_raffle_type);
                liveHolder.tv_super_room_no = (TextView) convertView.findViewById(R.id.tv_super_room_no);
                liveHolder.tv_watch_count = (TextView) convertView.findViewById(R.id.tv_watch_count);
                liveHolder.tv_live_status = (TextView) convertView.findViewById(R.id.tv_live_status);
                liveHolder.tv_live_title = (TextView) convertView.findViewById(R.id.tv_live_title);
                liveHolder.tv_anchor_uname = (TextView) convertView.findViewById(R.id.tv_anchor_uname);
                liveHolder.iv_anchor_head = (ImageView) convertView.findViewById(R.id.iv_anchor_head);
                liveHolder.iv_anchor_level = (ImageView) convertView.findViewById(R.id.iv_anchor_level);
                liveHolder.img_vip_level = (ImageView) convertView.findViewById(R.id.img_vip_level);
                liveHolder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
                liveHolder.ll_live_goods = (LinearLayout) convertView.findViewById(R.id.ll_live_goods);
                liveHolder.gv_live_tags = (GridView) convertView.findViewById(R.id.gv_live_tags);
                liveHolder.rl_live_list = (RelativeLayout) convertView.findViewById(R.id.rl_live_list);
                convertView.setTag(R.id.tag_viewholder, liveHolder);
            } else {
                liveHolder = (LiveHolder) convertView.getTag(R.id.tag_viewholder);
            }

            // Skips the trailer row when mapping to liveList: with trailers, position 2 becomes
            // index 1, while position 0 stays index 0.
            if (!NullUtil.isListEmpty(trailerList) && position > 1) {
                position = position - 1;
            }

            liveBean = liveList.get(position);
            liveHolder.ll_live_status.setBackgroundResource(R.drawable.bg_shape_gray_live);
            liveHolder.tv_watch_count.setText(UnitSociax.getWanString(liveBean.getHot_index()));
            // The red packet icon shows only when the room has a red packet whose status is 1.
            liveHolder.iv_redpackage_sending.setVisibility((liveBean.getLive_redpackage() != null) && (liveBean
                    .getLive_redpackage().getStatus() == 1) ? View.VISIBLE : View.GONE);
            // Event info alone makes the raffle icon visible, and event type 3, 2 or 1 picks which
            // icon drawable it shows.
            if (liveBean.getEvent_info() != null) {
                liveHolder.iv_raffle_type.setVisibility(View.VISIBLE);
                if (liveBean.getEvent_info().getEvent_type() == 3) {
                    liveHolder.iv_raffle_type.setVisibility(View.VISIBLE);
                    liveHolder.iv_raffle_type.setImageResource(R.drawable.ic_raffle_light);
                } else if (liveBean.getEvent_info().getEvent_type() == 2) {
                    liveHolder.iv_raffle_type.setVisibility(View.VISIBLE);
                    liveHolder.iv_raffle_type.setImageResource(R.drawable.ic_raffle_washing);
                } else if (liveBean.getEvent_info().getEvent_type() == 1) {
                    liveHolder.iv_raffle_type.setImageResource(R.drawable.ic_raffle_gift);
                }
            } else {
                liveHolder.iv_raffle_type.setVisibility(View.INVISIBLE);
            }
            // Show level 1 to 4 picks the badge gradient, and the badge text is "ID:" followed by
            // the super room id; rooms without super room info hide the badge.
            if (liveBean.getSuper_room_info() != null) {
                liveHolder.tv_super_room_no.setVisibility(View.VISIBLE);
                if (liveBean.getSuper_room_info().getShow_level() == 1) {
                    liveHolder.tv_super_room_no.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
                } else if (liveBean.getSuper_room_info().getShow_level() == 2) {
                    liveHolder.tv_super_room_no.setBackgroundResource(R.drawable.bg_gradient_round_yellowc64);
                } else if (liveBean.getSuper_room_info().getShow_level() == 3) {
                    liveHolder.tv_super_room_no.setBackgroundResource(R.drawable.bg_gradient_round_red);
                } else if (liveBean.getSuper_room_info().getShow_level() == 4) {
                    liveHolder.tv_super_room_no.setBackgroundResource(R.drawable.bg_gradient_round_purple);
                }
                liveHolder.tv_super_room_no.setText("ID:" + liveBean.getSuper_room_info().getSuper_room_id());
            } else {
                liveHolder.tv_super_room_no.setVisibility(View.GONE);
            }
            // Only one label is shown, checked in this order: auction, fans coupons, brand room
            // with a weiba id above zero, and otherwise the red live label. Each branch sets text,
            // background and visibility, so a recycled row keeps nothing from its previous room.
            if (liveBean.getIs_auction() == 1) { //优先处理拍卖直播
                liveHolder.tv_live_status.setVisibility(View.VISIBLE);
                liveHolder.tv_live_status.setText("拍卖直播");
                liveHolder.tv_live_status.setBackgroundResource(R.drawable.bg_gradient_round4dp_blue);
            } else if (liveBean.getIs_fans_coupons() == 1) { //粉丝福利
                liveHolder.tv_live_status.setVisibility(View.VISIBLE);
                liveHolder.tv_live_status.setText("粉丝福利");
                liveHolder.tv_live_status.setBackgroundResource(R.drawable.bg_gradient_round4dp_blue);
            } else if (liveBean.getWeiba_id() > 0) {  //品牌live WeibaId有值 属于品牌live
                liveHolder.tv_live_status.setVisibility(View.VISIBLE);
                liveHolder.tv_live_status.setText("品牌live");
                liveHolder.tv_live_status.setBackgroundResource(R.drawable.bg_gradient_round4dp_blue);
            } else {

                liveHolder.tv_live_status.setVisibility(View.VISIBLE);
                liveHolder.tv_live_status.setText("直播中");
                liveHolder.tv_live_status.setBackgroundResource(R.drawable.bg_gradient_round4dp_red);
            }
            // Locked rooms get the lock icon to the left of the label with 4 px padding. The else
            // branch clears the icon because a recycled row may still carry it from a locked room.
            if (liveBean.getIs_lock() == 1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_lock_white);
                liveHolder.tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                liveHolder.tv_live_status.setCompoundDrawablePadding(4);
            } else {
                liveHolder.tv_live_status.setCompoundDrawables(null, null, null, null);
            }
            // A new tag adapter is built on every bind, so the grid always shows this room's own
            // tags.
            if (!NullUtil.isListEmpty(liveBean.getRoom_tags())) { //标签
                AdapterLiveTag adapterTag = new AdapterLiveTag(context, liveBean.getRoom_tags());
                liveHolder.gv_live_tags.setAdapter(adapterTag);
                liveHolder.gv_live_tags.setVisibility(View.VISIBLE);
            } else {
                liveHolder.gv_live_tags.setVisibility(View.GONE);
            }
            // Auction goods take precedence over ordinary goods, so a room that has both shows
            // only the auction cells.
            if (liveBean.getAuction_goods_data() != null
                    && !NullUtil.isListEmpty(liveBean.getAuction_goods_data().getAuction_goods_list())) { //拍卖商品列表
                liveHolder.ll_live_goods.setVisibility(View.VISIBLE);
                inflateAuctionGoodsData(liveHolder.ll_live_goods, liveBean.getAuction_goods_data());
            } else if (!NullUtil.isListEmpty(liveBean.getLive_goods_commons_list())) {
                liveHolder.ll_live_goods.setVisibility(View.VISIBLE);
                inflateGoodsData(liveBean, liveHolder.ll_live_goods);
            } else {
                liveHolder.ll_live_goods.setVisibility(View.GONE);
            }

            // The room box is as wide as the window and UnitSociax.dip2px(context, 24) shorter
            // than that width; for example, if dip2px returns 72 on a 1080 px window, the box is
            // 1080 by 1008 px.
            liveHolder.rl_live_list.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.getWindowWidth
                    (context), UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 24)));
            // The cover is center-cropped and rounded through GlideRoundTransform with argument 3.
            // The avatar loads as a circle, with the default user image as its placeholder.
            Glide.with(context).load(liveBean.getCover()).centerCrop().transform(new GlideRoundTransform(context, 3)).
                    into(liveHolder.iv_cover);
            GlideUtils.getInstance().glideLoadWithCircle(context, liveBean.getUser_info().getAvatar()
                    .getAvatar_middle(), liveHolder.iv_anchor_head, com.dordeno.tschat.R.drawable.default_user);

            // The level badge is looked up by resource name: level 3 asks getResId for the
            // drawable named "iv_liver_level3". Without room level data, level 0 is shown.
            if ((liveBean.getRoom_level() != null) && (liveBean.getRoom_level().getLevel() != null)) {
                liveHolder.iv_anchor_level.setImageResource(UnitSociax.getResId(context, "iv_liver_level" +
                        liveBean.getRoom_level().getLevel().getLevel(), "drawable"));
            } else {
                liveHolder.iv_anchor_level.setImageResource(R.drawable.ic_liver_level0);
            }

            // VIP types 1 and 2 show "vip" or "super_vip" plus the level as a drawable name, such
            // as "vip2", but only while the VIP is valid. Type 0, an expired VIP and missing VIP
            // info all hide the badge.
            if (liveBean.getUser_info().getVip_info() != null) {
                switch (liveBean.getUser_info().getVip_info().getCurrent_vip_type()) {
                    case 0://非VIP
                        liveHolder.img_vip_level.setVisibility(View.GONE);
                        break;
                    case 1://普通VIP
                        if (liveBean.getUser_info().getVip_info().isIs_valid()) {
                            liveHolder.img_vip_level.setVisibility(View.VISIBLE);
                            liveHolder.img_vip_level.setImageResource(UnitSociax.getResId(context,
                                    "vip" + liveBean.getUser_info().getVip_info().getLevel(),
                                    "drawable"));
                        } else {
                            liveHolder.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    case 2://超级VIP
                        if (liveBean.getUser_info().getVip_info().isIs_valid()) {
                            liveHolder.img_vip_level.setVisibility(View.VISIBLE);
                            liveHolder.img_vip_level.setImageResource(UnitSociax.getResId(context,
                                    "super_vip" + liveBean.getUser_info().getVip_info().getLevel(),
                                    "drawable"));
                        } else {
                            liveHolder.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;

                }
            } else {
                liveHolder.img_vip_level.setVisibility(View.GONE);
            }

            liveHolder.tv_live_title.setText(liveBean.getTitle());
            liveHolder.tv_anchor_uname.setText(liveBean.getUser_info().getUname());
            // Without user groups the container is emptied, so a recycled row drops the previous
            // anchor's group badges; 9 is passed on to addUserGroup as given.
            if (!NullUtil.isListEmpty(liveBean.getUser_info().getUser_group())) {
                UnitSociax.addUserGroup(context, liveBean.getUser_info().getUser_group(), liveHolder
                        .ll_user_group, 9);
            } else {
                liveHolder.ll_user_group.removeAllViews();
            }

        } else if (viewType == TYPE_COURSE) {
            // The course row reuses LiveHolder but fills only lv_course, stored under the
            // tag_object key.
            if (convertView == null || convertView.getTag(R.id.tag_object) == null) {
                convertView = View.inflate(context, R.layout.item_live_replay_outside, null);
                courseHolder = new LiveHolder();
                courseHolder.lv_course = (ListView) convertView.findViewById(R.id.lv_course);
                convertView.setTag(R.id.tag_object, courseHolder);
            } else {
                courseHolder = (LiveHolder) convertView.getTag(R.id.tag_object);
            }

            // A fresh course adapter is set on every bind over the adapter's own courseList, so
            // the nested list reflects the latest setCourseList call.
            AdapterCourseListView adapter = new AdapterCourseListView(context, courseList);
            courseHolder.lv_course.setAdapter(adapter);

            courseHolder.lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the row inside the nested list and indexes courseList
                    // directly. A click logs an analytics event and opens the course detail
                    // screen, passing the course id as a string extra.
                    CourseBean courseBean = courseList.get(position);
                    if (courseBean != null) {
                        SDKUtil.UMengSingleProperty(context, "classroom_course_x", "直播_课程详情");
                        Intent intent = new Intent(context, ActivityCourseDetail.class);
                        intent.putExtra("course_id", courseBean.getCourse_id() + "");
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewType == TYPE_TRAILER) {
            if (convertView == null || convertView.getTag(R.id.tag_one) == null) {
                convertView = View.inflate(context, R.layout.layout_livelist_trailer, null);
                holderSociax = new HolderSociax();
                holderSociax.tv_trailer = (TextView) convertView.findViewById(R.id.tv_trailer);
                holderSociax.ll_more_trailer = (LinearLayout) convertView.findViewById(R.id
                        .ll_more_trailer);
                holderSociax.tv_more_trailer = (TextView) convertView.findViewById(R.id.tv_more_trailer);
                holderSociax.ll_live_trailer = (LinearLayout) convertView.findViewById(R.id
                        .ll_live_trailer);
                convertView.setTag(R.id.tag_one, holderSociax);
            } else {
                holderSociax = (HolderSociax) convertView.getTag(R.id.tag_one);
            }
            // The more-trailers block is hidden on every bind, while the trailer strip itself is
            // filled from trailerList by UnitSociax.inflateTrailerView.
            holderSociax.tv_trailer.setText("直播预告");
            holderSociax.ll_more_trailer.setVisibility(View.GONE);
            UnitSociax.inflateTrailerView(holderSociax, context, trailerList);
            // Clicking the more text logs an analytics click and opens the full trailer list
            // screen.
            holderSociax.tv_more_trailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengClick(context, "live_preview_more");
                    context.startActivity(new Intent(context, ActivityTrailerLiveList.class));
                }
            });
        }

        // getItemViewType returns only the three handled codes, so each branch has reused or
        // inflated convertView before it is returned.
        return convertView;
    }


    /**
     * Caches child views for live rows; the course row uses the same class but fills only its
     * lv_course field.
     */
    class LiveHolder {

        ImageView iv_redpackage_sending;
        ImageView iv_raffle_type;
        ImageView iv_cover;
        ImageView img_vip_level;
        TextView tv_super_room_no;
        ImageView iv_anchor_head;
        ImageView iv_anchor_level;
        TextView tv_anchor_uname;
        TextView tv_watch_count;
        TextView tv_live_status;
        TextView tv_live_title;
        LinearLayout ll_user_group;
        LinearLayout ll_live_status;
        LinearLayout ll_live_goods;
        RelativeLayout rl_live_list;
        GridView gv_live_tags;
        //课程
        ListView lv_course;

    }
    /**
     * 商品列表数据填充
     */
    public void inflateGoodsData(LiveBean live_bean, LinearLayout goods_view) {
        // Builds at most five goods cells from the live goods list, clearing the container first
        // so that recycled rows do not pile up cells. When the room's total goods count exceeds 5,
        // the fifth cell shows that count in place of an image. With 8 goods, cells 0 to 3 show
        // pictures and cell 4 shows 8 with the goods text. A null or empty goods list leaves the
        // container untouched.
        if (!NullUtil.isListEmpty(live_bean.getLive_goods_commons_list())) {
            goods_view.removeAllViews();
            List<LivePlayerGoodsBean> mBeanList = live_bean.getLive_goods_commons_list();
            int size = mBeanList.size() >= 5 ? 5 : mBeanList.size();
            for (int i = 0; i < size; i++) {
                CommonBean goodsDetail = mBeanList.get(i).getGoods_info();
                View mGoodsView = View.inflate(context, R.layout.layout_live_list_goods, null);
                SimpleDraweeView simpleDraweeView = mGoodsView.findViewById(R.id.iv_live_goods);
                TextView goodsTag = mGoodsView.findViewById(R.id.tv_goods_activity_tag);
                TextView goodsNum = mGoodsView.findViewById(R.id.tv_goods_num);
                // The count cell depends on getLive_goods_num, the room's total, and not on the
                // size of the list, which may hold fewer entries.
                if (live_bean.getLive_goods_num() > 5) {
                    if (i == 4) {
                        goodsNum.setVisibility(View.VISIBLE);
                        simpleDraweeView.setVisibility(View.GONE);
                    } else {
                        goodsNum.setVisibility(View.GONE);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                    }
                    goodsNum.setText(live_bean.getLive_goods_num() + "件\n商品");
                } else {
                    goodsNum.setVisibility(View.GONE);
                    simpleDraweeView.setVisibility(View.VISIBLE);
                }
                goodsTag.setBackgroundResource(R.drawable.bg_gradient_right_round_red);
                goodsNum.setBackgroundResource(R.drawable.round_rect_blue_4);
                // Activity types 1, 2 and 3 label the cell as flash sale, group buy or discount.
                // The label stays hidden on the count cell so it never covers the count.
                if (goodsDetail.getActivity_type() == 1) {
                    goodsTag.setVisibility(goodsNum.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    goodsTag.setText("秒杀");
                } else if (goodsDetail.getActivity_type() == 2) {
                    goodsTag.setVisibility(goodsNum.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    goodsTag.setText("拼团");
                } else if (goodsDetail.getActivity_type() == 3) {
                    goodsTag.setVisibility(goodsNum.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    goodsTag.setText("折扣");
                } else {
                    goodsTag.setVisibility(View.GONE);
                }
                FrescoUtils.getInstance().setImageUri(simpleDraweeView, goodsDetail.getGoods_image(),
                        R.drawable.default_yulin);
                // Five cells share the window width minus dip2px(56) and four dip2px(7) gaps. Each
                // cell is that share plus a 7 dp right padding wide, and the share tall. For
                // example, with a 1080 px window and dip2px giving 168 and 21, (1080 - 168 - 84) /
                // 5 = 165, so each cell is 186 by 165.
                int width = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 56) - UnitSociax
                        .dip2px
                        (context, 7) * 4) / 5;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width + UnitSociax.dip2px
                        (context, 7), width);
                mGoodsView.setPadding(0, 0, UnitSociax.dip2px(context, 7), 0);
                mGoodsView.setLayoutParams(params);
                goods_view.addView(mGoodsView);
            }
        }
    }

    /**
     * 拍卖商品数据填充
     */
    public void inflateAuctionGoodsData(LinearLayout goods_view, LiveBean.AuctionGoodsData auctionGoodsData) {
        // Lays out cells the same way as inflateGoodsData, but for auction goods and with yellow
        // backgrounds. The fifth cell becomes a count cell only when the auction total exceeds 5
        // and more than 4 items remain unsold. With a sum of 9 and 6 left, it shows 6 with the
        // unsold text; with 3 left, it stays a picture.
        if (!NullUtil.isListEmpty(auctionGoodsData.getAuction_goods_list())) {
            List<GoodsBean> mBeanList = auctionGoodsData.getAuction_goods_list();
            goods_view.removeAllViews();
            int size = mBeanList.size() >= 5 ? 5 : mBeanList.size();
            for (int i = 0; i < size; i++) {
                GoodsBean goodsDetail = mBeanList.get(i);
                View mGoodsView = View.inflate(context, R.layout.layout_live_list_goods, null);
                SimpleDraweeView simpleDraweeView = mGoodsView.findViewById(R.id.iv_live_goods);
                TextView goodsTag = mGoodsView.findViewById(R.id.tv_goods_activity_tag);
                TextView goodsNum = mGoodsView.findViewById(R.id.tv_goods_num);

                if (auctionGoodsData.getAuction_sum() > 5) {
                    if (i == 4 && auctionGoodsData.getAuction_last_num() > 4) {
                        goodsNum.setVisibility(View.VISIBLE);
                        simpleDraweeView.setVisibility(View.GONE);
                    } else {
                        goodsNum.setVisibility(View.GONE);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                    }
                    goodsNum.setText(auctionGoodsData.getAuction_last_num() + "件\n未拍");
                } else {
                    goodsNum.setVisibility(View.GONE);
                    simpleDraweeView.setVisibility(View.VISIBLE);
                }

                // Only the first cell can read auction in progress, and only while
                // getAuction_now_num is nonzero; every other cell reads preview. The label is
                // hidden whenever the cell shows the count instead.
                goodsTag.setText((i == 0 && auctionGoodsData.getAuction_now_num() != 0) ? "拍卖中" : "预展中");

                goodsTag.setVisibility(goodsNum.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                goodsTag.setBackgroundResource(R.drawable.bg_gradient_right_round_yellow);
                goodsNum.setBackgroundResource(R.drawable.shape_round_yellow_4dp);

                FrescoUtils.getInstance().setImageUri(simpleDraweeView, goodsDetail.getCover(), R.drawable
                        .default_yulin);
                int width = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 56) - UnitSociax
                        .dip2px
                                (context, 7) * 4) / 5;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width + UnitSociax.dip2px
                        (context, 7), width);
                mGoodsView.setPadding(0, 0, UnitSociax.dip2px(context, 7), 0);
                mGoodsView.setLayoutParams(params);
                goods_view.addView(mGoodsView);
            }
        }
    }

}
