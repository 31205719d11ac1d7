/*
 * Builds a side-docked dialog that pages between a day and a total fan-contribution list, with an
 * optional bottom bar for the current user's own entry. Each ContributeFansData page reports its
 * loaded model through a callback, and the dialog caches both results in modelDay and modelAll. A
 * page change recolours the tabs, redraws the bottom bar from the matching cached model, and
 * updates the fan caption and the top-rank row. Buttons in the bottom bar dismiss this dialog and
 * open either the task dialog or the join-club dialog; once the join-club dialog confirms, the
 * gift dialog opens. The window is sized and docked by orientation value, as in the other
 * contribution dialog.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelFansContribution;
import com.dordeno.yulin.t4.adapter.AdapterContributeFansViewPager;
import com.dordeno.yulin.t4.android.live.LiveGiftDialog;
import com.dordeno.yulin.t4.android.live.LiveJoinClubDialog;
import com.dordeno.yulin.t4.android.live.LiveTaskDialog;
import com.dordeno.yulin.t4.android.live.contributedata.ContributeFansData;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

public class PopupWindowContributeDialogFans extends Dialog {
    public String live_uid;
    public String room_id;
    public Context context;
    /**
     * When false, the bottom bar is hidden in initView, and setDay and setAll return before
     * touching any of its views.
     */
    private boolean have_bottom;
    private LinearLayout ll_switch_btn;
    private TextView tv_day_top;
    private TextView tv_total_top;
    public ViewPager vp_contribute;
    private AdapterContributeFansViewPager adapterContributeFansViewPager;
    private TextView tv_fans_num;
    private String type1;
    private String type2;
    private LinearLayout ll_bottom;
    private ImageView iv_my_bottom_head;
    private ImageView v_my_bottom_level;
    private ImageView iv_my_bottom_type;
    private TextView tv_my_bottom_name;
    private TextView v_my_bottom_intimacy;
    private TextView tv_my_bottom_type;
    private LiveGiftDialog giftDialog;
    private LiveJoinClubDialog joinDialog;
    private LiveTaskDialog taskDialog;
    /**
     * Last models delivered by the day and total pages; they stay null until each page's callback
     * fires, and setDay and setAll ignore null.
     */
    private ModelFansContribution modelDay;
    private ModelFansContribution modelAll;
    private LinearLayout ll_top_rank_people;

    /**
     * Views must be found before the listeners use them, and listeners are attached before
     * initData sets the adapter and selects page 0. The gift, join and task dialogs are only shown
     * from bottom-bar clicks and may be null.
     */
    public PopupWindowContributeDialogFans(Context context, String live_uid, String room_id, boolean have_bottom,
                                           LiveGiftDialog giftDialog, LiveJoinClubDialog joinClubDialog,
                                           LiveTaskDialog taskDialog) {
        super(context, R.style.my_dialog_live_publisher);
        this.live_uid = live_uid;
        this.room_id = room_id;
        this.context = context;
        this.have_bottom = have_bottom;
        this.giftDialog = giftDialog;
        this.joinDialog = joinClubDialog;
        this.taskDialog = taskDialog;
        setContentView(R.layout.activity_live_contribute_dialog_fans);
        initView();
        initListener();
        setDialogStyle();
        initData();
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ll_switch_btn = findViewById(R.id.ll_switch_btn);
        tv_day_top = findViewById(R.id.tv_day_top);
        tv_total_top = findViewById(R.id.tv_total_top);
        tv_fans_num = findViewById(R.id.tv_fans_num);
        vp_contribute = findViewById(R.id.vp_contribute);
        ll_bottom = findViewById(R.id.ll_bottom);
        iv_my_bottom_head = findViewById(R.id.iv_my_bottom_head);
        v_my_bottom_level = findViewById(R.id.v_my_bottom_level);
        iv_my_bottom_type = findViewById(R.id.iv_my_bottom_type);
        tv_my_bottom_name = findViewById(R.id.tv_my_bottom_name);
        v_my_bottom_intimacy = findViewById(R.id.v_my_bottom_intimacy);
        tv_my_bottom_type = findViewById(R.id.tv_my_bottom_type);
        ll_top_rank_people = findViewById(R.id.ll_top_rank_people);

        // Without the bottom bar, the pager's padding is cleared so the list fills the space the
        // bar would have taken.
        if (!have_bottom) {
            ll_bottom.setVisibility(View.GONE);
            vp_contribute.setPadding(0, 0, 0, 0);
        }
    }

    private void initData() {
        adapterContributeFansViewPager = new AdapterContributeFansViewPager();
        // Both pages receive this dialog; true marks the day page and false marks the total page,
        // matching pager indexes 0 and 1.
        ContributeFansData day = new ContributeFansData(context, live_uid, room_id, true, this);
        ContributeFansData total = new ContributeFansData(context, live_uid, room_id, false, this);
        // The day result is cached and drawn at once if page 0 is still selected.
        day.setOnDataSuccessListener(new ContributeFansData.OnDataSuccessListener() {
            @Override
            public void dataBack(ModelFansContribution model) {
                modelDay = model;
                if (vp_contribute.getCurrentItem() == 0) {
                    setDay(modelDay);
                }
            }
        });
        // The total result is only cached here; it reaches the bottom bar the next time page 1 is
        // selected.
        total.setOnDataSuccessListener(new ContributeFansData.OnDataSuccessListener() {
            @Override
            public void dataBack(ModelFansContribution model) {
                modelAll = model;
            }
        });
        adapterContributeFansViewPager.addTab("日榜", day);
        adapterContributeFansViewPager.addTab("总榜", total);
        vp_contribute.setAdapter(adapterContributeFansViewPager);
        vp_contribute.setCurrentItem(0);
    }

    private void initListener() {
        // Each switch child must be a TextView or the cast throws; its tag is its index, so a
        // click on child i selects pager page i.
        int childCount = ll_switch_btn.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) ll_switch_btn.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    vp_contribute.setCurrentItem(index);
                }
            });
        }
        vp_contribute.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                // Each page first redraws the bottom bar from its own cached model, which is a
                // no-op while that model is still null.
                if (position == 0) {
                    setDay(modelDay);
                    // On page 0 the top-rank row is hidden whether or not type1 is set; an empty
                    // type1 leaves the previous caption text in place.
                    if (!NullUtil.isStringEmpty(type1)) {
                        tv_fans_num.setText(type1);
                        ll_top_rank_people.setVisibility(View.GONE);
                    } else {
                        ll_top_rank_people.setVisibility(View.GONE);
                    }
                } else {
                    setAll(modelAll);
                    // On page 1 the top-rank row is shown only when type2 is non-empty; otherwise
                    // it is hidden and the caption is left as it was.
                    if (!NullUtil.isStringEmpty(type2)) {
                        tv_fans_num.setText(type2);
                        ll_top_rank_people.setVisibility(View.VISIBLE);
                    } else {
                        ll_top_rank_people.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fills the bottom bar from the day model. It returns early on a null model, null data, no
     * bottom bar or a null mid_rank entry, so the bar keeps whatever it showed before. Later steps
     * can override earlier ones: the fan-club check runs last and replaces the text and click
     * action set by the rank check.
     */
    public void setDay(ModelFansContribution modelFansContribution) {
        if (modelFansContribution == null) {
            return;
        }
        if (modelFansContribution.getData() == null) {
            return;
        }
        if (!have_bottom) {
            return;
        }
        if (modelFansContribution.getData().getMid_rank() == null) {
            return;
        }
        // Resets the icon and click state first. Only the two branches below attach a new
        // listener, and setOnClickListener makes a view clickable again, so an older listener
        // cannot fire when neither branch applies.
        iv_my_bottom_type.setVisibility(View.GONE);
        tv_my_bottom_type.setClickable(false);
        GlideUtils.getInstance().glideLoadWithCircle(context, modelFansContribution.getData().getMid_rank().getRank_user_info().
                getAvatar().getAvatar_middle(), iv_my_bottom_head, com.dordeno.tschat.R.drawable.default_user);
        if (modelFansContribution.getData().getMid_rank().getLevel() != null) {
            v_my_bottom_level.setVisibility(View.VISIBLE);
            // The level drawable is looked up by name: level 3 gives the name ic_fans_level3,
            // resolved as a drawable resource.
            v_my_bottom_level.setImageResource(UnitSociax.getResId(context, "ic_fans_level" +
                    modelFansContribution.getData().getMid_rank().getLevel().getLevel(), "drawable"));
        } else {
            v_my_bottom_level.setVisibility(View.GONE);
        }

        tv_my_bottom_name.setText(modelFansContribution.getData().getMid_rank().getRank_user_info().getUname());
        // Intimacy is the label followed by exp, for example exp 120 shows as 亲密度120.
        v_my_bottom_intimacy.setText("亲密度" + modelFansContribution.getData().getMid_rank().getExp());
        // A rank of 0 shows the prompt to join the ranking and opens the task dialog; any other
        // rank shows it as text, for example rank 5 shows as 排行：5.
        if (modelFansContribution.getData().getMid_rank().getRank() == 0) {
            tv_my_bottom_type.setText("我要上榜");
            iv_my_bottom_type.setVisibility(View.VISIBLE);
            tv_my_bottom_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (taskDialog != null) {
                        taskDialog.show();
                    }
                }
            });
        } else {
            tv_my_bottom_type.setText("排行：" + modelFansContribution.getData().getMid_rank().getRank());
        }

        // A user who is not a fan-club member gets the join prompt whatever their rank, and this
        // listener replaces the one set by the rank branch.
        if (modelFansContribution.getData().getMid_rank().getIs_live_fans() == 0) {
            iv_my_bottom_type.setVisibility(View.VISIBLE);
            v_my_bottom_intimacy.setText("暂未加入粉丝团");
            tv_my_bottom_type.setText("立即入团");
            tv_my_bottom_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (joinDialog != null) {
                        joinDialog.showOrientationDialog();
                        // The OK listener is set after showOrientationDialog, so it must be in
                        // place before the user confirms. On confirmation it opens the gift
                        // dialog.
                        joinDialog.setOnOkListener(new LiveJoinClubDialog.OnOkListener() {
                            @Override
                            public void okCallBack() {
                                giftDialog.show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs the same steps as setDay, but on the total model; the early returns, the reset of the
     * click state and the fan-club override that comes after the rank check work the same way. A
     * change to one method needs the same change in the other.
     */
    public void setAll(ModelFansContribution modelFansContribution) {
        if (modelFansContribution == null) {
            return;
        }
        if (modelFansContribution.getData() == null) {
            return;
        }
        if (!have_bottom) {
            return;
        }
        if (modelFansContribution.getData().getMid_rank() == null) {
            return;
        }
        iv_my_bottom_type.setVisibility(View.GONE);
        tv_my_bottom_type.setClickable(false);
        GlideUtils.getInstance().glideLoadWithCircle(context, modelFansContribution.getData().getMid_rank().getRank_user_info().
                getAvatar().getAvatar_middle(), iv_my_bottom_head, com.dordeno.tschat.R.drawable.default_user);
        if (modelFansContribution.getData().getMid_rank().getLevel() != null) {
            v_my_bottom_level.setVisibility(View.VISIBLE);
            // Level names follow the same pattern, for example level 2 resolves the drawable named
            // ic_fans_level2.
            v_my_bottom_level.setImageResource(UnitSociax.getResId(context, "ic_fans_level" +
                    modelFansContribution.getData().getMid_rank().getLevel().getLevel(), "drawable"));
        } else {
            v_my_bottom_level.setVisibility(View.GONE);
        }

        tv_my_bottom_name.setText(modelFansContribution.getData().getMid_rank().getRank_user_info().getUname());
        v_my_bottom_intimacy.setText("亲密度" + modelFansContribution.getData().getMid_rank().getExp());
        // Rank 0 links to the task dialog and any other rank is shown as text; the fan-club check
        // below can still replace both.
        if (modelFansContribution.getData().getMid_rank().getRank() == 0) {
            tv_my_bottom_type.setText("我要上榜");
            iv_my_bottom_type.setVisibility(View.VISIBLE);
            tv_my_bottom_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (taskDialog != null) {
                        taskDialog.show();
                    }
                }
            });
        } else {
            tv_my_bottom_type.setText("排行：" + modelFansContribution.getData().getMid_rank().getRank());
        }

        if (modelFansContribution.getData().getMid_rank().getIs_live_fans() == 0) {
            iv_my_bottom_type.setVisibility(View.VISIBLE);
            v_my_bottom_intimacy.setText("暂未加入粉丝团");
            tv_my_bottom_type.setText("立即入团");
            tv_my_bottom_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (joinDialog != null) {
                        joinDialog.showOrientationDialog();
                        joinDialog.setOnOkListener(new LiveJoinClubDialog.OnOkListener() {
                            @Override
                            public void okCallBack() {
                                giftDialog.show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Only the tab at the selected index gets the blue rounded background; 0 removes the
     * background from the rest.
     */
    private void switchTabColor(int currentItem) {
        int childCount = ll_switch_btn.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) ll_switch_btn.getChildAt(i);
            if (currentItem == i) {
                childAt.setBackgroundResource(R.drawable.shape_round_blue);
            } else {
                childAt.setBackgroundResource(0);
            }
        }
    }

    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes(); //获取对话框当前的参数值
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == 1) {
            // Integer division happens before multiplying: a width of 1080 gives 270 * 3 = 810,
            // and 1082 also gives 810.
            param.width = UnitSociax.getDpi(getContext())[0] / 4 * 3; //宽度设置为全屏的4分之3
            param.gravity = Gravity.LEFT;

            param.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setWindowAnimations(R.style.AnimLeft); //动画效果
        } else if (orientation == 2) {
            // With a width of 1080 and 20dp converting to 60px, this gives 540 - 60 = 480. An
            // orientation value other than 1 or 2 leaves the attributes unchanged.
            param.width = UnitSociax.getDpi(getContext())[0] / 2 - UnitSociax.dip2px(getContext(), 20); //宽度设置为全屏的二分之一减去20dp
            param.height = WindowManager.LayoutParams.MATCH_PARENT;
            param.gravity = Gravity.RIGHT;

            getWindow().setWindowAnimations(R.style.AnimRight); //动画效果
        }
        window.setAttributes(param);
    }

    /**
     * The caption is updated at once because page 0 is selected at start; the top-rank row is not
     * touched here.
     */
    public void setType1(String type1) {
        this.type1 = type1;
        tv_fans_num.setText(type1);
    }

    /**
     * Only stores the value; page 1 shows it on its next selection.
     */
    public void setType2(String type2) {
        this.type2 = type2;
    }

    /**
     * Sizes and docks the window again before each show, so it follows the current orientation.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        this.show();
    }

}
