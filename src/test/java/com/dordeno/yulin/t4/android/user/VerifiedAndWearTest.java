package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.testsupport.PeopleTests;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The verified users and companies; head wear and card background (members' ones stay locked). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VerifiedAndWearTest {

    @After
    public void tearDown() {
        PeopleTests.logout();
    }

    @Test
    public void verifiedPeopleAndCompaniesShowOnTheirTabs() {
        long person = PeopleTests.newUser("认证达人");
        long company = PeopleTests.newUser("认证企业");
        long pending = PeopleTests.newUser("审核中");
        Store store = PeopleTests.store();
        store.insert("verifications", Store.row("uid", person, "type", "identity", "info", "资深水族摄影师", "status", 1));
        store.insert("verifications", Store.row("uid", company, "type", "enterprise", "info", "某某水族有限公司", "status", 1));
        store.insert("verifications", Store.row("uid", pending, "type", "identity", "info", "等待审核", "status", 0));
        PeopleTests.login(PeopleTests.newUser("浏览者"));

        ActivityVerfiedUser screen = PeopleTests.open(ActivityVerfiedUser.class);
        View people = screen.findViewById(R.id.viewpager);
        TestServer.await(() -> PeopleTests.shows(people, PeopleTests.uname(person)) && PeopleTests.shows(people, "资深水族摄影师"), 10_000);
        TestServer.await(() -> PeopleTests.shows(people, PeopleTests.uname(company)), 10_000);
        assertFalse(PeopleTests.shows(people, PeopleTests.uname(pending)));
        ((ViewPager) people).setCurrentItem(1);
        List<String> texts = PeopleTests.texts(people);
        assertTrue(texts.indexOf(PeopleTests.uname(person)) < texts.indexOf(PeopleTests.uname(company)));
    }

    @Test
    public void aFreeHeadWearIsWornAndAMembersOneIsRefused() {
        long me = PeopleTests.newUser("爱打扮");
        PeopleTests.login(me);
        ActivityHeadWear screen = PeopleTests.open(ActivityHeadWear.class);
        GridView grid = screen.findViewById(R.id.gv_headwear);
        TestServer.await(() -> PeopleTests.shows(grid, "小鱼泡泡"), 10_000);

        assertTrue(PeopleTests.clickItem(grid, "小鱼泡泡"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleTests.toast()), 10_000);
        assertEquals("小鱼泡泡", Thinksns.getMy().getHeadwear().getName());
        Map<String, Object> user = PeopleTests.store().find("users", "uid", me);
        assertEquals("小鱼泡泡", PeopleTests.store().get("head_wears", Store.asLong(user.get("headwear_id"))).get("name"));

        assertTrue(PeopleTests.click(screen.findViewById(R.id.rv_headwear), "VIP专属"));
        TestServer.await(() -> PeopleTests.shows(grid, "钻石之冠"), 5_000);
        assertTrue(PeopleTests.clickItem(grid, "钻石之冠"));
        screen.findViewById(R.id.btn_wear).performClick();
        assertTrue(PeopleTests.shows(PeopleTests.dialog(), "开通会员解锁该挂件"));
        assertTrue(PeopleTests.click(PeopleTests.dialog(), "开通会员"));
        assertEquals(com.dordeno.yulin.t4.android.vip.ActivityBuyVip.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小鱼泡泡", Thinksns.getMy().getHeadwear().getName());
    }

    @Test
    public void takingOffTheHeadWearThenSwitchingTabBeforeTheReplyLeavesNoneWorn() {
        PeopleTests.login(PeopleTests.newUser("摘挂件"));
        ActivityHeadWear screen = PeopleTests.open(ActivityHeadWear.class);
        GridView grid = screen.findViewById(R.id.gv_headwear);
        TestServer.await(() -> PeopleTests.shows(grid, "小鱼泡泡"), 10_000);
        assertTrue(PeopleTests.clickItem(grid, "小鱼泡泡"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleTests.toast()), 10_000);

        assertTrue(PeopleTests.clickItem(grid, "不佩戴"));
        screen.findViewById(R.id.btn_wear).performClick();
        assertTrue(PeopleTests.click(screen.findViewById(R.id.rv_headwear), "VIP专属"));
        TestServer.await(() -> "已取消佩戴".equals(PeopleTests.toast()), 10_000);
        assertNull(Thinksns.getMy().getHeadwear());
    }

    @Test
    public void aCardBackgroundIsWornAndShowsOnMyPage() {
        long me = PeopleTests.newUser("换背景");
        PeopleTests.login(me);
        ActivityCardBg screen = PeopleTests.open(ActivityCardBg.class);
        GridView grid = screen.findViewById(R.id.gv_card_bg);
        TestServer.await(() -> PeopleTests.shows(grid, "深海蓝"), 10_000);

        assertTrue(PeopleTests.clickItem(grid, "深海蓝"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleTests.toast()), 10_000);
        assertEquals("深海蓝", Thinksns.getMy().getBackground().getName());
        Map<String, Object> user = PeopleTests.store().find("users", "uid", me);
        assertEquals("深海蓝", PeopleTests.store().get("head_wears", Store.asLong(user.get("background_id"))).get("name"));
    }
}
