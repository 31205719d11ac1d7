/*
 * Checks the shielded-users list: two shield rows for the logged-in user must both show, and
 * tapping an unshield button removes one. The removal is checked in two places, the store keeping
 * one shield row for the user and the list keeping one row whose text starts with 刷屏.
 */
package com.dordeno.yulin.t4.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The users I shielded from my feed, and taking one off the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityShieldUserTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    @Test
    public void shieldedUsersShowAndOneIsUnshielded() {
        long me = PeopleSupport.newUser("屏蔽者");
        long first = PeopleSupport.newUser("刷屏甲");
        long second = PeopleSupport.newUser("刷屏乙");
        Store store = PeopleSupport.store();
        store.insert("shields", Store.row("uid", me, "shield_uid", first, "ctime", 1));
        // The ctime values differ only so that the two shield rows are distinct; the test does not
        // depend on their order.
        store.insert("shields", Store.row("uid", me, "shield_uid", second, "ctime", 2));
        PeopleSupport.login(me);

        ActivityShieldUser screen = PeopleSupport.open(ActivityShieldUser.class);
        View list = screen.findViewById(R.id.rlm_recycler_view);
        TestServer.await(() -> PeopleSupport.shows(list, PeopleSupport.uname(first)) && PeopleSupport.shows(list, PeopleSupport.uname(second)), 10_000);

        // Clicks the first unshield button found in the list; the click must succeed for the test
        // to go on.
        assertTrue(PeopleSupport.click(list, "解除屏蔽"));
        TestServer.await(() -> "已取消屏蔽".equals(PeopleSupport.toast()), 10_000);
        assertEquals(1, store.count("shields", r -> Store.asLong(r.get("uid")) == me));
        // The list updates after the toast, so it is awaited until exactly one row starting with
        // 刷屏 remains.
        TestServer.await(() -> PeopleSupport.texts(list).stream().filter(t -> t.startsWith("刷屏")).count() == 1, 5_000);
    }
}
