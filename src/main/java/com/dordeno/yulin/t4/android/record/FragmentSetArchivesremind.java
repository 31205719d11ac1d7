/*
 * Collects the fields for a reminder on an archive and posts them to the Archive/remindPost
 * action. The arguments supply tab_id, archive_id and content_category_id. On tab 1 the reminder
 * name is picked from a server list of types: getKindData fetches it and showTyprDialog sets
 * tv_type and rtype_id. On any other tab the name is typed into et_type. A wheel picker fills
 * tv_time and start_time_send together, check validates the visible fields and copies them into
 * fields, and setRemind sends them and then calls the registered OnDataCallBackListener on
 * success.
 */
package com.dordeno.yulin.t4.android.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentKind;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindowDateAndTimeAndMinutePicker;
import com.dordeno.yulin.t4.unit.MyLengthFilter;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentSetArchivesremind extends FragmentSociax{
    private TextView tv_ok, tv_type, tv_time;
    private RelativeLayout rel_type, rl_time, rl_days;
    private LinearLayout ll_type1, ll_type2;
    private ImageView img2;
    private EditText et_days, et_type;
    /**
     * These strings are filled as the user works. start_time is the display form shown in tv_time
     * and start_time_send is the form sent to the server. interval_day and customize are copied
     * from the edit boxes in check.
     */
    private String archive_id, interval_day, customize, type, start_time,start_time_send;
    /**
     * Id of the reminder type picked in the dialog; it stays 0 until a pick is made.
     */
    private int rtype_id;
    /**
     * Holds the last type list fetched. The dialog's adapter and its click handler both index into
     * it.
     */
    private List<EtypeBean> etypeList = new ArrayList<>();
    private Dialog eDialog;
    private int tab_id;
    /**
     * Current time without seconds. It is recomputed each time the picker opens and compared
     * against the picked time.
     */
    private String now;
    private String content_category_id;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_archives_remind;
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // tab_id defaults to 1 when the key is absent, while archive_id and
            // content_category_id stay null.
            tab_id = bundle.getInt("tab_id", 1);
            archive_id = bundle.getString("archive_id");
            content_category_id = bundle.getString("content_category_id");
        }
    }
    @Override
    public void initView() {
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_type = (TextView) findViewById(R.id.tv_type);
        img2 =(ImageView)findViewById(R.id.img2);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_days = (EditText) findViewById(R.id.et_days);
        et_type = (EditText) findViewById(R.id.et_type);
        rel_type = (RelativeLayout) findViewById(R.id.rel_type);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_days = (RelativeLayout) findViewById(R.id.rl_days);
        ll_type1 = (LinearLayout) findViewById(R.id.ll_type1);
        ll_type2 = (LinearLayout) findViewById(R.id.ll_type2);

        //设置输入长度限制
        InputFilter[] filters={new MyLengthFilter(10,mActivity)};
        et_type.setFilters(filters);

        // Tab 1 shows the tappable type label and its arrow image. Any other tab shows the
        // free-text box instead.
        if(tab_id == 1){
            tv_type.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            et_type.setVisibility(View.GONE);
        }else{
            tv_type.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            et_type.setVisibility(View.VISIBLE);
        }

        // Category ids "101" and "102" show ll_type2, and other ids show ll_type1. For "103" the
        // next block then hides both, overriding this choice. content_category_id must be non-null
        // here.
        if (content_category_id.equals("102") || content_category_id.equals("101")) {
            ll_type1.setVisibility(View.GONE);
            ll_type2.setVisibility(View.VISIBLE);
        }else{
            ll_type1.setVisibility(View.VISIBLE);
            ll_type2.setVisibility(View.GONE);
        }

        if(content_category_id.equals("103")){
            ll_type1.setVisibility(View.GONE);
            ll_type2.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless check passes, because check also copies interval_day and
                // customize, which setRemind reads.
                if (check()) {
                    setRemind();
                }
            }
        });
        rel_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type list is fetched only on tab 1; on other tabs tapping the row does
                // nothing.
                if(tab_id == 1){
                    getKindData();
                }
            }
        });
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it does not cover the wheel picker.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }

                // TimeHelper is given epoch seconds, hence the division of currentTimeMillis by
                // 1000.
                now = TimeHelper.getNoSecondTime(System.currentTimeMillis() / 1000);
                WheelWindowDateAndTimeAndMinutePicker picker = new WheelWindowDateAndTimeAndMinutePicker(getActivity());
                picker.setOnSelectedListener(new WheelWindowDateAndTimeAndMinutePicker.OnSelectedListener(){

                    @Override
                    public void onSelected(String years, String month, String day, String hour, String minute) {

                        // The picker's parts are joined into one string, which is converted twice:
                        // here into the display form, and below into the send form.
                        start_time = TimeHelper.strMinuteToNoSecondStr(years + month + day + hour + minute);
                        // When the comparison rejects the picked time, both tv_time and
                        // start_time_send are cleared. This keeps the two in step, and the empty
                        // tv_time then makes check fail.
                        if (TimeHelper.isDateOneBigger(now, start_time,true)) {
                            tv_time.setText(start_time);
                            start_time_send = TimeHelper.strToDateStrMinute(years + month + day + hour + minute);
                        } else {
                            ToastUtils.showToastWithImg(getActivity(),"不能小于当前时间",20);
                            tv_time.setText("");
                            start_time_send ="";
                        }
                    }
                });
                picker.showAtLocation(tv_time, Gravity.TOP, 0, 0);

            }
        });
    }

    @Override
    public void initData() {

    }

    public boolean check() {
        // Example: on tab 1 with no type picked, tv_type is empty, so check shows a toast and
        // returns false. On tab 2 the same rule applies to et_type.
        if (tab_id == 1 && NullUtil.isStringEmpty(tv_type.getText().toString())) {
            ToastUtils.showToastWithImg(mActivity, "请选择提醒名称", 20);
            return false;
        }
        if (tab_id == 2 && NullUtil.isStringEmpty(et_type.getText().toString())) {
            ToastUtils.showToastWithImg(mActivity, "请输入提醒名称", 20);
            return false;
        }
        // tv_time is non-empty only after an accepted pick, which means start_time_send was also
        // set.
        if (NullUtil.isStringEmpty(tv_time.getText().toString())) {
            ToastUtils.showToastWithImg(mActivity, "请选择提醒时间", 20);
            return false;
        }
        // The day count is not validated and may be sent as an empty string.
        interval_day = et_days.getText().toString();
        if (tab_id == 2) {
            customize = et_type.getText().toString();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setRemind() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("archive_id", archive_id);
        // Tab 1 sends the chosen rtype_id; otherwise the typed name is sent as customize. Each
        // branch also records two UMeng event properties describing the kind of reminder.
        if(tab_id == 1){
            params.put("rtype_id", rtype_id + "");
            SDKUtil.UMengSingleProperty(mActivity,"remind_type_n", rtype_id+"");
            SDKUtil.UMengSingleProperty(mActivity,"remind_add_button_n","推荐提醒");
        }else{
            params.put("customize", customize + "");
            SDKUtil.UMengSingleProperty(mActivity,"remind_type_n","自定义");
            SDKUtil.UMengSingleProperty(mActivity,"remind_add_button_n","自定提醒");
        }
        params.put("start_time", start_time_send + "");
        params.put("interval_day", interval_day + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "remindPost"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Both outcomes show the server's message, falling back to fixed text.
                        // Only a successful reply notifies the listener, and a network failure
                        // shows a generic error.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(mActivity,JsonUtil.getInstance().getMsgFromResponse(response,"设置成功"),10);
                            if(onDataCallBackListener != null){
                                onDataCallBackListener.onDataCallBack();
                            }
                        }else{
                            ToastUtils.showToastWithImg(mActivity,JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"),10);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(mActivity,"网络错误",10);
                    }
                });
    }

    private void getKindData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content_category_id",content_category_id);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "formRtype"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The parsed list replaces etypeList only when it is non-empty. An empty
                        // list or a failed request leaves the old list in place and opens no
                        // dialog.
                        BaseResponse resultList = JsonUtil.getInstance().getDataArray(response, EtypeBean.class);
                        if (!NullUtil.isListEmpty((List<EtypeBean>)resultList.getData())) {
                            etypeList.clear();
                            etypeList.addAll((List<EtypeBean>) resultList.getData());
                            showTyprDialog();
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    private void showTyprDialog() {
        // A new dialog is built on each successful fetch and stored in eDialog so the item-click
        // and background-click handlers can dismiss it.
        eDialog = new Dialog(mActivity, com.dordeno.tschat.R.style.DialogNoFullscreen);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View loginView = inflater.inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog.addContentView(loginView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_equipment_root = (RelativeLayout) loginView.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) loginView.findViewById(R.id.ptr_equipment_kind);
        // Pull-to-refresh is turned off, so the view serves only as a plain list.
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = ptr_equipment_kind.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(mActivity.getResources().getDrawable(R.drawable.transparent));
        // Tapping a row closes the dialog, shows the type's name in tv_type and stores its
        // rtype_id for setRemind.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog.dismiss();
                EtypeBean kind = etypeList.get((int) id);
                tv_type.setText(kind.getName());
                rtype_id = kind.getRtype_id();
            }
        });
        ptr_equipment_kind.setAdapter(new AdapterEquipmentKind(mActivity,etypeList,1));
        // Tapping the background layout also closes the dialog.
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }

    /**
     * Optional listener set by the host. setRemind calls it after a successful save and skips it
     * when it is unset.
     */
    private OnDataCallBackListener onDataCallBackListener;
    public void setOnDataCallBackListener(OnDataCallBackListener onDataCallBackListener){
        this.onDataCallBackListener = onDataCallBackListener;
    }

    //回调
    public interface OnDataCallBackListener {
        public void onDataCallBack();
    }
}
