/*
 * Shows three selectable options in the live room settings, highlights the one saved on the
 * server, and lets the user pick and save another. initData reads show_id from
 * LiveRoom/getUserEntryShow and draws it with show. Tapping a row stores a pending choice in
 * local_show_id and previews it with show. The OK button sends local_show_id to
 * LiveRoom/setUserEntryShow. show_id holds the saved value and local_show_id the pending one, and
 * show compares the row being drawn against show_id to decide whether OK is visible.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetLiveJoinShow extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ImageView iv_show_top;
    private TextView tv_ok;
    private ImageView iv_check1;
    private ImageView iv_check2;
    private ImageView iv_check3;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    /**
     * The value last reported by the server. It stays 0 until initData or okData succeeds.
     */
    private int show_id;
    /**
     * The choice tapped but not yet saved, and the value okData sends. It stays 0 until a row is
     * tapped.
     */
    private int local_show_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because show, reached from initData's callback, writes to the
        // views that initView looks up.
        initData();
    }


    public void initView() {
        iv_show_top = (ImageView) findViewById(R.id.iv_show_top);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        iv_check1 = (ImageView) findViewById(R.id.iv_check1);
        iv_check2 = (ImageView) findViewById(R.id.iv_check2);
        iv_check3 = (ImageView) findViewById(R.id.iv_check3);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        tv_ok.setOnClickListener(this);


    }

    public void initData() {
        OKhttpUtils.getInstance().doPost(ActivitySetLiveJoinShow.this, new String[]{"LiveRoom", "getUserEntryShow"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // optInt gives 0 when show_id is absent. In that case show highlights no
                        // row and hides OK, because 0 equals 0.
                        show_id = data.optInt("show_id");
                        show(show_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure show is not called, so no row is highlighted by this screen.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });


    }

    public void okData() {
        Map<String, String> param = new HashMap<String, String>();
        // local_show_id is sent as text, for example "2" after tapping the second row, or "0" if
        // no row was tapped.
        param.put("show_id", local_show_id + "");
        OKhttpUtils.getInstance().doPost(ActivitySetLiveJoinShow.this, new String[]{"LiveRoom", "setUserEntryShow"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                if (JsonUtil.getInstance().isSuccess(response)) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // show_id is updated from the reply before show is called. The saved value
                        // then equals the value being drawn, so show hides the OK button.
                        show_id = data.optInt("show_id");
                        show(show_id);
                        ToastUtils.showToastWithImg(ActivitySetLiveJoinShow.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 10);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivitySetLiveJoinShow.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 10);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivitySetLiveJoinShow.this, "网络错误", 10);
            }
        });


    }


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_set_join_show;
    }

    @Override
    public String getTitleCenter() {
        return "直播装扮";
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                okData();
                break;
            case R.id.rl1:
                // Tapping a row only previews it: local_show_id changes but show_id does not. show
                // therefore makes OK visible unless this row is already the saved one.
                local_show_id = 1;
                show(1);
                break;
            case R.id.rl2:
                local_show_id = 2;
                show(2);
                break;
            case R.id.rl3:
                local_show_id = 3;
                show(3);
                break;
        }

    }

    public void show(int show_id1) {
        // OK is shown only when the row being drawn differs from the saved show_id. For example,
        // with 2 saved, tapping the third row gives 2 != 3 and OK appears, while tapping the
        // second row hides it.
        tv_ok.setVisibility(show_id != show_id1 ? View.VISIBLE : View.GONE);
        // Each case gives one row the thick border, its check mark and its preview image, and
        // gives the other two rows the thin border with their check marks hidden. Any other value
        // leaves all three rows and the preview untouched.
        switch (show_id1) {
            case 1:
                rl1.setBackgroundResource(R.drawable.stroke2dp_bg_blue_6dp);
                rl2.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                rl3.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                iv_check1.setVisibility(View.VISIBLE);
                iv_check2.setVisibility(View.GONE);
                iv_check3.setVisibility(View.GONE);
                iv_show_top.setImageResource(R.drawable.img_live_show_set_normal_eg);

                break;
            case 2:
                rl1.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                rl2.setBackgroundResource(R.drawable.stroke2dp_bg_blue_6dp);
                rl3.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                iv_check1.setVisibility(View.GONE);
                iv_check2.setVisibility(View.VISIBLE);
                iv_check3.setVisibility(View.GONE);
                iv_show_top.setImageResource(R.drawable.img_live_show_set_fans_eg);
                break;
            case 3:
                rl1.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                rl2.setBackgroundResource(R.drawable.stroke1dp_bg_blue_6dp);
                rl3.setBackgroundResource(R.drawable.stroke2dp_bg_blue_6dp);
                iv_check1.setVisibility(View.GONE);
                iv_check2.setVisibility(View.GONE);
                iv_check3.setVisibility(View.VISIBLE);
                iv_show_top.setImageResource(R.drawable.img_live_show_set_vip_eg);
                break;
        }

    }


}
