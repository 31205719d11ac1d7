package com.dordeno.yulin.t4.android.tikTok;

import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.t4.android.live.TCUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;

/**
 * Full-screen short-video feed (FragmentTikTok) opened with only a start position under "index"
 * (FragmentTikTok.start / FragmentTikTokByTXVodPlayer.start). Without a list the feed loads the
 * videos itself and begins with the first one.
 */
public class TikTokActivity extends BaseActivityTikTok {

    private static final String KEY_INDEX = "index";
    private static final String TAG_FEED = "tiktok_feed";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok;
    }

    @Override
    protected void initView() {
        super.initView();
        setStatusBarTransparent();
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        if (getSupportFragmentManager().findFragmentByTag(TAG_FEED) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_tiktok_container, FragmentTikTok.newInstance(null, null, index), TAG_FEED);
            transaction.commitAllowingStateLoss();
        }
        // 0 means WiFi; warn once about mobile data usage
        if (TCUtils.getNetWorkType(this) != 0 && !AppConstant.NOT_SHOW_4G_ALERT_TIKTOK) {
            ToastUtils.showToastWithImg(this, "当前为非WiFi环境，请注意流量消耗", 20);
            AppConstant.NOT_SHOW_4G_ALERT_TIKTOK = true;
        }
    }
}
