/*
 * Shows the index scores of one group, taken from the "weiba_id" extra. onCreate stores the id,
 * then initView gives the radar chart its axis titles and reports an analytics event. After that,
 * initData posts the id to the Weiba/weibaIndex endpoint. On a successful reply the callback fills
 * the title, six proposal texts, the total value and the five radar values. It takes each of these
 * from a single parsed WeibaZhishu object.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeibaZhishu;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RadarView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityQuanZhiShu extends ThinksnsAbscractActivity {

    @BindView(R.id.radarview)
    RadarView radarView;
    @BindView(R.id.tv_zhishu_zong)
    TextView tv_zhishu_zong;
    @BindView(R.id.tv_zhishu1)
    TextView tv_zhishu1;
    @BindView(R.id.tv_zhishu2)
    TextView tv_zhishu2;
    @BindView(R.id.tv_zhishu3)
    TextView tv_zhishu3;
    @BindView(R.id.tv_zhishu4)
    TextView tv_zhishu4;
    @BindView(R.id.tv_zhishu5)
    TextView tv_zhishu5;
    @BindView(R.id.tv_num_zong)
    TextView tv_num_zong;


    /**
     * Axis labels, in the same order as the five values passed to radarView.setData in initData.
     * Index 0 labels the popularity value, index 4 the resource value, so reordering one array
     * without the other mislabels the chart.
     */
    private String[] titles = { "人气","内容", "达人",  "经济", "资源"};

    private int weiba_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quan_zhishu;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extra, the id is 0 and that 0 is still sent to the server.
        weiba_id = getIntent().getIntExtra("weiba_id", 0);

        // initView must run before the reply can arrive, so that the radar chart already has its
        // titles when setData is called.
        initView();
        initData();
    }

    private void initData() {

        Map<String,String> params = new HashMap<>();
        // The request takes string values, so the int id is sent as text, e.g. 12 becomes "12".
        params.put("weiba_id",weiba_id+"");
        OKhttpUtils.getInstance().doPost(ActivityQuanZhiShu.this, new String[]{"Weiba", "weibaIndex"}, params , new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply that is not a success leaves every view unchanged and shows no message.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    LogUtil.print(response);

                    WeibaZhishu weibaZhishu = JsonUtil.getInstance().getDataObject(response,WeibaZhishu.class).getData();

                    // getTitleCenter returns an empty string, so the real title appears only here,
                    // built from the server's title plus a fixed suffix.
                    getCustomTitle().setCenterText(weibaZhishu.getTitle()+"指数");

                    tv_zhishu_zong.setText(weibaZhishu.getWeiba_proposal().getSum().getProposal());
                    tv_zhishu1.setText(weibaZhishu.getWeiba_proposal().getPopularity().getProposal());
                    tv_zhishu2.setText(weibaZhishu.getWeiba_proposal().getContent().getProposal());
                    tv_zhishu3.setText(weibaZhishu.getWeiba_proposal().getTalent().getProposal());
                    tv_zhishu4.setText(weibaZhishu.getWeiba_proposal().getEconomic().getProposal());
                    tv_zhishu5.setText(weibaZhishu.getWeiba_proposal().getResource().getProposal());

                    // Appending "" makes the argument a String, so setText shows the number
                    // itself. A bare int would be taken as a string resource id.
                    tv_num_zong.setText(weibaZhishu.getWeiba_index().getSum_value()+"");

                    radarView.setData(new double[]{weibaZhishu.getWeiba_index().getPopularity_value(),
                            weibaZhishu.getWeiba_index().getContent_value()
                            ,weibaZhishu.getWeiba_index().getTalent_value()
                            , weibaZhishu.getWeiba_index().getEconomic_value()
                            , weibaZhishu.getWeiba_index().getResource_value()
                    });
                }

            }
            @Override
            public void onFailure(int statusCode, String responseString) {
                // Only a toast is shown; the request is not retried and the views keep their
                // layout defaults.
                ToastUtils.showToastWithImg(ActivityQuanZhiShu.this, "网络出错了~", 30);
            }
        });
    }



    private void initView()
    {

        radarView.setTitles(titles);

        // Sends the "circle_index" click event each time the activity is created.
        SDKUtil.UMengClick(this, "circle_index");

    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

}
