/*
 * Builds a settings screen with nine rows (camera, microphone, storage, location, notifications,
 * contacts, phone state, calling, drawing over other apps), each showing whether the app currently
 * holds that permission. initData reads each state, writes a label and colour, and installs a
 * NoDoubleClickListener on the row. It runs from onCreate and again from every onResume, so
 * returning from a system settings page refreshes the rows. For a missing runtime permission, a
 * tap requests it and, if refused, opens the app's settings through UnitSociax.jumpSettings; once
 * the permission is held, a tap goes straight to those settings. The notification and overlay rows
 * open their own system pages, and a flag in AppConstant stays true from onCreate until onDestroy.
 */
package com.dordeno.yulin.t4.android.setting;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Method;

public class ActivityQuanXianGuanLi extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Status labels, one per row; initData sets each to 已开启 (granted) in color_39A1FB or 未开启 (not
     * granted) in text_333.
     */
    private TextView tv_xiangji;
    private TextView tv_maikefeng;
    private TextView tv_chucun;
    private TextView tv_weizi;
    private TextView tv_tongzhi;
    private TextView tv_tongxunlu;
    private TextView tv_imei;
    private TextView tv_phone;
    private TextView tv_xuanfu;
    /**
     * Clickable rows, declared in the same order as the labels above; ll_weizhi pairs with
     * tv_weizi and ll_dianhua with tv_phone.
     */
    private LinearLayout ll_xiangji;
    private LinearLayout ll_maikefeng;
    private LinearLayout ll_chucun;
    private LinearLayout ll_weizhi;
    private LinearLayout ll_tongzhi;
    private LinearLayout ll_tongxunlu;
    private LinearLayout ll_imei;
    private LinearLayout ll_dianhua;
    private LinearLayout ll_xuanfu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's no-title variant is called instead of super.onCreate; the title text
        // comes from getTitleCenter and getTitleRes below.
        super.onCreateNoTitle(savedInstanceState);
        // Raised for as long as this screen exists and lowered again in onDestroy.
        AppConstant.InQuanXianSettimg = true;
        // Status bar setup: dark font with 0.2f passed as the alpha argument, plus keyboard
        // handling enabled.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Views must be bound before initData, which dereferences every field without null checks.
        initView();
        initData();
    }

    /**
     * Binds all views and makes this activity the click listener for eight rows. initData, run
     * straight after, replaces those listeners on every row except the notification row on devices
     * below API 26. ll_xuanfu is not registered here; its listener comes only from initData.
     */
    private void initView() {
        tv_xiangji = findViewById(R.id.tv_xiangji);
        tv_maikefeng = findViewById(R.id.tv_maikefeng);
        tv_chucun = findViewById(R.id.tv_chucun);
        tv_weizi = findViewById(R.id.tv_weizi);
        tv_tongzhi = findViewById(R.id.tv_tongzhi);
        tv_tongxunlu = findViewById(R.id.tv_tongxunlu);
        tv_imei = findViewById(R.id.tv_imei);
        tv_phone = findViewById(R.id.tv_phone);
        tv_xuanfu = findViewById(R.id.tv_xuanfu);
        ll_xiangji = findViewById(R.id.ll_xiangji);
        ll_maikefeng = findViewById(R.id.ll_maikefeng);
        ll_chucun = findViewById(R.id.ll_chucun);
        ll_weizhi = findViewById(R.id.ll_weizhi);
        ll_tongzhi = findViewById(R.id.ll_tongzhi);
        ll_tongxunlu = findViewById(R.id.ll_tongxunlu);
        ll_imei = findViewById(R.id.ll_imei);
        ll_dianhua = findViewById(R.id.ll_dianhua);
        ll_xuanfu = findViewById(R.id.ll_xuanfu);

        ll_xiangji.setOnClickListener(this);
        ll_maikefeng.setOnClickListener(this);
        ll_chucun.setOnClickListener(this);
        ll_weizhi.setOnClickListener(this);
        ll_tongzhi.setOnClickListener(this);
        ll_tongxunlu.setOnClickListener(this);
        ll_imei.setOnClickListener(this);
        ll_dianhua.setOnClickListener(this);
    }
    /**
     * Recomputes every row from the current system state and installs fresh listeners, dropping
     * whatever was set before, so calling it again after the user changes a permission elsewhere
     * leaves no stale handlers. Each runtime row follows one pattern: check with
     * RxPermissions.isGranted, set label and colour, then pick the tap action by that result.
     */
    private void initData() {

        // Camera row. The check happens once per initData call, so the chosen listener reflects
        // the state at the last onCreate or onResume, not the state at tap time.
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            tv_xiangji.setText("已开启");
            tv_xiangji.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            // Already granted: a tap can only lead to the system settings page, since revoking
            // cannot be done from inside the app.
            ll_xiangji.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                }
            });
        } else {
            tv_xiangji.setText("未开启");
            tv_xiangji.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            // Not granted: a tap first asks through the runtime dialog.
            ll_xiangji.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.CAMERA};
                    // The request covers a single permission; the boolean callback reports whether
                    // it was granted.
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            // A refusal, including one after "don't ask again", sends the user to
                            // the app's settings page. A grant does nothing here; the label
                            // updates on the next onResume.
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Microphone row, same pattern as the camera row with RECORD_AUDIO.
        if (new RxPermissions(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
            tv_maikefeng.setText("已开启");
            tv_maikefeng.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_maikefeng.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                }
            });
        } else {
            tv_maikefeng.setText("未开启");
            tv_maikefeng.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色


            ll_maikefeng.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Storage row; only READ_EXTERNAL_STORAGE is checked and requested, not the write
        // permission.
        if (new RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            tv_chucun.setText("已开启");
            tv_chucun.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_chucun.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                }
            });
        } else {
            tv_chucun.setText("未开启");
            tv_chucun.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            ll_chucun.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Location row; only ACCESS_FINE_LOCATION decides the state.
        if (new RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            tv_weizi.setText("已开启");
            tv_weizi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_weizhi.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                }
            });
        } else {
            tv_weizi.setText("未开启");
            tv_weizi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            ll_weizhi.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Notification state and the per-app notification settings action are used only from API
        // 26. On older devices this row keeps its layout text and the listener from initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // areNotificationsEnabled reflects the user's app-level switch, not a runtime
            // permission, so no request dialog is offered for this row.
            if (notificationManager.areNotificationsEnabled()) {
                tv_tongzhi.setText("已开启");
                tv_tongzhi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
                ll_tongzhi.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // EXTRA_APP_PACKAGE targets this app's own notification page rather than
                        // the global list.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);

                    }
                });
            } else {
                tv_tongzhi.setText("未开启");
                tv_tongzhi.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

                // The not-enabled branch opens the same page as the enabled one; only the label
                // and colour differ.
                ll_tongzhi.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }
                });
            }
        }
        // Contacts row, same request-then-settings pattern with READ_CONTACTS.
        if (new RxPermissions(this).isGranted(Manifest.permission.READ_CONTACTS)) {
            tv_tongxunlu.setText("已开启");
            tv_tongxunlu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_tongxunlu.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);

                }
            });
        } else {
            tv_tongxunlu.setText("未开启");
            tv_tongxunlu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            ll_tongxunlu.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.READ_CONTACTS};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Phone-state row, shown in tv_imei and tapped through ll_imei; it checks
        // READ_PHONE_STATE.
        if (new RxPermissions(this).isGranted(Manifest.permission.READ_PHONE_STATE)) {
            tv_imei.setText("已开启");
            tv_imei.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_imei.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);

                }
            });
        } else {
            tv_imei.setText("未开启");
            tv_imei.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            ll_imei.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Calling row, shown in tv_phone and tapped through ll_dianhua; it checks CALL_PHONE.
        if (new RxPermissions(this).isGranted(Manifest.permission.CALL_PHONE)) {
            tv_phone.setText("已开启");
            tv_phone.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            ll_dianhua.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);

                }
            });
        } else {
            tv_phone.setText("未开启");
            tv_phone.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色

            ll_dianhua.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String[] permissions = {Manifest.permission.CALL_PHONE};
                    UnitSociax.requestRxPermissions(ActivityQuanXianGuanLi.this, permissions, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (!granted) {
                                UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
            });
        }
        // Overlay row. This permission cannot be requested through the runtime dialog, so both
        // branches send the user to a settings page.
        if (isOverlayPermission(ActivityQuanXianGuanLi.this)) {
            tv_xuanfu.setText("已开启");
            tv_xuanfu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));// 设置TextView文字颜色
            // Both branches use jumpToPermission; only the label tells the states apart.
            ll_xuanfu.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    jumpToPermission();
                }
            });

        } else {
            tv_xuanfu.setText("未开启");
            tv_xuanfu.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));// 设置TextView文字颜色
            ll_xuanfu.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    jumpToPermission();
                }
            });
        }

    }

    // 该方法可以判断用户是否给了“显示在其他应用的上层”的权限
    public boolean isOverlayPermission(Context context) {
        // From API 23 the platform method answers directly.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return android.provider.Settings.canDrawOverlays(context);
        }

        // Below API 23 the method is looked up reflectively, since Settings.canDrawOverlays cannot
        // be referenced as a normal call there. It is static, so invoke receives null as its
        // target.
        try {
            Class clazz = Settings.class;
            Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
            // If the lookup or call throws, or a null result fails to unbox, the exception is
            // caught and the method falls through to false.
            return (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure reports the permission as not held, so the row shows 未开启.
        return false;

    }

    // 跳转到“显示在其他应用的上层权限设置”页面
    public void jumpToPermission() {
        // The overlay settings action exists from API 23; older devices open the app's settings page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Returning here keeps the overlay action, which older devices lack, from being
            // started.
            UnitSociax.jumpSettings(ActivityQuanXianGuanLi.this);
            return;
        }
        // The package: URI scopes the settings page to this app rather than listing every app.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + ActivityQuanXianGuanLi.this.getPackageName()));
        // NEW_TASK is set even though an activity is starting it; the settings page then opens in
        // its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityQuanXianGuanLi.this.startActivity(intent);
    }
    /**
     * Receives taps only from rows whose listener initData has not replaced, which is the
     * notification row on devices below API 26.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {

        }
    }
    /**
     * Layout holding every tv_ and ll_ id bound in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_quanxian_guanli;
    }
    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat R class, while the layout id comes
        // from com.dordeno.yulin.android.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "权限管理";
    }

    /**
     * Rows are rebuilt here because the user usually comes back from a system settings page after
     * changing a permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On first launch initData therefore runs twice, once from onCreate and once here; the
        // second pass simply overwrites the first.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowered only after super.onDestroy, matching the raise in onCreate.
        AppConstant.InQuanXianSettimg=false;
        // Stores a time 5 seconds ahead as a string. The long and int are added before the string
        // is appended, because + evaluates left to right: a clock of 1000 ms stores "6000", not
        // "10005000".
        PreferenceUtils.put("QuanxianTime",System.currentTimeMillis()+5000+"");
    }
}
