/*
 * Shows a circle's contribution ranking, fetched once in onCreate by a POST to
 * Weiba/weibaCountContribution carrying weiba_id. The response's "rank" array fills the adapter:
 * up to the first three entries go in as top data and the rest as list rows. Its "mine" object
 * fills a separate panel for the current user, whose position is found by matching uid within
 * rank. loadFinish closes the dialog and resets the list's refresh and footer state on both
 * success and failure. Tapping a row opens that user's profile, and the right title button opens
 * the rules page in WebViewActivity.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeibaTopBean;
import com.dordeno.yulin.t4.adapter.AdapterContributionList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuanContributionList extends ThinksnsAbscractActivity implements YfListInterface.OnItemClickListener{

    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterContributionList adapterContribution;
    /**
     * Handed to the adapter at construction; the response handler declares a local list with the
     * same name and feeds the adapter through clear, setTopData and addData instead of this field.
     */
    private List<WeibaTopBean> rankData = new ArrayList<>();
    /**
     * 0 when the extra is missing; sent to the server as a string.
     */
    private int weiba_id;
    private LinearLayout ll_my_contribution;
    private SimpleDraweeView iv_my_head;
    private SimpleDraweeView iv_headwear;
    private SimpleDraweeView iv_my_v;
    private TextView tv_my_rank;
    private TextView tv_my_name;
    private TextView tv_contribution_value;
    private ImageView iv_my_level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiba_id = getIntent().getIntExtra("weiba_id", 0);

        initView();
        initData();
    }

    private void initView() {
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        ll_my_contribution = (LinearLayout) findViewById(R.id.ll_my_contribution);
        iv_my_head = (SimpleDraweeView) findViewById(R.id.iv_my_head);
        iv_headwear = (SimpleDraweeView) findViewById(R.id.iv_headwear);
        iv_my_v = (SimpleDraweeView) findViewById(R.id.iv_my_v);
        tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        tv_contribution_value = (TextView) findViewById(R.id.tv_contribution_value);
        iv_my_level = (ImageView) findViewById(R.id.iv_my_level);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(layoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        adapterContribution = new AdapterContributionList(this, rlm_recycler_view, rankData);
        rlm_recycler_view.setAdapter(adapterContribution);
        adapterContribution.setOnItemClickListener(this);

    }

    private void initData() {

        // Hidden again by loadFinish, which both callbacks call first.
        showDialog(smallDialog);
        Map<String,String> map = new HashMap<>();
        map.put("weiba_id",weiba_id+"");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "weibaCountContribution"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // If "data" cannot be read, the exception is only printed and data stays null
                    // when passed to the JsonUtil lookups below.
                    JSONObject data = null;
                    try {
                        data = response.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //贡献排行
                    List<WeibaTopBean> rankData = JsonUtil.getInstance().getDataArrayByName(data,"rank",WeibaTopBean.class);
                    //当前用户排行
                    WeibaTopBean mineData = JsonUtil.getInstance().getDataObjectByName(data,"mine", WeibaTopBean.class);
                    //有当前用户数据时展示，没有不展示
                    if (mineData != null){
                        //不在排行榜中时排名为-1，显示榜外
                        int rank = -1;
                        // Linear search by uid, ending at the first match. rank is zero based, so
                        // a match at index 4 is displayed as 5.
                        if (!NullUtil.isListEmpty(rankData)){
                            for (WeibaTopBean weibaTopBean : rankData) {
                                if (weibaTopBean.getUid() == mineData.getUid()) {
                                    rank = rankData.indexOf(weibaTopBean);
                                    break;
                                }
                            }
                        }
                        // The panel becomes visible whenever mine exists, but its texts and images
                        // are filled only when user_info is present.
                        ll_my_contribution.setVisibility(View.VISIBLE);
                        if (mineData.getUser_info() != null){
                            tv_my_rank.setText(rank >= 0 ? (rank + 1) +"":"榜外");
                            tv_my_name.setText(mineData.getUser_info().getUname());
                            tv_contribution_value.setText(mineData.getCount_sum());
                            FrescoUtils.getInstance().setImageUri(iv_my_head,mineData.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
                            // Only the first user group entry is used, as the badge image.
                            if(!NullUtil.isListEmpty(mineData.getUser_info().getUser_group())) {
                                FrescoUtils.getInstance().setImageUri(iv_my_v,mineData.getUser_info().getUser_group().get(0), R.drawable.transparent);
                            }
                            // Headwear is explicitly hidden when absent, so the view never keeps
                            // an earlier visible state.
                            if(mineData.getUser_info().getHeadwear()!=null){
                                iv_headwear.setVisibility(View.VISIBLE);
                                FrescoUtils.getInstance().setImageUri(iv_headwear,mineData.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
                            }else{
                                iv_headwear.setVisibility(View.GONE);
                            }
                            if (mineData.getUser_info().getLevel() != null){
                                // The level icon is looked up by name, so level 3 resolves the
                                // drawable named icon_level3.
                                iv_my_level.setImageResource(UnitSociax.getResId(ActivityQuanContributionList.this, "icon_level" + mineData.getUser_info().getLevel().getLevel(), "drawable"));
                            }
                        }
                    }else{
                        ll_my_contribution.setVisibility(View.GONE);
                    }


                    // Clearing first keeps a repeated load from appending duplicates.
                    adapterContribution.clear();
                    if (!NullUtil.isListEmpty(rankData)){
                        // Splits the ranking into top data and list rows: 5 entries give top 0 to
                        // 2 and rows 3 to 4; 2 entries give top 0 to 1 and an empty row list; 1
                        // entry gives top 0 only. The subList views are backed by the response
                        // list.
                        if (rankData.size() >= 3){
                            adapterContribution.setTopData(rankData.subList(0, 3));
                            adapterContribution.addData(rankData.subList(3, rankData.size()));
                        }else if (rankData.size() >= 2){
                            adapterContribution.setTopData(rankData.subList(0, 2));
                            adapterContribution.addData(rankData.subList(2, rankData.size()));
                        }else if (rankData.size() >= 1){
                            adapterContribution.setTopData(rankData.subList(0, 1));
                            adapterContribution.addData(rankData.subList(1, rankData.size()));
                        }
                    }

                }else{
                    // Shows the server message, or the fallback text when the response has none.
                    ToastUtils.showToastWithImg(ActivityQuanContributionList.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadFinish();
            }

        });
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityQuanContributionList.this, WebViewActivity.class);
                intent.putExtra("title","榜单规则");
                intent.putExtra("url","https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=47");
                startActivity(intent);

            }
        };
    }
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "榜单规则");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_quan_contribution_list;
    }

    /**
     * Called on both success and failure paths; the adapter null check covers a callback arriving
     * before initView has created it.
     */
    private void loadFinish() {
        hideDialog(smallDialog);
        if (adapterContribution != null) {
            adapterContribution.onRefreshFinished();
            adapterContribution.removeFooter(YfListMode.MODE_FOOTER_VIEW);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }
    @Override
    public String getTitleCenter() {
        return "贡献榜";
    }

    @Override
    public void onItemClick(View view, Object itemData) {
        // Null items, such as rows without data, are ignored.
        if (itemData == null){
            return;
        }
        // Records an analytics event before opening the profile.
        SDKUtil.UMengSingleProperty(this, "user_space_x", "贡献榜头像");
        WeibaTopBean bean = (WeibaTopBean) itemData;
        Intent intent = new Intent(ActivityQuanContributionList.this, ActivityUserInfo.class);
        // The profile screen is opened with the uid from the item's user_info.
        intent.putExtra("uid", bean.getUser_info().getUid());
        startActivity(intent);
    }
}
