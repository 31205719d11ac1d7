package com.dordeno.yulin.t4.android.feed;

import static com.dordeno.yulin.testsupport.FeedSupport.text;
import static com.dordeno.yulin.testsupport.FeedSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A post opened from the home feed (ActivityPostDetailVideo) and what is done on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        FeedSupport.logout();
    }

    /** Opens the post from the 最新 tab of the home screen, as a reader does. */
    private ActivityPostDetailVideo openFromFeed(String title) {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FeedSupport.idle(200);
        FragmentYuQuan yuquan = (FragmentYuQuan) home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        FeedSupport.clickRow(home.findViewById(R.id.rv_first_tab), "最新");
        FragmentWeiboHome latest = null;
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiboHome && "news_zuixin".equals(f.getArguments().getString("type"))) {
                latest = (FragmentWeiboHome) f;
            }
        }
        RecyclerView list = latest.getView().findViewById(R.id.rlm_recycler_view);
        TestServer.await(() -> !texts(list, title).isEmpty(), 10_000);
        FeedSupport.up(text(list, title), R.id.rl_weibo_item).performClick();
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPostDetailVideo.class.getName(), opened.getComponent().getClassName());
        return open(opened);
    }

    private static ActivityPostDetailVideo open(Intent intent) {
        ActivityPostDetailVideo detail = Robolectric.buildActivity(ActivityPostDetailVideo.class, intent).setup().get();
        FeedSupport.idle(800);
        return detail;
    }

    private static View root(ActivityPostDetailVideo detail) {
        return detail.getWindow().getDecorView();
    }

    @Test
    public void j031_readAPostWithItsRecommendedPostsGoodsAndAd() {
        long author = FeedSupport.newUser("author");
        long goods = store.insert("goods", Store.row("title", "帖子里的鱼缸", "price", "199.00", "stock", 5,
                "images", List.of(), "status", 1, "store_id", 0, "uid", author));
        FeedSupport.post(author, "作者的另一帖", "另一帖");
        long id = FeedSupport.post(author, "要读的帖子", "帖子正文内容", "goods_ids", String.valueOf(goods));
        FeedSupport.login(FeedSupport.newUser("reader"));

        ActivityPostDetailVideo detail = openFromFeed("要读的帖子");
        FeedSupport.idle(1000);
        FeedSupport.dump(root(detail), 0);
        TestServer.await(() -> !texts(root(detail), "作者的另一帖").isEmpty(), 10_000);

        text(root(detail), FeedSupport.uname(author));
        text(root(detail), "帖子里的鱼缸");
        TestServer.await(() -> !texts(root(detail), "水族灯具限时特惠").isEmpty(), 10_000);
        assertEquals(1, Store.asLong(store.get("posts", id).get("read_count")));
    }
}
