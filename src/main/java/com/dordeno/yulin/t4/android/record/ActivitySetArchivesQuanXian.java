/*
 * Lets the user set one archive record to private (is_privacy 1) or visible to all (is_privacy 0).
 * onCreate reads the RecordBean extra and its archive_id. initView marks the current choice with a
 * blue tick and wires the two rows, and a row click posts the new value through setYinSi. Only a
 * success reported by the server updates the bean and icons, returns the new value to the caller
 * and closes the screen. Any other outcome leaves the screen open and shows a toast.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySetArchivesQuanXian extends ThinksnsAbscractActivity {
    private RelativeLayout rl_my, rl_all;
    private ImageView iv_my, iv_all;
    /**
     * Record passed in by the caller. It is null when the extra is absent; then archive_id stays 0
     * and the all-visible row shows as selected.
     */
    private RecordBean bean;
    private int remind_id = 0;
    /**
     * Sent as the archive_id form field, and stays 0 unless a RecordBean arrived.
     */
    private int archive_id = 0;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_set_archives_quanxian;
    }

    @Override
    public String getTitleCenter() {
        return "设置隐私权限";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bean = (RecordBean) intent.getSerializableExtra("RecordBean");
        if (bean != null)
            archive_id = bean.getArchive_id();
        initView();
    }

    private void initView() {
        rl_my = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_my);
        rl_all = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_all);
        iv_my = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_my);
        iv_all = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_all);
        // Only is_privacy 1 selects the private row. Any other value, or a missing bean, selects
        // the all row, so is_privacy 0 and 2 both mark rl_all.
        if (bean != null && bean.getIs_privacy()==1){
            iv_my.setImageResource(com.dordeno.yulin.android.R.drawable.ic_selected_blue);
            iv_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_unselected_white);
        }else {
            iv_my.setImageResource(com.dordeno.yulin.android.R.drawable.ic_unselected_white);
            iv_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_selected_blue);
        }
        rl_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the request only when private is not already set. With no bean it is
                // always sent, using archive_id 0.
                if (bean == null || bean.getIs_privacy()!=1) {
                    setYinSi(1);
                }
            }
        });
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the private row, this row does nothing without a bean, and it skips the
                // request when is_privacy is already 0.
                if (bean != null && bean.getIs_privacy()!=0) {
                    setYinSi(0);
                }
            }
        });
    }

    /**
     * Posts archive_id and the chosen is_privacy as strings to Archive/archivePrivacy. The icons
     * are not touched before the reply, so a failed call leaves the old selection on screen.
     */
    private void setYinSi(final int is_privacy) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("archive_id", archive_id + "");
        map.put("is_privacy", is_privacy + "");
        OKhttpUtils.getInstance().doPost(this,
                new String[]{"Archive", "archivePrivacy"},
                map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int status, JSONObject response) {
                        // JsonUtil judges success from the response body, so an HTTP success whose
                        // body reports failure still ends in the toast branch.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if (bean != null)
                                bean.setIs_privacy(is_privacy);
                            if (is_privacy==1){
                                iv_my.setImageResource(com.dordeno.yulin.android.R.drawable.ic_selected_blue);
                                iv_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_unselected_white);
                            }else {
                                iv_my.setImageResource(com.dordeno.yulin.android.R.drawable.ic_unselected_white);
                                iv_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_selected_blue);
                            }
                            // The caller reads isPrivacyIntent for the new value and word for the
                            // server message, which falls back to the default text when the
                            // response has none.
                            Intent intent = new Intent();
                            intent.putExtra("isPrivacyIntent",is_privacy);
                            intent.putExtra("word", JsonUtil.getInstance().getMsgFromResponse(response, "成功"));
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivitySetArchivesQuanXian.this,
                                    JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 10);
                        }
                    }
                    // A transport error only shows a fixed toast; the bean and icons stay as they
                    // were.
                    @Override
                    public void onFailure(int status, String error) {
                        ToastUtils.showToastWithImg(ActivitySetArchivesQuanXian.this,
                                "网络错误", 10);
                    }
                });
    }
}
