/*
 * Shows a live room's fan-club panel: the viewer's nameplate and level badge, experience progress,
 * a task list and, when any exist, fan coupons, all loaded from the LiveRoom getRoomTaskList
 * request. The constructor inflates the layout, binds the views and sizes the window for the
 * current orientation. Each call to show re-sends the request, and its success callback fills the
 * views and replaces the task list that the item-click handler reads. Tapping an unfinished task
 * dismisses the dialog and reports its position through OnClickPostionListener; the other links
 * open a web page or the nameplate screen.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveTaskBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterLiveCoupon;
import com.dordeno.yulin.t4.adapter.AdapterLiveTask;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyNameplate;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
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

/**
 * 任务
 */
public class LiveTaskDialog extends Dialog {

    private View view;
    private Context context;
    private ScrollView sv;
    private ListView listView;
    private ListView lv_coupon;
    /**
     * Rebuilt on each successful load; until then the task click handler sees an empty list and
     * ignores taps.
     */
    private List<LiveTaskBean> list;
    /**
     * Receives the adapter position of a tapped task whose complete value is still below its limit
     * value, after the dialog has already been dismissed.
     */
    public interface OnClickPostionListener {
        void clickCallBack(int position);
    }

    /**
     * Must be set with setOnClickPostionListener before tasks can be tapped, because the task
     * click handler calls it directly.
     */
    private OnClickPostionListener onClickPostionListener;
    private LinearLayout ll_all;
    private LinearLayout ll_fans_welfare;//优惠券等
    private LinearLayout ll_fans_welfare1;//优惠券等
    private ImageView iv_fans_join_grade;//等级图标
    private TextView tv_fans_join_grade;//牌子
    private LinearLayout ll_fans_join_grade;//等级的大背景
    private TextView tv1,tv2;//进度
    private TextView tv_choose_fans;//更改牌子
    private TextView tv_choose_fans_welfare;//店铺优惠券
    private TextView tv_question;//说明
    private ProgressBar pb_experience_progress;//经验值进度
    /**
     * liveUserId and room_id are sent as query values with every task-list request; store_id is
     * only appended to the store coupon page address.
     */
    private int liveUserId;
    private String room_id;
    private int store_id;
    /**
     * Set after the landscape spacer view is appended to ll_all, so styling the dialog again in
     * landscape adds only one spacer.
     */
    private boolean add_bottom = false;
    /**
     * Replaced with a new list on every successful load and handed to AdapterLiveCoupon together
     * with room_id.
     */
    private List<ModelCoupon> list_coupon = null;
    /**
     * Orientation is read once here through initView; showOrientationDialog re-applies the window
     * style for a later orientation.
     */
    public LiveTaskDialog(Context context, int theme,int liveUserId,String room_id,int store_id) {
        super(context, theme);
        this.context = context;
        this.liveUserId = liveUserId;
        this.room_id = room_id;
        this.store_id = store_id;
        initView();
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_live_task, null);
        setContentView(view);

        sv = (ScrollView) findViewById(R.id.sv);
        listView = (ListView) findViewById(R.id.lv);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_fans_welfare = (LinearLayout) findViewById(R.id.ll_fans_welfare);
        ll_fans_welfare1 = (LinearLayout) findViewById(R.id.ll_fans_welfare1);
        iv_fans_join_grade = (ImageView) findViewById(R.id.iv_fans_join_grade);
        tv_fans_join_grade = (TextView) findViewById(R.id.tv_fans_join_grade);
        ll_fans_join_grade = (LinearLayout) findViewById(R.id.ll_fans_join_grade);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv_choose_fans = (TextView) findViewById(R.id.tv_choose_fans);
        tv_choose_fans_welfare = (TextView) findViewById(R.id.tv_choose_fans_welfare);
        tv_question = (TextView) findViewById(R.id.tv_question);
        pb_experience_progress = (ProgressBar) findViewById(R.id.pb_experience_progress);
        // Runs after ll_all has been found, because setDialogStyle changes that view's layout
        // params.
        setDialogStyle();

