package com.dordeno.yulin.t4.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleTests;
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
        PeopleTests.logout();
    }

    @Test
    public void shieldedUsersShowAndOneIsUnshielded() {
        long me = PeopleTests.newUser("屏蔽者");
        long first = PeopleTests.newUser("刷屏甲");
        long second = PeopleTests.newUser("刷屏乙");
        Store store = PeopleTests.store();
        store.insert("shields", Store.row("uid", me, "shield_uid", first, "ctime", 1));
        store.insert("shields", Store.row("uid", me, "shield_uid", second, "ctime", 2));
        PeopleTests.login(me);

        ActivityShieldUser screen = PeopleTests.open(ActivityShieldUser.class);
        View list = screen.findViewById(R.id.rlm_recycler_view);
        TestServer.await(() -> PeopleTests.shows(list, PeopleTests.uname(first)) && PeopleTests.shows(list, PeopleTests.uname(second)), 10_000);

        assertTrue(PeopleTests.click(list, "解除屏蔽"));
        TestServer.await(() -> "已取消屏蔽".equals(PeopleTests.toast()), 10_000);
        assertEquals(1, store.count("shields", r -> Store.asLong(r.get("uid")) == me));
        TestServer.await(() -> PeopleTests.texts(list).stream().filter(t -> t.startsWith("刷屏")).count() == 1, 5_000);
    }
}
