package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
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
        PeopleSupport.logout();
    }

    /**
     * The uid goes in as an int extra, narrowed from the long the store returns. The page counts
     * as ready once tv_uname is non-empty, so the assertions after it read loaded data.
     */
    private static ActivityUserInfo openHomePage(long uid) {
        ActivityUserInfo page = PeopleSupport.open(ActivityUserInfo.class, new Intent().putExtra("uid", (int) uid));
        TextView name = page.findViewById(R.id.tv_uname);
        TestServer.await(() -> name.getText().length() > 0, 10_000);
        return page;
    }

    @Test
    public void homePageShowsTheUserAndHisPosts() {
        long him = PeopleSupport.newUser("水族老手");
        long other = PeopleSupport.newUser("粉丝");
        PeopleSupport.store().insert("follows", Store.row("uid", other, "fid", him, "ctime", 1));
        PeopleSupport.post(him, "我的第一缸草", "南美草缸");
        PeopleSupport.login(PeopleSupport.newUser("访客"));

        ActivityUserInfo page = openHomePage(him);

        assertEquals(PeopleSupport.uname(him), ((TextView) page.findViewById(R.id.tv_uname)).getText().toString());
        // One follows row has fid him, so the follower count reads "1 粉丝". The visitor follows no
        // one, so the button offers "+ 关注".
        assertEquals("1 粉丝", ((TextView) page.findViewById(R.id.tv_follower_count)).getText().toString());
        assertEquals("+ 关注", ((TextView) page.findViewById(R.id.tv_follow)).getText().toString());
        // His posts load into the vp_weibo pager on their own, so they are awaited separately from
        // the header.
        TestServer.await(() -> PeopleSupport.shows(page.findViewById(R.id.vp_weibo), "我的第一缸草"), 10_000);
    }

    @Test
    public void searchInHisPostsFindsOnlyHisMatchingOnes() {
        long him = PeopleSupport.newUser("搜帖博主");
        // The word carries his uid so no other test's post matches. Of the three posts, only his
        // matching one may show: his other post and the other user's matching post must both stay
        // out.
        String word = "底砂" + him;
        PeopleSupport.post(him, word + "怎么选", "");
        PeopleSupport.post(him, "别的话题" + him, "");
        PeopleSupport.post(PeopleSupport.newUser("另一人"), word + "也在这", "");
        PeopleSupport.login(PeopleSupport.newUser("搜帖人"));
        ActivityUserInfo page = openHomePage(him);

        page.findViewById(R.id.ib_search_gray).performClick();
        // Clicking the search icon starts ActivitySearchUserWeiBo, which is built here from that
        // recorded intent.
        ActivitySearchUserWeiBo search = org.robolectric.Robolectric.buildActivity(ActivitySearchUserWeiBo.class,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        android.widget.EditText box = search.findViewById(R.id.et_search_content);
        box.setText(word);
        // Only a key-down of Enter is dispatched; the test relies on the search screen running the
        // search on it.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));

        android.view.View posts = search.findViewById(R.id.rl_container);
        TestServer.await(() -> PeopleSupport.shows(posts, word + "怎么选"), 10_000);
        assertTrue(!PeopleSupport.shows(posts, word + "也在这") && !PeopleSupport.shows(posts, "别的话题" + him));
    }

    @Test
    public void followFromHisPageThenHeIsInMyFollowingAndIInHisFans() {
        long him = PeopleSupport.newUser("被关注者");
        long me = PeopleSupport.newUser("关注者");
        PeopleSupport.login(me);
        ActivityUserInfo page = openHomePage(him);
        TextView follow = page.findViewById(R.id.tv_follow);

        follow.performClick();
        TestServer.await(() -> "已关注".equals(follow.getText().toString()), 10_000);
        // Exactly one follows row, uid me and fid him, must exist after the click.
        assertEquals(1, PeopleSupport.store().count("follows", r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("fid")) == him));

        // Opened with no uid extra, the following screen is expected to list the logged-in user's
        // follows.
        ActivityFollowUser following = PeopleSupport.open(ActivityFollowUser.class, new Intent().putExtra("type", "following"));
        TestServer.await(() -> PeopleSupport.shows(following.findViewById(R.id.viewpager), PeopleSupport.uname(him)), 10_000);
        ActivityFollowUser fans = PeopleSupport.open(ActivityFollowUser.class, new Intent().putExtra("type", "follow").putExtra("uid", (int) him));
        TestServer.await(() -> PeopleSupport.shows(fans.findViewById(R.id.viewpager), PeopleSupport.uname(me)), 10_000);

        // The same button unfollows on a second click: its text goes back to "+ 关注" and no follows
        // row with uid me is left.
        follow.performClick();
        TestServer.await(() -> "+ 关注".equals(follow.getText().toString()), 10_000);
        assertTrue(PeopleSupport.store().where("follows", r -> Store.asLong(r.get("uid")) == me).isEmpty());
    }

    @Test
    public void blockFromHisPageThenHeIsOnMyBlacklistUntilIRemoveHim() {
        long him = PeopleSupport.newUser("捣乱者");
        long me = PeopleSupport.newUser("拉黑者");
        PeopleSupport.login(me);
        ActivityUserInfo page = openHomePage(him);

        // The more button opens a popup with 拉黑, whose dialog must be confirmed with 确定. Only
        // after the reply does the follow button read 已拉黑.
        page.findViewById(R.id.ib_more_gray).performClick();
        assertTrue(PeopleSupport.click(PeopleSupport.popup(), "拉黑"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        TextView follow = page.findViewById(R.id.tv_follow);
        TestServer.await(() -> "已拉黑".equals(follow.getText().toString()), 10_000);

        ActivityUserBlackList list = PeopleSupport.open(ActivityUserBlackList.class);
        TestServer.await(() -> PeopleSupport.shows(list.findViewById(R.id.pull_refresh_list), PeopleSupport.uname(him)), 10_000);
        // 解除 on his row removes him from the list, and the blacklist table must then hold no row
        // with uid me.
        assertTrue(PeopleSupport.click(list.findViewById(R.id.pull_refresh_list), "解除"));
        TestServer.await(() -> !PeopleSupport.shows(list.findViewById(R.id.pull_refresh_list), PeopleSupport.uname(him)), 10_000);
        assertTrue(PeopleSupport.store().where("blacklist", r -> Store.asLong(r.get("uid")) == me).isEmpty());
    }
}
