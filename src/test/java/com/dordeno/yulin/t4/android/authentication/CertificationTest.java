/*
 * Takes two certification applications through the app's screens against the test server. One is a
 * talent application for a circle where the user has chosen posts; the other is a personal
 * application with a proof picture and an assisting fan. Each test seeds data straight into the
 * server's store and logs its user in. conditionsOf then opens the kinds screen and taps a kind,
 * and next() follows each screen the app starts by rebuilding it from the started intent. The
 * applications are checked in the verifications table, and tearDown logs out after every test.
 */
package com.dordeno.yulin.t4.android.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.user.ActivityFollowUser;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * Apply for the talent certification of the circle I post chosen posts in, then see it waiting;
 * apply for the personal one with a proof picture and the fan who assists, picked from my fans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CertificationTest {

    @After
    public void tearDown() {
        // Each test logs in its own new user, so logging out here keeps one test's login from
        // reaching the next.
        PeopleSupport.logout();
    }

    /** The screen the last one started, as the app starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek waits without taking the intent; get then removes it, so a later next() from the
        // same screen sees only what starts after.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the new screen the extras the app put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a kind of certification on the certification screen; its conditions once they allow applying. */
    private static ActivityAuthenRequired conditionsOf(int kind) {
        ActivityYuLinAuthentication kinds = PeopleSupport.open(ActivityYuLinAuthentication.class);
        View entry = kinds.findViewById(kind);
        // The entry is awaited until it is clickable and the apply button until it is enabled, so
        // the caller gets a conditions screen it can apply from at once.
        TestServer.await(entry::isClickable, 10_000);
        entry.performClick();
        ActivityAuthenRequired conditions = next(kinds, ActivityAuthenRequired.class);
        View apply = conditions.findViewById(R.id.btn_submit_apply);
        TestServer.await(apply::isEnabled, 10_000);
        return conditions;
    }

    @Test
    public void aTalentAppliesForHisCircleAndTheApplicationWaits() {
        long me = PeopleSupport.newUser("七彩达人");
        Store store = PeopleSupport.store();
        // The user id in the name keeps the circle unique for each run.
        long circle = store.insert("weibas", Store.row("name", "七彩神仙圈" + me, "intro", "", "logo", "", "cid", 1));
        // Three of the user's posts are moved into the circle and marked is_digest, matching the
        // 3/3 the conditions screen must show.
        for (int i = 0; i < 3; i++) {
            long post = PeopleSupport.post(me, "繁殖日记" + i, "");
            store.update("posts", post, Store.row("weiba_id", circle, "is_digest", 1));
        }
        // A real_name row with status 1 is seeded so the conditions screen shows 已认证.
        store.insert("real_name", Store.row("uid", me, "real_name", "张三", "status", 1, "ctime", StandInServer.now()));
        PeopleSupport.login(me);

        ActivityAuthenRequired conditions = conditionsOf(R.id.interest);
        View apply = conditions.findViewById(R.id.btn_submit_apply);
        assertEquals("已认证", ((TextView) conditions.findViewById(R.id.tv_realname_status)).getText().toString());
        assertEquals("精华帖 3/3 篇", ((TextView) conditions.findViewById(R.id.tv_post_status)).getText().toString());
        apply.performClick();

        ActivityAuthenInterest form = next(conditions, ActivityAuthenInterest.class);
        assertEquals("七彩神仙圈" + me, ((TextView) form.findViewById(R.id.fish_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
        // Committing before ticking the agreement only raises a toast; the second commit, after
        // iagree, is the one that submits.
        form.findViewById(R.id.commit).performClick();
        assertEquals("请勾选服务协议", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iagree).performClick();
        form.findViewById(R.id.commit).performClick();
        TestServer.await(form::isFinishing, 10_000);
        assertEquals("提交成功，请耐心等待审核", PeopleSupport.toast());
        // Exactly one application row for the user: type interest, for the seeded circle, with
        // status 0 while it waits.
        List<Map<String, Object>> mine = store.where("verifications", r -> Store.asLong(r.get("uid")) == me);
        assertEquals(1, mine.size());
        assertEquals("interest", mine.get(0).get("type"));
        assertEquals(circle, Store.asLong(mine.get(0).get("weiba_id")));
        assertEquals(0L, Store.asLong(mine.get(0).get("status")));

        // Reopened, the kinds screen shows the my_authentication entry, and tapping the talent
        // kind again is refused with a toast rather than making a second application.
        ActivityYuLinAuthentication again = PeopleSupport.open(ActivityYuLinAuthentication.class);
        View myEntry = again.findViewById(R.id.my_authentication);
        TestServer.await(() -> myEntry.getVisibility() == View.VISIBLE, 10_000);
        again.findViewById(R.id.interest).performClick();
        TestServer.await(() -> "认证审核中，不能重复提交申请".equals(PeopleSupport.toast()), 10_000);
        // My applications list the waiting one under the circle name followed by 达人.
        myEntry.performClick();
        ActivityMyAuth my = next(again, ActivityMyAuth.class);
        View list = my.findViewById(R.id.recyclerView);
        TestServer.await(() -> PeopleSupport.shows(list, "审核中"), 10_000);
        assertTrue(PeopleSupport.shows(list, "七彩神仙圈" + me + "达人"));
        assertTrue(PeopleSupport.shows(list, "达人认证"));
    }

    @Test
    public void aPersonAppliesWithTheFanWhoAssists() {
        long me = PeopleSupport.newUser("繁育员");
        long fan = PeopleSupport.newUser("小鱼粉");
        Store store = PeopleSupport.store();
        // The fan follows me (uid fan, fid me), which puts the fan in the list the assistant is
        // picked from.
        store.insert("follows", Store.row("uid", fan, "fid", me, "ctime", StandInServer.now()));
        store.insert("real_name", Store.row("uid", me, "real_name", "李四", "status", 1, "ctime", StandInServer.now()));
        PeopleSupport.login(me);

        ActivityAuthenRequired conditions = conditionsOf(R.id.identity);
        View apply = conditions.findViewById(R.id.btn_submit_apply);
        apply.performClick();

        ActivityAuthenInfoInput form = next(conditions, ActivityAuthenInfoInput.class);
        ((EditText) form.findViewById(R.id.et_auth_instruction)).setText("水族馆繁育员");
        ((EditText) form.findViewById(R.id.et_auth_reason)).setText("从事观赏鱼繁育工作已有十年");
        RecyclerView proofs = form.findViewById(R.id.recyclerView_yellow_imgs);
        // One picture is put in the album before the first proof slot is tapped, and that picture
        // is then picked.
        CirclesSupport.picturesInAlbum(1);
        Touch.tapCentre(proofs.findViewHolderForAdapterPosition(0).itemView);
        CirclesSupport.pickPictures(form, 1);
        // Waits, with the longer 20_000 limit, until the first selected picture reports progress
        // of at least 100.
        TestServer.await(() -> !form.mSelectPath.isEmpty() && form.mSelectPath.get(0).getProgress() >= 100, 20_000);
        View window = form.getWindow().getDecorView();
        // Draws the whole window once into an off-screen bitmap of its size, so the views run
        // their drawing code.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

        form.findViewById(R.id.rl_select_assist).performClick();
        // The fans screen is opened as started for a result; returnResult hands its result back to
        // the form.
        CirclesSupport.Opened<ActivityFollowUser> fans = CirclesSupport.openStartedForResult(form, ActivityFollowUser.class);
        View list = fans.activity.findViewById(R.id.viewpager);
        TestServer.await(() -> PeopleSupport.shows(list, PeopleSupport.uname(fan)), 10_000);
        assertTrue(PeopleSupport.click(list, PeopleSupport.uname(fan)));
        fans.returnResult();
        SimpleDraweeView head = form.findViewById(R.id.iv_assist_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        // The assist head must be visible, and its controller must ask for the same image as a
        // controller built for the fan's avatar from the store.
        String avatar = String.valueOf(store.find("users", "uid", fan).get("avatar"));
        assertTrue(((PipelineDraweeController) head.getController())
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(avatar).build()));

        form.findViewById(R.id.send).performClick();
        TestServer.await(form::isFinishing, 10_000);
        // The application has type identity and records the fan as invite_uid.
        Map<String, Object> application = store.find("verifications", "uid", me);
        assertEquals("identity", application.get("type"));
        assertEquals(fan, Store.asLong(application.get("invite_uid")));
    }
}
