package com.dordeno.yulin.t4.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start ad: a start fetches the ads for the next one (Advert/getStartAdverts); the next
 * start shows the cached ad with its skip countdown, counts the impression and opens the ad's
 * target when it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private Store store;

    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        StartSupport.logOut();
        store = TestServer.start().store();
    }

    private static ThinksnsActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ThinksnsActivity.class, intent).setup().get();
    }

    /** A start with no cached ads goes on at once and caches the ads for the next start. */
    private void startOnceToCacheTheAds() {
        ThinksnsActivity first = launch();
        assertEquals(ActivityHome.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        TestServer.await(() -> !PreferenceUtils.getString("startAdsJson", "").isEmpty(), 10_000);
    }

    /** The next start: waits until the ad shows its countdown and its impression is counted. */
    private ThinksnsActivity startWithTheAd() {
        int displays = store.count("advert_displays", d -> true);
        ThinksnsActivity second = launch();
        TextView skip = second.findViewById(R.id.time_down_text);
        TestServer.await(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().startsWith("跳过"), 10_000);
        TestServer.await(() -> store.count("advert_displays", d -> true) > displays, 10_000);
        long replied = System.currentTimeMillis() + 300;
        TestServer.await(() -> System.currentTimeMillis() > replied, 5_000);
        return second;
    }

    @Test
    public void theCachedAdShowsAndCanBeSkipped() {
        startOnceToCacheTheAds();
        ThinksnsActivity second = startWithTheAd();
        assertTrue(shadowOf(second).peekNextStartedActivity() == null);

        second.findViewById(R.id.time_down_text).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsTarget() {
        startOnceToCacheTheAds();
        ThinksnsActivity second = startWithTheAd();
        int clicks = store.count("advert_displays", d -> Store.asLong(d.get("clicked")) == 1);

        second.findViewById(R.id.iv_launcher).performClick();
        // Home first, the ad's target (circle 1 of the seeded plan) over it; the latest comes first.
        Intent target = shadowOf(second).getNextStartedActivity();
        assertEquals(ActivityInterestQuanDetail.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("weiba_id", 0));
        assertEquals(ActivityHome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        TestServer.await(() -> store.count("advert_displays", d -> Store.asLong(d.get("clicked")) == 1) > clicks, 10_000);
    }

    /** The cached image ad's picture is neither in the disk cache nor on the server: the start goes on to home. */
    @Test
    public void aCachedAdWhosePictureIsGoneGoesOnToHome() {
        startOnceToCacheTheAds();
        String cached = PreferenceUtils.getString("startAdsJson", "");
        PreferenceUtils.put("startAdsJson", cached.replace(".png", "-gone.png"));

        ThinksnsActivity second = launch();
        TestServer.await(() -> shadowOf(second).peekNextStartedActivity() != null, 10_000);
        assertEquals(ActivityHome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    /** The link SDK's error comes after the start went on to home (its install-params lookup waits 2 s): no dialog. */
    @Test
    public void aLinkErrorAfterGoingOnShowsNoDialog() {
        ThinksnsActivity start = launch();
        assertTrue(start.isFinishing());
        start.umlinkAdapter.onError("网络异常");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anExpiredCachedAdIsNotShown() throws Exception {
        startOnceToCacheTheAds();
        JSONObject cached = new JSONObject(PreferenceUtils.getString("startAdsJson", ""));
        JSONArray plans = cached.getJSONArray("data");
        for (int i = 0; i < plans.length(); i++) {
            plans.getJSONObject(i).put("end_time", System.currentTimeMillis() / 1000 - 60);
        }
        PreferenceUtils.put("startAdsJson", cached.toString());

        ThinksnsActivity second = launch();
        assertEquals(ActivityHome.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, second.findViewById(R.id.time_down_text).getVisibility());
    }
}
