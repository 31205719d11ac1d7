package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My following (users, topics, stores) and my fans, as the My page opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityFollowUserTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Returns the view of the first fragment of the given class the activity's fragment manager
     * holds, or null when it holds none. The tabs are therefore looked up after the pager has been
     * moved to them.
     */
    private static View tab(ActivityFollowUser screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void myFollowingShowsUsersTopicsAndStoresAndMyFansShowWhoFollowsMe() {
        long me = PeopleSupport.newUser("我");
        long idol = PeopleSupport.newUser("偶像");
        long fan = PeopleSupport.newUser("小粉丝");
        Store store = PeopleSupport.store();
        // In follows, uid is the follower and fid the one followed: me follows idol, and fan
        // follows me, which the fans list at the end must show.
        store.insert("follows", Store.row("uid", me, "fid", idol, "ctime", 1));
        store.insert("follows", Store.row("uid", fan, "fid", me, "ctime", 1));
        // Names end with my uid so they cannot collide with other tests' rows. Only this topic
        // gets a topic_follows row; the second topic is seeded so the tab can be shown not to list
        // it.
        long topic = store.insert("topics", Store.row("name", "话题" + me, "cover", "", "uid", idol, "follow_count", 1, "post_count", 0));
        store.insert("topic_follows", Store.row("topic_id", topic, "uid", me));
        store.insert("topics", Store.row("name", "别的话题" + me, "cover", "", "uid", idol, "follow_count", 0, "post_count", 0));
        long shop = store.insert("stores", Store.row("uid", idol, "name", "水族店" + me));
        store.insert("store_follows", Store.row("store_id", shop, "uid", me, "ctime", 1));
        PeopleSupport.login(me);

        ActivityFollowUser following = PeopleSupport.open(ActivityFollowUser.class,
                new Intent().putExtra("uid", (int) me).putExtra("type", "following"));
        TestServer.await(() -> PeopleSupport.shows(tab(following, FragmentUserFollowingList.class), PeopleSupport.uname(idol)), 10_000);
        ViewPager pager = following.findViewById(R.id.viewpager);
        // Tab 1 holds the followed topics and tab 2 the followed stores; each tab view is fetched
        // only after switching to it.
        pager.setCurrentItem(1);
        View topics = tab(following, FragmentUserFollowTopic.class);
        TestServer.await(() -> PeopleSupport.shows(topics, "话题" + me), 10_000);
        assertFalse(PeopleSupport.shows(topics, "别的话题" + me));
        pager.setCurrentItem(2);
        View stores = tab(following, FragmentUserFollowStore.class);
        TestServer.await(() -> PeopleSupport.shows(stores, "水族店" + me), 10_000);
        // Tapping 已关注 on the store row unfollows it. The button turns to +关注 and every
        // store_follows row with uid me is gone.
        assertTrue(PeopleSupport.click(stores, "已关注"));
        TestServer.await(() -> PeopleSupport.shows(stores, "+关注"), 10_000);
        assertTrue(store.where("store_follows", r -> Store.asLong(r.get("uid")) == me).isEmpty());

        // Type "follow" lists the fans of the given uid and uses the same
        // FragmentUserFollowingList class, so the fan's name is looked for there.
        ActivityFollowUser fans = PeopleSupport.open(ActivityFollowUser.class,
                new Intent().putExtra("uid", (int) me).putExtra("type", "follow"));
        TestServer.await(() -> PeopleSupport.shows(tab(fans, FragmentUserFollowingList.class), PeopleSupport.uname(fan)), 10_000);
    }
}
