/*
 * Privacy settings screen: it links to permission management and two web pages, offers a
 * confirm-then-clear action for withdrawing consent, and has a switch for the gexinghuatuijian
 * preference. onCreate restores the switch from the stored int, where the default 1 means on,
 * before clearing isFirst, so only the user's own toggles show the success toast. A toggle needs
 * network access; without it the screen shows an error toast and closes before storing anything.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.switchbutton.SwitchButton;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.gyf.barlibrary.ImmersionBar;

public class ActivitySettingYinsi extends ThinksnsAbscractActivity implements CompoundButton.OnCheckedChangeListener{
    private LinearLayout ll_quanxian_guanli;
    private LinearLayout ll_yinsi_zhengce;
    private LinearLayout ll_yinsi_chehui;
    private LinearLayout ll_yinsi_qingdan;
    private SwitchButton switch_gexinghua;

    /**
     * Mirrors the stored preference: 1 for checked, 0 for unchecked.
     */
    private int gexinghuatuijian = 1;
    /**
     * True only while onCreate sets the initial switch state, so that programmatic change shows no
     * success toast.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f).init();		//黑色字体
        initView();
        // initView must run first: it finds the switch and registers the listener. Any
        // onCheckedChanged call that setCheck triggers then arrives while isFirst is still true.
        gexinghuatuijian = PreferenceUtils.getInt("gexinghuatuijian",1);
        setCheck(gexinghuatuijian);
        // 初始化完成后，用户切换才提示设置成功
        isFirst = false;

    }
    /**
     * Any value other than 1, including 0 or a corrupted stored value, shows the switch as off.
     */
    public void setCheck(int check){
        if (check ==1){
            switch_gexinghua.setChecked(true);
        }else {
            switch_gexinghua.setChecked(false);

        }
    }
    private void initView() {
        ll_quanxian_guanli = (LinearLayout) findViewById(R.id.ll_quanxian_guanli);
        ll_yinsi_zhengce = (LinearLayout) findViewById(R.id.ll_yinsi_zhengce);
        switch_gexinghua = (SwitchButton) findViewById(R.id.switch_gexinghua);
        ll_yinsi_chehui = (LinearLayout) findViewById(R.id.ll_yinsi_chehui);
        ll_yinsi_qingdan = (LinearLayout) findViewById(R.id.ll_yinsi_qingdan);
        switch_gexinghua.setOnCheckedChangeListener(this);
        ll_quanxian_guanli.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(ActivitySettingYinsi.this,ActivityQuanXianGuanLi.class));
            }
        });
        ll_yinsi_qingdan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivitySettingYinsi.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.site.example/index.php?app=wap&mod=RuleCenter&act=detail&id=224");
                intent.putExtra("title","说明");
                startActivity(intent);
            }
        });
        ll_yinsi_zhengce.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivitySettingYinsi.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.site.example/index.php?app=wap&mod=RuleCenter&act=detail&id=32");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });
        ll_yinsi_chehui.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the positive button clears data, and what UnitSociax.clearData removes is
                // decided there. Cancel just dismisses the dialog.
                final PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivitySettingYinsi.this);
                builder.setMessage("如果您撤回对隐私政策的同意，您将失去示例App在本设备中的所有缓存数据，且这些数据将无法恢复（注：已登录账号中的个人数据不会受到此操作的影响）。您确定要撤回同意并清空数据吗？",16);
                builder.setTitle("温馨提示",18);
                builder.setPositiveButton("确认撤回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UnitSociax.clearData(ActivitySettingYinsi.this);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_gexinghua){
            // Offline toggles are not saved. The screen closes before the preference write, so on
            // reopening the switch shows the earlier stored value even though it was flipped.
            if(!UnitSociax.isNetWorkON(ActivitySettingYinsi.this)){
                ToastUtils.showToastWithImg(this,"网络错误,请检查网络后再试",30);
                finish();
                return;
            }
            // Checking stores 1 and unchecking stores 0 under gexinghuatuijian, the same key
            // onCreate reads with default 1.
            gexinghuatuijian = isChecked?1:0;
            PreferenceUtils.put("gexinghuatuijian", isChecked?1:0);
            // Once onCreate has finished, isFirst stays false, so every later user toggle that
            // passes the network check shows the toast.
            if (!isFirst){
                isFirst = false;
                ToastUtils.showToastWithImg(this,"设置成功",10);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_yinsi;
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resource class, as in
        // ActivitySetting.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "隐私设置";
    }
}
