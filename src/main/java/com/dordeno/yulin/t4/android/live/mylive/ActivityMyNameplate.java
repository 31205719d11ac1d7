/*
 * Shows the user's fan-club nameplates in a list, with a header describing the one currently worn.
 * initView builds the list, its wear callback and the header views; initData then loads every
 * nameplate from LiveRoom/getFansLevelAll and fills the adapter. setTips renders the header: for a
 * worn nameplate it shows its level icon, a background chosen by level band and its name, and
 * otherwise it hides that block and shows a tip. Wearing a nameplate updates the header at once,
 * then posts the id and status to LiveRoom/wearFansNameplate and shows the server's message in a
 * toast.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelNameplate;
import com.dordeno.yulin.t4.adapter.AdapterMyNameplate;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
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

public class ActivityMyNameplate extends ThinksnsAbscractActivity {

    private RefreshLoadMoreRecyclerView rv_my_nameplate;
    private AdapterMyNameplate mAdapter;
    private List<ModelNameplate> nameplateList = new ArrayList<>();
    private ImageView iv_nameplate_level;
    private TextView tv_nameplate_text;
    private TextView tv_nameplate_tips;
    private RelativeLayout rl_nameplate;
    private LinearLayout ll_current_nameplate;
    /**
     * Set in initData as 20 minus the number of nameplates returned, e.g. 3 nameplates give 17; it
     * stays 0 until that response arrives, and setTips formats it into both tip strings.
     */
    private int nameplateNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_nameplate;
    }

    @Override
    public String getTitleCenter() {
        return "我的粉丝铭牌";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {

        rv_my_nameplate = findViewById(R.id.rv_my_nameplate);
        mAdapter = new AdapterMyNameplate(this, nameplateList, rv_my_nameplate);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rv_my_nameplate.setLayoutManager(linearLayoutManager);
        rv_my_nameplate.setAdapter(mAdapter);

        mAdapter.setOnWearNameplateListener(new AdapterMyNameplate.OnWearNameplateListener() {
            @Override
            public void wearNameplate(ModelNameplate nameplate) {
                // The header changes before the request is sent and is not reverted if the request
                // fails or the server rejects it.
                setTips(nameplate);

                showDialog(smallDialog);
                Map<String, String> map = new HashMap<>();
                map.put("id", nameplate.getId() + "");
                // Sends the status held by the nameplate object the adapter passed in; this
                // activity does not alter it.
                map.put("status", nameplate.getNameplate_status() + "");
                OKhttpUtils.getInstance().doPost(ActivityMyNameplate.this, new String[]{"LiveRoom", "wearFansNameplate"}, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // Both branches show the server's message, defaulting to an empty
                            // string; only the second argument to showToastWithImg differs between
                            // success and rejection.
                            ToastUtils.showToastWithImg(ActivityMyNameplate.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 10);
                        } else {
                            ToastUtils.showToastWithImg(ActivityMyNameplate.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String info) {
                        // A network failure only hides the dialog and shows no message.
                        hideDialog(smallDialog);
                    }
                });
            }
        });

        iv_nameplate_level = findViewById(R.id.iv_nameplate_level);
        tv_nameplate_text = findViewById(R.id.tv_nameplate_text);
        tv_nameplate_tips = findViewById(R.id.tv_nameplate_tips);
        rl_nameplate = findViewById(R.id.rl_nameplate);
        ll_current_nameplate = findViewById(R.id.ll_current_nameplate);
    }

    private void initData() {
        // Sent with no parameters and no dialog; a failure leaves the list empty and the header as
        // the layout defines it.
        OKhttpUtils.getInstance().doPost(ActivityMyNameplate.this, new String[]{"LiveRoom", "getFansLevelAll"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, ModelNameplate.class);
                if (baseResponse != null && baseResponse.getStatus() == 1) {
                    mAdapter.addData((List) baseResponse.getData());

                    // With no nameplates, the current-nameplate block is hidden and
                    // tip_own_nameplate is rendered as HTML.
                    if (NullUtil.isListEmpty((List) baseResponse.getData())) {
                        ll_current_nameplate.setVisibility(View.GONE);
                        tv_nameplate_tips.setText(Html.fromHtml(getResources().getString(R.string.tip_own_nameplate)));
                    } else {
                        nameplateNum = 20 - ((List) baseResponse.getData()).size();

                        boolean nameplateIsOpen = false;
                        // The first nameplate with status 1 goes to the header and the loop stops,
                        // so any later ones with status 1 are not shown.
                        for (Object item : (List) baseResponse.getData()) {
                            ModelNameplate nameplate = (ModelNameplate) item;
                            if (nameplate.getNameplate_status() == 1) {
                                setTips(nameplate);
                                nameplateIsOpen = true;
                                break;
                            }
                        }

                        // When none has status 1, the block is hidden and tip_no_nameplate shows
                        // the computed count.
                        if (!nameplateIsOpen) {
                            ll_current_nameplate.setVisibility(View.GONE);
                            tv_nameplate_tips.setText(getResources().getString(R.string.tip_no_nameplate, nameplateNum));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String info) {

            }
        });
    }

    private void setTips(ModelNameplate nameplate) {
        // The block is visible only for status 1; any other status hides it and switches the tip
        // to tip_no_nameplate.
        ll_current_nameplate.setVisibility(nameplate.getNameplate_status() == 1 ? View.VISIBLE : View.GONE);
        tv_nameplate_tips.setText(nameplate.getNameplate_status() == 1 ?
                getResources().getString(R.string.tip_current_nameplate, nameplateNum) :
                getResources().getString(R.string.tip_no_nameplate, nameplateNum));
        if (nameplate.getNameplate_status() == 1) {
            // The icon is looked up by drawable name, e.g. level 12 gives "ic_fans_club12".
            iv_nameplate_level.setBackgroundResource(UnitSociax.getResId(ActivityMyNameplate.this, "ic_fans_club" + nameplate.getLevel().getLevel(), "drawable"));
            // Levels map to backgrounds in bands of 5: 1–5 gives the first, 6–10 the second, up to
            // 56–60 the twelfth. Level 12 matches the >10 && <=15 branch and gets bg_fans_club3. A
            // level of 0 or below, or above 60, leaves the previous background in place.
            if (nameplate.getLevel().getLevel() > 0 && nameplate.getLevel().getLevel() <= 5) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club1);
            } else if (nameplate.getLevel().getLevel() > 5 && nameplate.getLevel().getLevel() <= 10) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club2);
            } else if (nameplate.getLevel().getLevel() > 10 && nameplate.getLevel().getLevel() <= 15) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club3);
            } else if (nameplate.getLevel().getLevel() > 15 && nameplate.getLevel().getLevel() <= 20) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club4);
            } else if (nameplate.getLevel().getLevel() > 20 && nameplate.getLevel().getLevel() <= 25) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club5);
            } else if (nameplate.getLevel().getLevel() > 25 && nameplate.getLevel().getLevel() <= 30) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club6);
            } else if (nameplate.getLevel().getLevel() > 30 && nameplate.getLevel().getLevel() <= 35) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club7);
            } else if (nameplate.getLevel().getLevel() > 35 && nameplate.getLevel().getLevel() <= 40) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club8);
            } else if (nameplate.getLevel().getLevel() > 40 && nameplate.getLevel().getLevel() <= 45) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club9);
            } else if (nameplate.getLevel().getLevel() > 45 && nameplate.getLevel().getLevel() <= 50) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club10);
            } else if (nameplate.getLevel().getLevel() > 50 && nameplate.getLevel().getLevel() <= 55) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club11);
            } else if (nameplate.getLevel().getLevel() > 55 && nameplate.getLevel().getLevel() <= 60) {
                rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club12);
            }

            // An empty nameplate name falls back to the placeholder text.
            tv_nameplate_text.setText(!NullUtil.isStringEmpty(nameplate.getNameplate()) ? nameplate.getNameplate() : "昵称待定");
        }
    }


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
