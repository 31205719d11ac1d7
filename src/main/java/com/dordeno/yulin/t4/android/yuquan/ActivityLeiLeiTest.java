/*
 * Demo screen whose four text buttons each trigger a separate UI experiment: a circular clip
 * animation, a navigation plus date picker, an address-list dialog, and a slide-and-shrink
 * animation. onCreate records two analytics events, then initView looks up the views and routes
 * every button tap to onClick, which dispatches on the view id. The two animations both act on
 * rl_iv and need its laid-out size and position, so they are posted to the view's message queue
 * instead of run inline. A three-level city picker reads the three nested option lists, which
 * share their index structure.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.DialogMyAdressList;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.CityAllBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLeiLeiTest extends ThinksnsAbscractActivity implements View.OnClickListener {

    private RelativeLayout rl;
    private RelativeLayout rl_iv;
    private ImageView iv;
    private ImageView iv2;
    private TextView tv_fist_title;
    private TextView tv_second_title;
    private TextView tv3;
    private TextView tv4;

    /**
     * The three lists are parallel by index: options2ItemsCity.get(i) holds the children of
     * options1ItemsCity.get(i), and options3ItemsCity.get(i).get(j) holds the children of
     * options2ItemsCity.get(i).get(j), which is the shape the linked options picker expects.
     */
    private List<CityAllBean> options1ItemsCity = new ArrayList<>();
    private ArrayList<ArrayList<CityAllBean>> options2ItemsCity = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<CityAllBean>>> options3ItemsCity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Plain counting event; the next call sends a second event whose attribute map mixes
        // string values with an integer price.
        MobclickAgent.onEvent(this, "leilei");

        Map<String,Object> map = new HashMap<>();
        map.put("music_type","流行");
        map.put("singer","JJ");
        map.put("song_name","一千年以后");
        map.put("song_price",111);
        MobclickAgent.onEventObject(this,"leilei_test",map);

        initView();
    }


    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl_iv = (RelativeLayout) findViewById(R.id.rl_iv);
        iv = (ImageView) findViewById(R.id.iv);
        iv2 = (ImageView) findViewById(R.id.iv2);
        tv_fist_title = (TextView) findViewById(R.id.tv_fist_title);
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        // All four listeners point at this activity, so onClick must tell the taps apart by view
        // id.
        tv_fist_title.setOnClickListener(this);
        tv_second_title.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);

    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with a back image on the left and empty text on the right.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    /**
     * With reveal true the circle shrinks from the full radius to zero, clipping rl_iv away, and
     * the end listener then hides rl_iv and shows iv2; with reveal false it grows from zero with
     * no visibility change.
     */
    private Animator createRevealAnimator(boolean reveal, int cx, int cy) {
        // The radius is the diagonal of rl_iv, so the circle covers every corner from any centre
        // inside it; a 300 by 400 px view gives 500. Before layout both sizes are 0 and the radius
        // would be 0.
        float radius = (float) Math.hypot(rl_iv.getHeight(), rl_iv.getWidth());

        float startRadius = reveal ? radius : 0f;
        float endRadius = reveal ? 0f : radius;

        Animator animator = ViewAnimationUtils.createCircularReveal(rl_iv, cx, cy, startRadius, endRadius);

        // 800 ms with ease-in-out timing; the same duration is used for the tv4 animation.
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (reveal)
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rl_iv.setVisibility(View.GONE);
                    iv2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        return animator;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.leileitest;
    }

    @Override
    public String getTitleCenter() {
        return "彩蛋页面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fist_title:
                // Posting delays the work until the view has been measured, so getHeight,
                // getWidth, getX and getY return real values.
                rl_iv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Circular reveal animators exist only from API 21, so older devices get
                        // no animation and rl_iv stays visible.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The centre sits 20 dp right of and below iv2's top-left corner as
                            // given by getX and getY. For example, with x = 100 px at density 2,
                            // 20 dp is 40 px and cx is 140.
                            Animator anim = createRevealAnimator(true, (int) iv2.getX() + UnitSociax.dip2px(ActivityLeiLeiTest.this, 20)
                                    , (int) iv2.getY() + UnitSociax.dip2px(ActivityLeiLeiTest.this, 20));

                            anim.start();
                        }
                    }
                });
                break;
            case R.id.tv_second_title:


                // Opens the home screen with a tab-selection extra, and the time picker below is
                // still built and shown on this activity.
                Intent intent = new Intent(ActivityLeiLeiTest.this, ActivityHome.class);
                intent.putExtra("select_tab","select_live");
                startActivity(intent);

                TimePickerView pvTime = new TimePickerBuilder(ActivityLeiLeiTest.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The chosen date is formatted by getTime before being shown in the toast.
                        Toast.makeText(ActivityLeiLeiTest.this, getTime(date), Toast.LENGTH_SHORT).show();
                    }
                }).build();
                pvTime.show();

                break;
            case R.id.tv3:

                // The listener is attached after show(); it is only invoked when the user picks an
                // entry, so the order does not drop any choice.
                final DialogMyAdressList dialogMyAdressList = new DialogMyAdressList(ActivityLeiLeiTest.this,0);
                dialogMyAdressList.show();
                dialogMyAdressList.setOnAdressChooseListener(new DialogMyAdressList.OnAdressChooseListener() {

                    @Override
                    public void OnOtherCityChoose() {

                    }

                    @Override
                    public void OnAdressChoose(Address address) {
                        ToastUtils.showToast(address.getAddress());
                    }
                });

                break;

            case R.id.tv4:
                // The 200 ms delay lets layout settle before rl_iv's height and translation are
                // read.
                rl_iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // X moves from its current translation to the window width minus 100 dp,
                        // and Y moves to half the view's height. For example, a 1080 px window at
                        // density 3 gives a target X of 1080 − 300 = 780. The view also shrinks
                        // from full size to a fifth of it.
                        ViewAnimator
                                .animate(rl_iv)
                                .translationX(rl_iv.getTranslationX(),UnitSociax.getWindowWidth(ActivityLeiLeiTest.this) - UnitSociax.dip2px(ActivityLeiLeiTest.this,100))
                                .translationY(rl_iv.getHeight()*0.5f)
                                .scale(1f, 0.2f)
                                .duration(800)
                                .onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {


                                    }
                                })
                                .start()
                        ;
                    }
                }, 200);

                break;
        }
    }

    /**
     * Logs the epoch milliseconds, then renders the date as year-month-day and a 24-hour time
     * using the device's default time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter is created on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * 展示option选择器
     */
    private void showPickerView() {// 弹出选择器
        // Shows a three-level picker over the nested city lists and toasts the chosen path.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (options1ItemsCity.size() > 0 ?
                        options1ItemsCity.get(options1).getPickerViewText() + options1ItemsCity.get(options1).getArea_id() : "")
                        + (options2ItemsCity.size() > 0 && options2ItemsCity.get(options1).size() > 0 ?
                        options2ItemsCity.get(options1).get(option2).getPickerViewText()
                        + "---" + options2ItemsCity.get(options1).get(option2).getArea_id() : "")
                        + (options2ItemsCity.size() > 0 && options3ItemsCity.get(options1).size() > 0
                        && options3ItemsCity.get(options1).get(option2).size() > 0 ?
                        options3ItemsCity.get(options1).get(option2).get(options3).getPickerViewText() + options3ItemsCity.get(options1).get(option2).get(options3).getArea_id() : "");
                Toast.makeText(ActivityLeiLeiTest.this, tx, Toast.LENGTH_SHORT).show();
            }
        })
                .setTitleText("城市选择")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor))
                .setCancelColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor))
                .setTitleBgColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color))
                .setBgColor(getResources().getColor(com.dordeno.tschat.R.color.white))
                .setContentTextSize(18)
                .setDividerColor(getResources().getColor(com.dordeno.tschat.R.color.red))
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();
        // The picker links the columns by index, so the three lists must keep the nested shape
        // described at their declaration.
        pvOptions.setPicker(options1ItemsCity, options2ItemsCity, options3ItemsCity);//添加数据源
        pvOptions.show();
    }

    private void Test() {

    }

}
