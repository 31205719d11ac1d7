/*
 * Shows the live room's fan-club sheet for a streamer. The header comes from the LiveBean passed
 * in, and the fan coupon list comes from a server request. The constructor builds the layout and
 * click handling once, while each call to show() runs initData again, so the header and coupons
 * are reloaded every time the dialog appears. setDialogStyle sizes and places the window by screen
 * orientation: a full-width bottom sheet in portrait, a right-hand panel in landscape. Both the
 * confirm text and a coupon click close the dialog and then fire the same OnOkListener.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterLiveCoupon;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveJoinClubDialog extends Dialog {
    private View view;
    private Context context;
    /**
     * Covers the area outside the panel; a tap on it dismisses the dialog, in addition to
     * setCanceledOnTouchOutside.
     */
    private View v;
    private LinearLayout ll_all;
    private TextView tv_sure;
    private TextView tv_more;
    private String room_id;
    private ListView lv_coupon;
    /**
     * Replaced by a new list on every successful coupon request, so it only holds the latest
     * response.
     */
    private List<ModelCoupon> list_coupon;
    private TextView tv_name;
    private ImageView iv_head;
    private LinearLayout ll_fans_welfare,ll_fans_welfare1;
    private TextView tv_choose_fans_welfare;
    private LinearLayout ll_fans_join_grade;
    private TextView tv_fans_join_grade;
    /**
     * Sent as live_uid together with room_id when the coupon list is requested.
     */
    private int liveUserId;
    /**
     * Appended to the store coupon page address opened from tv_choose_fans_welfare.
     */
    private int store_id;

    /**
     * 确认回调
     */
    private OnOkListener onOkListener;

    /**
     * Source of the avatar, name and nameplate; initData reads its user info and avatar without
     * null checks, so those must be set before show() is called.
     */
    private LiveBean liveBean;

    /**
     * Views and listeners are bound here, but no data is loaded until show() is called.
     */
    public LiveJoinClubDialog(Context context, int themeResId, String room_id, int liveUserId, int store_id,boolean flag,LiveBean liveBean) {
        super(context, themeResId);
        this.context = context;
        this.room_id = room_id;
        this.store_id = store_id;
        this.liveUserId = liveUserId;
        this.liveBean = liveBean;
        initView();
    }

    private void initView() {

        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_live_join_club, null);
        // The views below can only be found after the content view is set, and setDialogStyle
        // further down reads ll_all's layout params, so it must stay after this binding.
        setContentView(view);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_fans_welfare = (LinearLayout) findViewById(R.id.ll_fans_welfare);
        ll_fans_welfare1 = (LinearLayout) findViewById(R.id.ll_fans_welfare1);
        ll_fans_join_grade=(LinearLayout)findViewById(R.id.ll_fans_join_grade);
        tv_fans_join_grade=(TextView) findViewById(R.id.tv_fans_join_grade);
        tv_choose_fans_welfare=(TextView) findViewById(R.id.tv_choose_fans_welfare);

        v = findViewById(R.id.v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before invoking the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (onOkListener != null){
                    onOkListener.okCallBack();
                }
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the fan level description page in the in-app web view, with the title
                // passed as an extra.
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("title","粉丝等级说明");
                intent.putExtra("url","http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=24");
                context.startActivity(intent);

        }
        });

        // Applies the size and position for the orientation at construction time;
        // showOrientationDialog repeats this after a rotation.
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        tv_choose_fans_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The page host is the first entry of the site_url string array, so that array
                // needs at least one element; for store_id 7 the query ends in store_id=7.
                String[] site_url = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=MallStore&act=coupon&store_id=" + store_id);
                // Passes a type extra that WebViewActivity reads; the page opened from tv_more is
                // started without it.
                intent.putExtra("type", "token_url");
                intent.putExtra("title", "店铺优惠券");
                context.startActivity(intent);
            }
        });
    }

    private void initData() {

        // Runs from show() on each display, so the avatar, name and coupon request are refreshed
        // every time the dialog is shown.
        GlideUtils.getInstance().glideLoadWithCircle(context,
                liveBean.getUser_info().getAvatar().getAvatar_middle(), iv_head,com.dordeno.tschat.R.drawable.default_user);
        tv_name.setText(liveBean.getUser_info().getUname());

        // A missing room level or an empty nameplate falls back to placeholder text; both branches
        // set the same background.
        if (liveBean.getRoom_level() != null && !NullUtil.isStringEmpty(liveBean.getRoom_level().getNameplate())){
            tv_fans_join_grade.setText(liveBean.getRoom_level().getNameplate());
            ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club1);
        }else {
            tv_fans_join_grade.setText(" 昵称待定");
            ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club1);
        }

        Map<String, String> param = new HashMap<>();
        param.put("room_id", room_id + "");
        param.put("live_uid", liveUserId + "");

        // Asynchronous GET to LiveRoom/getRoomTaskList; the views are updated in the callback,
        // after the dialog is already visible.
        OKhttpUtils.getInstance().doGet(context, new String[]{"LiveRoom", "getRoomTaskList"}, param,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        LiveBean data = JsonUtil.getInstance().getDataObject(
                                jsonObject, LiveBean.class).getData();
                        // A null data object is handled as a failed request, and the server's
                        // message, or a default text, is shown as a toast.
                        if (data != null) {
                            list_coupon = new ArrayList<>();

                            if (!NullUtil.isListEmpty(data.getFans_coupons_list())) {
                                list_coupon.addAll(data.getFans_coupons_list());

                                lv_coupon.setFocusable(false);
                                // A fresh adapter is built on every successful load; the trailing
                                // 1 is passed through to AdapterLiveCoupon as given.
                                AdapterLiveCoupon adapterLiveCoupon =
                                        new AdapterLiveCoupon(context, list_coupon, room_id,1);
                                lv_coupon.setAdapter(adapterLiveCoupon);

                                // Both welfare sections are shown only when the response carries
                                // at least one fan coupon, and hidden otherwise.
                                ll_fans_welfare.setVisibility(View.VISIBLE);
                                ll_fans_welfare1.setVisibility(View.VISIBLE);

                                // Claiming a coupon closes the dialog and reports through the same
                                // OnOkListener as the confirm text.
                                adapterLiveCoupon.setOnClickCouponListener(new AdapterLiveCoupon.OnClickCouponListener() {
                                    @Override
                                    public void onClickCouponCallBack() {
                                        dismiss();
                                        if (onOkListener != null) {
                                            onOkListener.okCallBack();
                                        }
                                    }
                                });
                            }else{
                                ll_fans_welfare.setVisibility(View.GONE);
                                ll_fans_welfare1.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failed request only shows a toast; the coupon sections keep whatever
                        // visibility they already had.
                        ToastUtils.showToastWithImg(context, "网络请求失败", 30);
                    }
                });


    }

    @Override
    public void show() {
        // The dialog is shown first and filled afterwards, so content from a previous load stays
        // visible until the new response arrives.
        super.show();
        initData();
    }

    /**
     * Set once the landscape bottom spacer has been added to ll_all, so repeated restyling after
     * rotations adds it only once; it is never removed, so it remains in portrait as well.
     */
    private boolean add_bottom = false;

    /**
     * 设置dialog属性
     */
    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Only portrait and landscape are handled; any other value leaves the attributes as read
        // and writes them back unchanged.
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wl.gravity = Gravity.BOTTOM;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setWindowAnimations(R.style.AnimBottom);

            // ll_all's layout params are cast to FrameLayout.LayoutParams, so its parent in the
            // layout must be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_all.getLayoutParams();
            layoutParams.setMargins(UnitSociax.dip2px(getContext(),10),0, UnitSociax.dip2px(getContext(),10),0);
            ll_all.setLayoutParams(layoutParams);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width is half of the first value from UnitSociax.getDpi minus 20 dp; for example,
            // with 1920 there and 3 px per dp, 1920 / 2 - 60 = 900 px.
            wl.width = ((UnitSociax.getDpi(getContext()))[0]) / 2 - UnitSociax.dip2px(getContext(),20);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_all.getLayoutParams();
            // In landscape the panel gets a 40 dp top margin and a 15 dp right margin, replacing
            // portrait's 10 dp side margins.
            layoutParams.setMargins(0,UnitSociax.dip2px(getContext(),40), UnitSociax.dip2px(getContext(),15),0);
            ll_all.setLayoutParams(layoutParams);
            getWindow().setWindowAnimations(R.style.AnimRight);
            if (!add_bottom){
                // A transparent spacer 40 dp high, appended at the end of ll_all.
                View view = new View(context);
                AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        UnitSociax.dip2px(context,40));
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                view.setLayoutParams(layoutParams1);
                ll_all.addView(view);
                add_bottom = true;
            }
        }
        // The changed attributes only take effect once they are written back to the window.
        window.setAttributes(wl);
    }

    //方向变化时响应
    public void showOrientationDialog() {
        // Restyles for the new orientation and shows the dialog, which also reloads its data
        // through show().
        setDialogStyle();
        show();
    }

    /**
     * Fired after the dialog is dismissed, either from the confirm text or from a coupon click in
     * the list.
     */
    public interface OnOkListener {
        void okCallBack();
    }
    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
