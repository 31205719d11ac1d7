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
import com.dordeno.yulin.testsupport.PeopleSupport;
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
        PeopleSupport.logout();
    }

    @Test
    public void verifiedPeopleAndCompaniesShowOnTheirTabs() {
        long person = PeopleSupport.newUser("认证达人");
        long company = PeopleSupport.newUser("认证企业");
        long pending = PeopleSupport.newUser("审核中");
        Store store = PeopleSupport.store();
        // Only verifications with status 1 are expected on the screen, so the pending user with
        // status 0 must not appear.
        store.insert("verifications", Store.row("uid", person, "type", "identity", "info", "资深水族摄影师", "status", 1));
        store.insert("verifications", Store.row("uid", company, "type", "enterprise", "info", "某某水族有限公司", "status", 1));
        store.insert("verifications", Store.row("uid", pending, "type", "identity", "info", "等待审核", "status", 0));
        PeopleSupport.login(PeopleSupport.newUser("浏览者"));

        ActivityVerfiedUser screen = PeopleSupport.open(ActivityVerfiedUser.class);
        View people = screen.findViewById(R.id.viewpager);
        // Both the person and the company are awaited in the pager before any tab switch, together
        // with the person's info line.
        TestServer.await(() -> PeopleSupport.shows(people, PeopleSupport.uname(person)) && PeopleSupport.shows(people, "资深水族摄影师"), 10_000);
        TestServer.await(() -> PeopleSupport.shows(people, PeopleSupport.uname(company)), 10_000);
        assertFalse(PeopleSupport.shows(people, PeopleSupport.uname(pending)));
        ((ViewPager) people).setCurrentItem(1);
        // The texts are gathered in view order across the pager. The check needs the person's name
        // to come before the company's.
        List<String> texts = PeopleSupport.texts(people);
        assertTrue(texts.indexOf(PeopleSupport.uname(person)) < texts.indexOf(PeopleSupport.uname(company)));
    }

    @Test
    public void aFreeHeadWearIsWornAndAMembersOneIsRefused() {
        long me = PeopleSupport.newUser("爱打扮");
        PeopleSupport.login(me);
        ActivityHeadWear screen = PeopleSupport.open(ActivityHeadWear.class);
        GridView grid = screen.findViewById(R.id.gv_headwear);
        TestServer.await(() -> PeopleSupport.shows(grid, "小鱼泡泡"), 10_000);

        assertTrue(PeopleSupport.clickItem(grid, "小鱼泡泡"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleSupport.toast()), 10_000);
        assertEquals("小鱼泡泡", Thinksns.getMy().getHeadwear().getName());
        Map<String, Object> user = PeopleSupport.store().find("users", "uid", me);
        assertEquals("小鱼泡泡", PeopleSupport.store().get("head_wears", Store.asLong(user.get("headwear_id"))).get("name"));

        // The VIP专属 entry in rv_headwear switches the grid to members' head wear, and the diamond
        // crown is awaited there.
        assertTrue(PeopleSupport.click(screen.findViewById(R.id.rv_headwear), "VIP专属"));
        TestServer.await(() -> PeopleSupport.shows(grid, "钻石之冠"), 5_000);
        assertTrue(PeopleSupport.clickItem(grid, "钻石之冠"));
        screen.findViewById(R.id.btn_wear).performClick();
        // The refusal dialog is checked right after the click, with no wait. Its 开通会员 button
        // starts ActivityBuyVip, and the head wear worn before stays on.
        assertTrue(PeopleSupport.shows(PeopleSupport.dialog(), "开通会员解锁该挂件"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "开通会员"));
        assertEquals(com.dordeno.yulin.t4.android.vip.ActivityBuyVip.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小鱼泡泡", Thinksns.getMy().getHeadwear().getName());
    }

    @Test
    public void takingOffTheHeadWearThenSwitchingTabBeforeTheReplyLeavesNoneWorn() {
        PeopleSupport.login(PeopleSupport.newUser("摘挂件"));
        ActivityHeadWear screen = PeopleSupport.open(ActivityHeadWear.class);
        GridView grid = screen.findViewById(R.id.gv_headwear);
        TestServer.await(() -> PeopleSupport.shows(grid, "小鱼泡泡"), 10_000);
        assertTrue(PeopleSupport.clickItem(grid, "小鱼泡泡"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleSupport.toast()), 10_000);

        // 不佩戴 is worn and the tab is switched before the reply arrives. The reply must still clear
        // the cached head wear, so getHeadwear returns null.
        assertTrue(PeopleSupport.clickItem(grid, "不佩戴"));
        screen.findViewById(R.id.btn_wear).performClick();
        assertTrue(PeopleSupport.click(screen.findViewById(R.id.rv_headwear), "VIP专属"));
        TestServer.await(() -> "已取消佩戴".equals(PeopleSupport.toast()), 10_000);
        assertNull(Thinksns.getMy().getHeadwear());
    }

    @Test
    public void aCardBackgroundIsWornAndShowsOnMyPage() {
        long me = PeopleSupport.newUser("换背景");
        PeopleSupport.login(me);
        ActivityCardBg screen = PeopleSupport.open(ActivityCardBg.class);
        GridView grid = screen.findViewById(R.id.gv_card_bg);
        TestServer.await(() -> PeopleSupport.shows(grid, "深海蓝"), 10_000);

        assertTrue(PeopleSupport.clickItem(grid, "深海蓝"));
        screen.findViewById(R.id.btn_wear).performClick();
        TestServer.await(() -> "佩戴成功".equals(PeopleSupport.toast()), 10_000);
        assertEquals("深海蓝", Thinksns.getMy().getBackground().getName());
        Map<String, Object> user = PeopleSupport.store().find("users", "uid", me);
        assertEquals("深海蓝", PeopleSupport.store().get("head_wears", Store.asLong(user.get("background_id"))).get("name"));
    }
}
