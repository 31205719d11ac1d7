package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleTests;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's home page and following him from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityUserInfoTest {

    @After
    public void tearDown() {
        PeopleTests.logout();
    }

    private static ActivityUserInfo openHomePage(long uid) {
        ActivityUserInfo page = PeopleTests.open(ActivityUserInfo.class, new Intent().putExtra("uid", (int) uid));
        TextView name = page.findViewById(R.id.tv_uname);
        TestServer.await(() -> name.getText().length() > 0, 10_000);
        return page;
    }

    @Test
    public void homePageShowsTheUserAndHisPosts() {
        long him = PeopleTests.newUser("水族老手");
        long other = PeopleTests.newUser("粉丝");
        PeopleTests.store().insert("follows", Store.row("uid", other, "fid", him, "ctime", 1));
        PeopleTests.post(him, "我的第一缸草", "南美草缸");
        PeopleTests.login(PeopleTests.newUser("访客"));

        ActivityUserInfo page = openHomePage(him);

        assertEquals(PeopleTests.uname(him), ((TextView) page.findViewById(R.id.tv_uname)).getText().toString());
        assertEquals("1 粉丝", ((TextView) page.findViewById(R.id.tv_follower_count)).getText().toString());
        assertEquals("+ 关注", ((TextView) page.findViewById(R.id.tv_follow)).getText().toString());
        TestServer.await(() -> PeopleTests.shows(page.findViewById(R.id.vp_weibo), "我的第一缸草"), 10_000);
    }

    @Test
    public void searchInHisPostsFindsOnlyHisMatchingOnes() {
        long him = PeopleTests.newUser("搜帖博主");
        String word = "底砂" + him;
        PeopleTests.post(him, word + "怎么选", "");
        PeopleTests.post(him, "别的话题" + him, "");
        PeopleTests.post(PeopleTests.newUser("另一人"), word + "也在这", "");
        PeopleTests.login(PeopleTests.newUser("搜帖人"));
        ActivityUserInfo page = openHomePage(him);

        page.findViewById(R.id.ib_search_gray).performClick();
        ActivitySearchUserWeiBo search = org.robolectric.Robolectric.buildActivity(ActivitySearchUserWeiBo.class,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        android.widget.EditText box = search.findViewById(R.id.et_search_content);
        box.setText(word);
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));

        android.view.View posts = search.findViewById(R.id.rl_container);
        TestServer.await(() -> PeopleTests.shows(posts, word + "怎么选"), 10_000);
        assertTrue(!PeopleTests.shows(posts, word + "也在这") && !PeopleTests.shows(posts, "别的话题" + him));
    }

    @Test
    public void followFromHisPageThenHeIsInMyFollowingAndIInHisFans() {
        long him = PeopleTests.newUser("被关注者");
        long me = PeopleTests.newUser("关注者");
        PeopleTests.login(me);
        ActivityUserInfo page = openHomePage(him);
        TextView follow = page.findViewById(R.id.tv_follow);

        follow.performClick();
        TestServer.await(() -> "已关注".equals(follow.getText().toString()), 10_000);
        assertEquals(1, PeopleTests.store().count("follows", r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("fid")) == him));

        ActivityFollowUser following = PeopleTests.open(ActivityFollowUser.class, new Intent().putExtra("type", "following"));
        TestServer.await(() -> PeopleTests.shows(following.findViewById(R.id.viewpager), PeopleTests.uname(him)), 10_000);
        ActivityFollowUser fans = PeopleTests.open(ActivityFollowUser.class, new Intent().putExtra("type", "follow").putExtra("uid", (int) him));
        TestServer.await(() -> PeopleTests.shows(fans.findViewById(R.id.viewpager), PeopleTests.uname(me)), 10_000);

        follow.performClick();
        TestServer.await(() -> "+ 关注".equals(follow.getText().toString()), 10_000);
        assertTrue(PeopleTests.store().where("follows", r -> Store.asLong(r.get("uid")) == me).isEmpty());
    }

    @Test
    public void blockFromHisPageThenHeIsOnMyBlacklistUntilIRemoveHim() {
        long him = PeopleTests.newUser("捣乱者");
        long me = PeopleTests.newUser("拉黑者");
        PeopleTests.login(me);
        ActivityUserInfo page = openHomePage(him);

        page.findViewById(R.id.ib_more_gray).performClick();
        assertTrue(PeopleTests.click(PeopleTests.popup(), "拉黑"));
        assertTrue(PeopleTests.click(PeopleTests.dialog(), "确定"));
        TextView follow = page.findViewById(R.id.tv_follow);
        TestServer.await(() -> "已拉黑".equals(follow.getText().toString()), 10_000);

        ActivityUserBlackList list = PeopleTests.open(ActivityUserBlackList.class);
        TestServer.await(() -> PeopleTests.shows(list.findViewById(R.id.pull_refresh_list), PeopleTests.uname(him)), 10_000);
        assertTrue(PeopleTests.click(list.findViewById(R.id.pull_refresh_list), "解除"));
        TestServer.await(() -> !PeopleTests.shows(list.findViewById(R.id.pull_refresh_list), PeopleTests.uname(him)), 10_000);
        assertTrue(PeopleTests.store().where("blacklist", r -> Store.asLong(r.get("uid")) == me).isEmpty());
    }
}
