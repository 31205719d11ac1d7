package com.dordeno.yulin.t4.android.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleTests;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** J064: apply for the talent certification of the circle I post chosen posts in, then see it waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CertificationTest {

    @After
    public void tearDown() {
        PeopleTests.logout();
    }

    /** The screen the last one started, as the app starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aTalentAppliesForHisCircleAndTheApplicationWaits() {
        long me = PeopleTests.newUser("七彩达人");
        Store store = PeopleTests.store();
        long circle = store.insert("weibas", Store.row("name", "七彩神仙圈" + me, "intro", "", "logo", "", "cid", 1));
        for (int i = 0; i < 3; i++) {
            long post = PeopleTests.post(me, "繁殖日记" + i, "");
            store.update("posts", post, Store.row("weiba_id", circle, "is_digest", 1));
        }
        store.insert("real_name", Store.row("uid", me, "real_name", "张三", "status", 1, "ctime", StandInServer.now()));
        PeopleTests.login(me);

        ActivityYuLinAuthentication kinds = PeopleTests.open(ActivityYuLinAuthentication.class);
        View interest = kinds.findViewById(R.id.interest);
        TestServer.await(interest::isClickable, 10_000);
        interest.performClick();

        ActivityAuthenRequired conditions = next(kinds, ActivityAuthenRequired.class);
        View apply = conditions.findViewById(R.id.btn_submit_apply);
        TestServer.await(apply::isEnabled, 10_000);
        assertEquals("已认证", ((TextView) conditions.findViewById(R.id.tv_realname_status)).getText().toString());
        assertEquals("精华帖 3/3 篇", ((TextView) conditions.findViewById(R.id.tv_post_status)).getText().toString());
        apply.performClick();

        ActivityAuthenInterest form = next(conditions, ActivityAuthenInterest.class);
        assertEquals("七彩神仙圈" + me, ((TextView) form.findViewById(R.id.fish_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
        form.findViewById(R.id.commit).performClick();
        assertEquals("请勾选服务协议", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iagree).performClick();
        form.findViewById(R.id.commit).performClick();
        TestServer.await(form::isFinishing, 10_000);
        assertEquals("提交成功，请耐心等待审核", PeopleTests.toast());
        List<Map<String, Object>> mine = store.where("verifications", r -> Store.asLong(r.get("uid")) == me);
        assertEquals(1, mine.size());
        assertEquals("interest", mine.get(0).get("type"));
        assertEquals(circle, Store.asLong(mine.get(0).get("weiba_id")));
        assertEquals(0L, Store.asLong(mine.get(0).get("status")));

        ActivityYuLinAuthentication again = PeopleTests.open(ActivityYuLinAuthentication.class);
        View myEntry = again.findViewById(R.id.my_authentication);
        TestServer.await(() -> myEntry.getVisibility() == View.VISIBLE, 10_000);
        again.findViewById(R.id.interest).performClick();
        TestServer.await(() -> "认证审核中，不能重复提交申请".equals(PeopleTests.toast()), 10_000);
        myEntry.performClick();
        ActivityMyAuth my = next(again, ActivityMyAuth.class);
        View list = my.findViewById(R.id.recyclerView);
        TestServer.await(() -> PeopleTests.shows(list, "审核中"), 10_000);
        assertTrue(PeopleTests.shows(list, "七彩神仙圈" + me + "达人"));
        assertTrue(PeopleTests.shows(list, "达人认证"));
    }
}
