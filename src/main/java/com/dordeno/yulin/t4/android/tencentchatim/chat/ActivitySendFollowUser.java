/*
 * Lets the user pick one user they follow and returns that user's name, intro, avatar and uid to
 * the caller. onCreate reads the optional "uid" extra, then puts a single following-list fragment
 * in the pager and passes it that uid as an argument. Tapping the title's right button asks the
 * fragment to send its selection. The fragment reports back through successContent, which sets an
 * OK result, finishes, and then notifies the static callback if one is set.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.base.IUIKitCallBack;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

public class ActivitySendFollowUser extends ThinksnsAbscractActivity {
    private AdapterTabsPage tabsAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private Fragment fragment;

    /**
     * Static, so it is shared by every instance and stays set until other code replaces it; it is
     * notified after the result is set.
     */
    public static IUIKitCallBack mCallBack;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Stays 0 when the launching intent has no "uid" extra, because initIntent only assigns it
     * when the extra exists.
     */
    private int uid;//传过来的uid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent before super.onCreate, which is safe because it touches no views; uid
        // must be set before initFragments copies it into the fragment's arguments.
        initIntent();
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Only one page is ever added, so the tab strip is hidden.
        tabs.setVisibility(View.GONE);
        initFragments();
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        fragment = new FragmentSendUserFollowingList();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        tabsAdapter.addTab("关注的人", fragment);
        viewPager.setAdapter(tabsAdapter);

        ((FragmentSendUserFollowingList) fragment).setOnSendUsersContentListener(new FragmentSendUserFollowingList.SendUsersContentListener() {
            @Override
            public void successContent(String uname, String intro, String face, int uid) {
                // An empty name means nothing was selected, so the screen stays open and a toast
                // asks the user to pick a user card.
                if (!NullUtil.isStringEmpty(uname)) {
                    Intent intent = new Intent();
                    intent.putExtra("uname", uname);
                    intent.putExtra("intro", intro);
                    intent.putExtra("avatar", face);
                    intent.putExtra("uid", uid);
                    // The result must be set before finish() so that it reaches the launching
                    // activity; finish() only schedules closing, so the callback below still runs.
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    if (mCallBack != null) {
                        mCallBack.onSuccess(intent);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivitySendFollowUser.this, "请选择用户名片", 20);
                }
            }

        });
    }

    public void initIntent() {
        if (getIntent().hasExtra("uid")) {
            // Only changes uid when the extra is present; getIntExtra falls back to -1 if the
            // value cannot be read as an int.
            setUid(uid = getIntent().getIntExtra("uid", -1));
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivitySendFollowUser.this,
                com.dordeno.tschat.R.drawable.img_back, "发送");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "我关注的人";
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The cast to FragmentSendUserFollowingList holds because initFragments always creates
        // that type before any click can happen.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnitSociax.hideSoftKeyboard(ActivitySendFollowUser.this);
                ((FragmentSendUserFollowingList) fragment).sendUsers();
            }
        };
    }
}
