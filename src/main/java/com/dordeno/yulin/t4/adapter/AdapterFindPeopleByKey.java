/*
 * Renders one user row per UserInfoBean and drives a single action button whose meaning depends on
 * type. With type 118 the button appoints or removes a live-room admin, and the shared uids list
 * (capped at 3) changes only after the server reports success. Otherwise the button follows or
 * unfollows the user through FunctionChangeStatus and flips the bean's follow status locally. Each
 * successful action ends with notifyDataSetChanged, so initView runs again and redraws the button
 * from the updated uids or bean state.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelUserLevel;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterFindPeopleByKey extends CShawnAdapter<UserInfoBean> {
    private int type;//118---设置房间管理员，其他----关注
    /**
     * Uids of users already appointed as room admins. It is read to pick each row's button state
     * and is changed in place after a successful add or remove, so the list the caller passed in
     * sees the change.
     */
    private List<Integer> uids;

    public AdapterFindPeopleByKey(Context context, List<UserInfoBean> list, int type, List<Integer> uids) {
        super(context, list);
        this.type = type;
        this.uids = uids;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_user;
    }

    @Override
    protected void initView(CShawnViewHolder holder, final int position, final UserInfoBean bean) {
        GlideUtils.getInstance().glideLoadWithCircle(mContext, getItem(position).getAvatar().getAvatar_middle(), (ImageView) holder.getView(R.id.image_photo), R.drawable.default_user);
        ((TextView) holder.getView(R.id.unnames)).setText(getItem(position).getUname());
        String intro = getItem(position).getIntro();
        // An empty or missing intro is replaced by a fixed placeholder text, so the intro line is
        // not left blank.
        intro = NullUtil.isStringEmpty(intro) ? "这家伙很懒，什么也没留下" : intro;
        ((TextView) holder.getView(R.id.uncontent)).setText(intro);

        ModelUserLevel level = getItem(position).getLevel();
        // A null level or level 0 hides the badge. Otherwise the drawable is resolved by name,
        // e.g. level 3 looks up "icon_level3".
        if (level == null || getItem(position).getLevel().getLevel() == 0) {
            holder.getView(R.id.img_level).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.img_level).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.img_level)).setImageResource(UnitSociax.getResId(mContext, "icon_level" + getItem(position).getLevel().getLevel(), "drawable"));
        }

        // Group badges are added to ll_uname_adn when the user has any. With none, the container
        // is emptied so no earlier badges remain in it.
        if (!NullUtil.isListEmpty(getItem(position).getUser_group()))
            UnitSociax.addUserGroup(mContext, getItem(position).getUser_group(), (LinearLayout) holder.getView(R.id.ll_uname_adn), 14);
        else {
            if (holder.getView(R.id.ll_uname_adn) != null)
                ((LinearLayout) holder.getView(R.id.ll_uname_adn)).removeAllViews();
        }

        holder.getView(R.id.image_add).setTag(R.id.tag_position, position);
        if (type == 118) {//设置任命管理员
            // A uid found in uids renders the grey appointed state; otherwise the blue appoint
            // state is shown.
            if (uids.contains(getItem(position).getUid())) {
                holder.getView(R.id.image_add).setBackgroundResource(R.drawable.bg_stroke_gray);
                ((TextView) holder.getView(R.id.image_add)).setText("已任命");
                ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
            } else {
                holder.getView(R.id.image_add).setBackgroundResource(R.drawable.roundbackground_blue);
                ((TextView) holder.getView(R.id.image_add)).setText("任命");
                ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
            }
        } else {
            // Following 0 means not followed and shows the blue follow button; any other value
            // shows the grey followed state.
            if (getItem(position).getFollow_status().getFollowing() == 0) {
                holder.getView(R.id.image_add).setBackgroundResource(R.drawable.roundbackground_blue);// 关注
                ((TextView) holder.getView(R.id.image_add)).setText(R.string.fav_add_follow);
                ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.color_of_cursor));
            } else {// 已关注
                holder.getView(R.id.image_add).setBackgroundResource(R.drawable.bg_stroke_gray);
                ((TextView) holder.getView(R.id.image_add)).setText(R.string.fav_followed);
                ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
            }
        }

        // The button is hidden on the row whose uid equals getMy()'s uid, so a user cannot act on
        // themselves. When getMy() returns null, every row shows it.
        if (null != Thinksns.getMy()) {
            holder.getView(R.id.image_add).setVisibility(getItem(position).getUid() != Thinksns.getMy().getUid() ? View.VISIBLE : View.GONE);
        } else {
            holder.getView(R.id.image_add).setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind and captures this row's position and bean, so
        // the button acts on the row it currently shows.
        holder.getView(R.id.image_add).setOnClickListener(new NoLoginClickListener() {

            @Override
            public void onNoLoginClick(View v) {
                if (AdapterFindPeopleByKey.this.type == 118) {
                    boolean isExist = uids.contains(getItem(position).getUid());
                    // The cap applies only to new appointments. With 3 uids stored, clicking an
                    // unappointed user shows a toast and sends nothing, while clicking an
                    // appointed user still goes on to delRoomAdmin.
                    if (!isExist && uids.size() >= 3) {
                        ToastUtils.showToastWithImg(mContext, "最多设置3个房间管理员", 20);
                        return;
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", String.valueOf(getItem(position).getUid()));
                    // isExist picks the endpoint: delRoomAdmin for an appointed user and
                    // addRoomAdmin otherwise.
                    OKhttpUtils.getInstance().doPost(mContext, new String[]{"LiveRoom", isExist ? "delRoomAdmin" : "addRoomAdmin"}, map, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 10);
                                // Integer.valueOf makes remove drop the matching uid value instead
                                // of treating it as a list index.
                                if (isExist)
                                    uids.remove(Integer.valueOf(getItem(position).getUid()));
                                else uids.add(getItem(position).getUid());
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 30);
                            }
                        }

                        // Transport failures show no toast and leave uids as it was.
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                        }
                    });

                } else {
                    //点击关注
                    FunctionChangeStatus changeStatus = new FunctionChangeStatus(mContext);
                    // The second argument is true when the user is currently followed (following
                    // 1), which tells changeUserInfoFollow which way to switch.
                    changeStatus.changeUserInfoFollow(bean.getUid(), bean.getFollow_status().getFollowing() == 1 ? true : false);
                    changeStatus.setListenerSociax(new ListenerSociax() {
                        // On success the local flag is toggled, from 0 to 1 or from any other
                        // value to 0, and the list is redrawn without refetching the user.
                        @Override
                        public void onTaskSuccess() {
                            // 修改当前数据源。
                            if (bean.getFollow_status().getFollowing() == 0) {
                                bean.getFollow_status().setFollowing(1);
                            } else {
                                bean.getFollow_status().setFollowing(0);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onTaskError() {
                            ToastUtils.showToastWithImg(mContext, "网络请求失败", 30);
                        }

                        @Override
                        public void onTaskCancle() {
                        }
                    });
                }
            }
        });

    }

}
