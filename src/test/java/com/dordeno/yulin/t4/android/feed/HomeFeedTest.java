package com.dordeno.yulin.t4.android.feed;

import static com.dordeno.yulin.testsupport.FeedSupport.text;
import static com.dordeno.yulin.testsupport.FeedSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanTab;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home tab's feeds (FragmentYuQuan in ActivityHome) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    private ActivityHome home;

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        FeedSupport.logout();
    }

    private FragmentYuQuan openHome() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FeedSupport.idle(200);
        return (FragmentYuQuan) home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
    }

    /** The page of the home tab made for type (FragmentWeiboHome's "type" argument). */
    private static FragmentWeiboHome page(FragmentYuQuan yuquan, String type) {
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiboHome && type.equals(f.getArguments().getString("type"))) {
                return (FragmentWeiboHome) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static List<String> titles(FragmentWeiboHome page) {
        List<String> out = new ArrayList<>();
        for (WeiboBean w : page.getMAdapter().getData()) {
            out.add(w.getTitle());
        }
        return out;
    }

    static void dump(android.view.View v, int d) {
        StringBuilder s = new StringBuilder("  ".repeat(d)).append(v.getClass().getSimpleName()).append(v.getVisibility() == 0 ? "" : " (hidden)");
        if (v.getId() != android.view.View.NO_ID) try { s.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { }
        if (v instanceof android.widget.TextView) s.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
        s.append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        System.out.println(s);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), d + 1);
    }

    private void clickTab(String name) {
        if (texts(home.findViewById(R.id.rv_first_tab), name).isEmpty()) dump(home.getWindow().getDecorView(), 0);
        FeedSupport.clickRow(home.findViewById(R.id.rv_first_tab), name);
        FeedSupport.idle(100);
    }

    @Test
    public void j013_followingFeedListsTheFollowedUsersPostsAndDotsNewOnes() {
        long me = FeedSupport.newUser("me");
        long a = FeedSupport.newUser("a");
        long b = FeedSupport.newUser("b");
        long other = FeedSupport.newUser("c");
        FeedSupport.follow(me, a);
        FeedSupport.follow(me, b);
        FeedSupport.post(a, "关注甲的帖子", "甲");
        FeedSupport.post(other, "陌生人的帖子", "丙");
        FeedSupport.post(b, "关注乙的帖子", "乙");
        FeedSupport.login(me);
        FragmentYuQuan yuquan = openHome();

        clickTab("关注");
        FragmentWeiboHome following = page(yuquan, "friend");
        TestServer.await(() -> following.getMAdapter().getData().size() >= 2, 10_000);
        FeedSupport.idle(300);

        assertEquals(List.of("关注乙的帖子", "关注甲的帖子"), titles(following));
        RecyclerView list = following.getView().findViewById(R.id.rlm_recycler_view);
        assertFalse(texts(list, "关注乙的帖子").isEmpty());
        assertTrue(texts(list, "陌生人的帖子").isEmpty());

        // A newer post of a followed user lights the dot on 关注; choosing the tab shows it.
        AdapterYuQuanTab tabs = (AdapterYuQuanTab) ((RecyclerView) home.findViewById(R.id.rv_first_tab)).getAdapter();
        tabs.setShowRedDot(false);
        FeedSupport.post(a, "甲的新帖", "新");
        yuquan.stopTimer();
        yuquan.startTimer();
        TestServer.await(tabs::isShowRedDot, 10_000);
        clickTab("关注");
        TestServer.await(() -> "甲的新帖".equals(titles(following).get(0)), 10_000);
        assertFalse(tabs.isShowRedDot());
    }

    @Test
    public void j015_latestListsEveryPostNewestFirst() {
        long a = FeedSupport.newUser("a");
        long b = FeedSupport.newUser("b");
        long c = FeedSupport.newUser("c");
        FeedSupport.post(a, "最新一", "1");
        FeedSupport.post(b, "最新二", "2");
        FeedSupport.post(c, "最新三", "3");
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();

        clickTab("最新");
        FragmentWeiboHome latest = page(yuquan, "news_zuixin");
        TestServer.await(() -> latest.getMAdapter().getData().size() >= 3, 10_000);

        assertEquals(List.of("最新三", "最新二", "最新一"), titles(latest).subList(0, 3));
    }

    @Test
    public void emptyFollowingFeedShowsTheEmptyView() {
        FeedSupport.login(FeedSupport.newUser("lonely"));
        FragmentYuQuan yuquan = openHome();

        clickTab("关注");
        FragmentWeiboHome following = page(yuquan, "friend");
        FeedSupport.idle(1500);

        assertTrue(following.getMAdapter().getData().isEmpty());
        text(following.getView(), "没有数据~");
    }
}
