/*
 * Shows a VIP ranking screen: a header with the user's avatar, level and VIP badges, growth value,
 * invite count and rank, above a two-tab pager of ranking lists. onCreate reads intent extras,
 * binds the header views, builds the pager and tabs, then requests the user's info from
 * GET_MY_INFO. The network callback stores the result in userInfoBean, and the tab listener later
 * reads that field. Both the first load and each tab switch go through changeRankNum, so the
 * header rank follows the board that is visible. The title bar's right button opens a popup
 * dialog.
 */
package com.dordeno.yulin.t4.android.vip;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowMyWalletDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityVipRankList extends ThinksnsAbscractActivity {

    public SimpleDraweeView iv_headwear;//头饰
    public ImageView iv_user_head;//头像
    public ImageView img_level;//用户等级
    public ImageView img_vip_level;//会员等级

    public LinearLayout ll_uname_adn;
    public ImageView iv_rank_num;
    private TextView tv_rank_num;
    private TextView tv_vip_growth_value;//成长值
    private TextView tv_invite_num;//邀请人数


    private TextView tv_tips;

    private String type = "following";

    private boolean chooseUser = false;
    /**
     * Holds the "uid" intent extra when one is passed; otherwise it stays 0.
     */
    private int uid;

    // viewPager
    private ViewPager vp_follow;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    /**
     * Page order matters: fragment1 (newInstance(1)) is page 0, the growth board, and fragment2
     * (newInstance(2)) is page 1, the invite board. initData and onPageSelected both map page 0 to
     * the growth rank and any other page to the invite rank.
     */
    private FragmentVipRankList fragment1;
    private FragmentVipRankList fragment2;
    private AdapterTabsPage tabsAdapter;
    /**
     * Stays null until GET_MY_INFO succeeds, so every reader in the tab listener checks it first.
     */
    private UserInfoBean userInfoBean;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so uid and the other fields already hold their
        // passed values while the base class runs its creation steps.
        initIntent();
        super.onCreate(savedInstanceState);

        // These lookups rely on super.onCreate having set the layout returned by getLayoutId;
        // moved above it, they would find no views.
        iv_headwear = findViewById(R.id.iv_headwear);
        iv_user_head = findViewById(R.id.image_photo);
        img_level = findViewById(R.id.img_level);
        img_vip_level = findViewById(R.id.img_vip_level);
        ll_uname_adn = findViewById(R.id.ll_uname_adn);

        iv_rank_num = findViewById(R.id.iv_rank_num);
        tv_rank_num = findViewById(R.id.tv_rank_num);
        tv_vip_growth_value = findViewById(R.id.tv_vip_growth_value);
        tv_invite_num = findViewById(R.id.tv_invite_num);

        tv_tips = findViewById(R.id.tv_tips);

        vp_follow = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        // The pager must be built before initData, because the success callback reads
        // vp_follow.getCurrentItem() to choose which rank to show.
        initFragments();

        initData();

    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        // Posts an empty parameter map. On a business-level failure it toasts the server message,
        // falling back to "请求失败" when there is none.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.GET_MY_INFO, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse base = JsonUtil.getInstance().getDataObject(response, UserInfoBean.class);
                    userInfoBean = (UserInfoBean) base.getData();

                    // The badge drawable is looked up by name, "icon_level" plus the level; for
                    // example, level 3 gives icon_level3. A level of 0 or below hides the badge.
                    if (userInfoBean.getLevel().getLevel() > 0) {
                        img_level.setVisibility(View.VISIBLE);
                        img_level.setImageResource(UnitSociax.getResId(ActivityVipRankList.this, "icon_level" + userInfoBean.getLevel().getLevel(), "drawable"));
                    } else {
                        img_level.setVisibility(View.GONE);
                    }

                    // Shows the rank of the board on the currently selected tab.
                    if (userInfoBean.getVip_info() != null) {
                        // The rank is set here as well as in the tab listener, because the first
                        // onPageSelected(0) call ran while userInfoBean was still null. Page 0
                        // shows sort_grow_level; other pages show sort_invite_level.
                        changeRankNum(vp_follow.getCurrentItem() == 0
                                ? userInfoBean.getVip_info().getSort_grow_level()
                                : userInfoBean.getVip_info().getSort_invite_level());
                    }

                    GlideUtils.getInstance().glideLoadWithCircle(ActivityVipRankList.this,
                            userInfoBean.getAvatar().getAvatar_middle(),
                            iv_user_head, com.dordeno.tschat.R.drawable.default_user);
                    if (userInfoBean.getVip_info() != null) {
                        tv_vip_growth_value.setText(userInfoBean.getVip_info().getGrowth_value() + "");
                        tv_invite_num.setText(userInfoBean.getVip_info().getInvite_user_num() + "");
                    }
                    // 用户组
                    if (ll_uname_adn != null
                            && userInfoBean.getUser_group() != null
                            && userInfoBean.getUser_group().size() > 0) {
                        UnitSociax.addUserGroup(ActivityVipRankList.this, userInfoBean.getUser_group(),
                                ll_uname_adn, 14);
                    } else if (ll_uname_adn != null) {
                        ll_uname_adn.removeAllViews();
                    }

                    if (userInfoBean.getVip_info() != null) {
                        // Type 0 hides the VIP badge. Types 1 and 2 show a "vip" or "super_vip"
                        // drawable plus the level, but only while is_valid is true; for example,
                        // type 2 at level 4 gives super_vip4. Any other type leaves the badge's
                        // visibility unchanged.
                        switch (userInfoBean.getVip_info().getCurrent_vip_type()) {
                            case 0:// 普通用户
                                img_vip_level.setVisibility(View.GONE);
                                break;
                            case 1:// vip会员
                                if (userInfoBean.getVip_info().isIs_valid()) {
                                    img_vip_level.setVisibility(View.VISIBLE);
                                    img_vip_level.setImageResource(UnitSociax.getResId(ActivityVipRankList.this, "vip" + userInfoBean.getVip_info().getLevel(), "drawable"));
                                } else {
                                    img_vip_level.setVisibility(View.GONE);
                                }
                                break;
                            case 2:// 超级会员
                                if (userInfoBean.getVip_info().isIs_valid()) {
                                    img_vip_level.setVisibility(View.VISIBLE);
                                    img_vip_level.setImageResource(UnitSociax.getResId(ActivityVipRankList.this, "super_vip" + userInfoBean.getVip_info().getLevel(), "drawable"));
                                } else {
                                    img_vip_level.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }

                } else {
                    ToastUtils.showToastWithImg(ActivityVipRankList.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport-level failures show a fixed network-error toast instead of a server
                // message.
                ToastUtils.showToastWithImg(ActivityVipRankList.this, "网络异常，请检查网络设置", 30);
            }
        });
    }

    /**
     * Chooses between the text view and the medal image and toggles both, so only one is visible.
     * A rank of 0 means the user is not on the board and shows "未上榜". Ranks 1 to 3 show medal
     * images. Any other value, including a negative one, is shown as plain text; for example, 27
     * becomes "27".
     */
    public void changeRankNum(int rankNum) {
        switch (rankNum) {
            case 0:
                tv_rank_num.setVisibility(View.VISIBLE);
                iv_rank_num.setVisibility(View.GONE);
                tv_rank_num.setText("未上榜");
                break;
            case 1:
                tv_rank_num.setVisibility(View.GONE);
                iv_rank_num.setVisibility(View.VISIBLE);
                iv_rank_num.setImageResource(R.drawable.ic_rank_one);
                break;
            case 2:
                tv_rank_num.setVisibility(View.GONE);
                iv_rank_num.setVisibility(View.VISIBLE);
                iv_rank_num.setImageResource(R.drawable.ic_rank_two);
                break;
            case 3:
                tv_rank_num.setVisibility(View.GONE);
                iv_rank_num.setVisibility(View.VISIBLE);
                iv_rank_num.setImageResource(R.drawable.ic_rank_three);
                break;
            default:
                tv_rank_num.setVisibility(View.VISIBLE);
                iv_rank_num.setVisibility(View.GONE);
                tv_rank_num.setText(rankNum + "");
                break;
        }
    }

    private void initFragments() {
        // The order in which tabs are added sets the pager positions that the rest of the activity
        // relies on.
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        fragment1 = FragmentVipRankList.newInstance(1);
        fragment2 = FragmentVipRankList.newInstance(2);

        tabsAdapter.addTab("成长值排行榜", fragment1)
                .addTab("邀请排行榜", fragment2);

        vp_follow.setAdapter(tabsAdapter);
        // The strip's first child is taken to be the row of tab views. The listener casts each
        // child of that row to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_follow);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Gives the selected tab the cursor color and every other tab text_666.
                int tabsCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabsCount; i++) {
                    TextView tab = (TextView) tabsContainer.getChildAt(i);
                    tab.setTextColor(getResources().getColor(pos == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
                // The tip text, the rank and the analytics event change only after user info has
                // loaded. Before that, a tab switch only recolors the tabs.
                if (userInfoBean != null) {
                    if (pos == 0) {
                        tv_tips.setText("提示：统计所有会员，按照会员成长值大小取前50名");
                        if (userInfoBean.getVip_info() != null) {
                            changeRankNum(userInfoBean.getVip_info().getSort_grow_level());
                        }
                        // Sends the selected board's name to the analytics SDK under the
                        // "ranking_list_tab" key.
                        SDKUtil.UMengSingleProperty(ActivityVipRankList.this, "ranking_list_tab", "成长值排行榜");
                    } else {
                        tv_tips.setText("提示：统计所有会员，按照会员邀请人数量取前50名");
                        if (userInfoBean.getVip_info() != null) {
                            changeRankNum(userInfoBean.getVip_info().getSort_invite_level());
                        }
                        SDKUtil.UMengSingleProperty(ActivityVipRankList.this, "ranking_list_tab", "邀请排行榜");
                    }
                }
            }

            @Override
            public void onPageScrolled(int id, float posOffset, int posOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int id) {
            }
        };
        // Called by hand once for page 0, so the first tab is highlighted before any selection
        // event comes from the strip.
        pageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 初始化前一个页面的传值
     */
    public void initIntent() {
        // Each extra is read only when present, so a missing extra keeps the field's default.
        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getIntExtra("uid", -1);
            setUid(uid);
        }
        if (getIntent().hasExtra("chooseUser"))
            chooseUser = getIntent().getBooleanExtra("chooseUser", false);

    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title with a back icon. Its right-side click handling comes from getRightListener.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title button opens PopupWindowMyWalletDialog with the argument 3.
                new PopupWindowMyWalletDialog(ActivityVipRankList.this,3).show();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_rank_list;
    }

    @Override
    public String getTitleCenter() {
        return "会员排行榜";
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }
}
