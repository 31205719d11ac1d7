/*
 * Shows one archive reminder passed in as the serializable "remind" extra: its type, next time and
 * interval in days. It lets the user delete the reminder after a confirmation dialog. Delete posts
 * remind_id to Archive/remindDelete. On success it returns RESULT_OK and closes; on failure it
 * stays open with a toast.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ArchivesRemindBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除提醒页面
 */
public class ActivityDeleteArchivesRemind extends ThinksnsAbscractActivity {

    private TextView tv_delete, tv_type, tv_time, tv_days;
    /**
     * Stays 0 when no reminder extra was given.
     */
    private int remind_id = 0;
    private ArchivesRemindBean.DayBean bean;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (ArchivesRemindBean.DayBean) getIntent().getSerializableExtra("remind");
        if (bean != null) {
            remind_id = bean.getRemind_id();
        }
        initView();
    }

    private void initView() {
        tv_delete = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_delete);
        tv_type = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_type);
        tv_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_time);
        tv_days = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_days);

        // Without a reminder bean nothing is bound and the delete action gets no listener.
        if (bean != null) {
            // Uses the name from rtype_format when one is present and falls back to the customize
            // text otherwise.
            if (bean.getRtype_format() != null) {
                tv_type.setText(bean.getRtype_format().getName());
            } else {
                tv_type.setText(bean.getCustomize());
            }

            // The delete action is hidden when is_reminded is 1, so deletion is offered only while
            // the reminder is still pending.
            tv_delete.setVisibility(bean.getIs_reminded() == 1?View.GONE:View.VISIBLE);
            tv_time.setText(TimeHelper.getNoSecondTime(bean.getNext_time()));
            // The concatenation makes this a string, so setText shows the number instead of
            // treating an int as a resource id.
            tv_days.setText(bean.getInterval_day() + "");
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityDeleteArchivesRemind.this);
                    builder.setMessage("删除提醒后不会再收到提醒通知哦，确定要删除吗？", 14);
                    builder.setTitle(null, 0);
                    // Only the positive button triggers the request; the negative button just
                    // dismisses the dialog.
                    builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Delete();
                        }
                    });
                    builder.setNegativeButton("我在想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }
            });
        }
    }

    /**
     * 删除提醒
     */
    private void Delete() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("remind_id", remind_id + "");
        OKhttpUtils.getInstance().doPost(ActivityDeleteArchivesRemind.this, new String[]{"Archive", "remindDelete"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // The server's message is shown when available, with a fixed text as fallback.
                // RESULT_OK is then returned to the caller before the screen closes.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityDeleteArchivesRemind.this, JsonUtil.getInstance().getMsgFromResponse(response, "删除成功"), 10);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A rejected delete keeps the page open so the user can try again.
                    ToastUtils.showToastWithImg(ActivityDeleteArchivesRemind.this, JsonUtil.getInstance().getMsgFromResponse(response, "删除失败"), 10);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure shows a toast and leaves the page open.
                ToastUtils.showToastWithImg(ActivityDeleteArchivesRemind.this, "网络错误", 10);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_delete_archives_remind;
    }

    @Override
    public String getTitleCenter() {
        return "提醒";
    }
}