        setCanceledOnTouchOutside(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored when no tasks are loaded or when the tapped task's complete
                // value has reached its limit value, so only unfinished tasks leave the dialog.
                if(!NullUtil.isListEmpty(list)){
                    if(list.get(position).getComplete_value() >= list.get(position).getLimit_value()){
                        return;
                    }
                }else{
                    return;
                }
                dismiss();
                onClickPostionListener.clickCallBack(position);
            }
        });
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        tv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "粉丝等级说明");
                intent.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=24");
                context.startActivity(intent);
            }
        });
        tv_choose_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context, ActivityMyNameplate.class);
                context.startActivity(intent2);
            }
        });
        tv_choose_fans_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(context, "shop_coupon_list");
                // The first entry of the site_url array supplies the host, and store_id picks the
                // store whose coupon page opens.
                String[] siteUrl = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                Intent it = new Intent(context, WebViewActivity.class);
                it.putExtra("url", "http://" + siteUrl[0] + "/index.php?app=wap&mod=MallStore&act=coupon&store_id=" + store_id);
                it.putExtra("type", "token_url");
                it.putExtra("title", "店铺优惠券");
                context.startActivity(it);
            }
        });

    }

    private void initData() {
        Map<String, String> data = new HashMap<>();
        data.put("room_id", "" + room_id);
        data.put("live_uid", "" + liveUserId);

        // The request is asynchronous, so the views keep their previous content until one of these
        // callbacks runs.
        OKhttpUtils.getInstance().doGet(context, new String[]{"LiveRoom", "getRoomTaskList"}, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJSON) {
                // Success with no data, or with no fan room level, falls through to the toast
                // below instead of filling any views.
                LiveBean liveBean = JsonUtil.getInstance().getDataObject(responseJSON, LiveBean.class).getData();
                if(liveBean != null && liveBean.getFans_room_level() != null){
                    tv_fans_join_grade.setText((NullUtil.isStringEmpty(liveBean.getFans_room_level().getNameplate())? "昵称待定" : liveBean.getFans_room_level().getNameplate()));
                    // The level arrives as text and is parsed to an int, which picks both the
                    // badge drawable named by that number and the background band below.
                    int eg = Integer.valueOf(liveBean.getFans_room_level().getLevel().getLevel());
                    iv_fans_join_grade.setImageResource(UnitSociax.getResId(context, "ic_fans_club" + eg, "drawable"));
                    // Each background covers five levels: for example level 12 fails the tests
                    // below 6 and below 11 and passes the one below 16, giving bg_fans_club3. At
                    // level 61 or above no branch matches and the background is left unchanged.
                    if(eg < 6){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club1);
                    }else if(eg < 11){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club2);
                    }else if(eg < 16){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club3);
                    }else if(eg < 21){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club4);
                    }else if(eg < 26){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club5);
                    }else if(eg < 31){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club6);
                    }else if(eg < 36){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club7);
                    }else if(eg < 41){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club8);
                    }else if(eg < 46){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club9);
                    }else if(eg < 51){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club10);
                    }else if(eg < 56){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club11);
                    }else if(eg < 61){
                        ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club12);
                    }
                    // The bar's maximum is the level's end experience and its progress the current
                    // experience, so 320 of 500 fills it about two thirds.
                    pb_experience_progress.setMax(liveBean.getFans_room_level().getLevel().getShow_end_exp());
                    pb_experience_progress.setProgress(liveBean.getFans_room_level().getLevel().getShow_now_exp());
                    tv1.setText("" + liveBean.getFans_room_level().getLevel().getShow_now_exp());
                    // Shows the experience still needed: with an end of 500 and a current value of
                    // 320 this prints 180.
                    tv2.setText("" + (liveBean.getFans_room_level().getLevel().getShow_end_exp() - liveBean.getFans_room_level().getLevel().getShow_now_exp()));
                    list = new ArrayList<LiveTaskBean>();
                    list.addAll(liveBean.getLive_task_list());
                    // Only one item is dropped, the last one: nine tasks become eight, and seven
                    // or fewer are shown unchanged.
                    if(list.size() > 7){
                        list.remove(list.size() - 1);
                    }
                    list_coupon = new ArrayList<>();
                    // Both coupon containers are shown together when coupons exist and hidden
                    // together otherwise.
                    if(!NullUtil.isListEmpty(liveBean.getFans_coupons_list())){
                        list_coupon.addAll(liveBean.getFans_coupons_list());
                        lv_coupon.setFocusable(false);
                        AdapterLiveCoupon adapter = new AdapterLiveCoupon(context, list_coupon, room_id, 0);
                        lv_coupon.setAdapter(adapter);
                        ll_fans_welfare.setVisibility(View.VISIBLE);
                        ll_fans_welfare1.setVisibility(View.VISIBLE);
                    }else{
                        ll_fans_welfare.setVisibility(View.GONE);
                        ll_fans_welfare1.setVisibility(View.GONE);
                    }
                    listView.setFocusable(false);
                    AdapterLiveTask adapter = new AdapterLiveTask(context, list);
                    listView.setAdapter(adapter);
                }else{
                    // Uses the server's message from the response when one exists, otherwise the
                    // default failure text.
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(responseJSON, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Transport or HTTP failures only show a fixed toast; the views keep whatever they
                // last showed.
                ToastUtils.showToastWithImg(context, "网络请求失败", 30);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Called after super.show so every opening fetches fresh level, task and coupon data.
        initData();
    }

    /**
     * Portrait places the dialog along the bottom edge with side margins on ll_all; landscape
     * places it at the right edge with top and right margins and slide-in animations. Other
     * orientation values leave the layout params unchanged.
     */
    private void setDialogStyle() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Integer division runs before the multiply: a second dimension of 1920 gives 1920 / 8
            // = 240, then 240 * 5 = 1200 pixels.
            lp.height = UnitSociax.getDpi(getContext())[1] / 8 * 5;
            getWindow().setWindowAnimations(R.style.AnimBottom);

            FrameLayout.LayoutParams params_all = (FrameLayout.LayoutParams) ll_all.getLayoutParams();
            params_all.setMargins(UnitSociax.dip2px(getContext(), 10), 0, UnitSociax.dip2px(getContext(), 10), 0);
            ll_all.setLayoutParams(params_all);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same order of operations: 1920 / 7 = 274, then 274 * 4 = 1096 pixels wide.
            lp.width = UnitSociax.getDpi(getContext())[0] / 7 * 4;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;

            FrameLayout.LayoutParams params_all = (FrameLayout.LayoutParams) ll_all.getLayoutParams();
            params_all.setMargins(0, UnitSociax.dip2px(getContext(), 20), UnitSociax.dip2px(getContext(), 15), 0);
            ll_all.setLayoutParams(params_all);

            getWindow().setWindowAnimations(R.style.AnimRight);
            // Appends a transparent 20dp view to the end of ll_all, once per dialog, to leave
            // space after the content in landscape.
            if(!add_bottom){
                View view = new View(context);
                AbsListView.LayoutParams MarginParams = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(context,20));
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                view.setLayoutParams(MarginParams);
                ll_all.addView(view);
                add_bottom = true;
            }

        }

        dialogWindow.setAttributes(lp);

    }

    /**
     * Recomputes the window size, gravity and animation for the orientation now in effect before
     * showing, which also triggers a fresh data load.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    public void setOnClickPostionListener(OnClickPostionListener onClickPostionListener) {
        this.onClickPostionListener = onClickPostionListener;
    }

}
