package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My nickname, from the profile editor my page opens and from the rename screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChangeNameTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /** The profile editor as my home page's "编辑资料" opens it, with my data loaded. */
    private static ActivityChangeUserInfo openEditor() {
        // Opened with no uid, the page is my own home page. The edit entry is clicked only after
        // it becomes visible, which shows my info has loaded.
        ActivityUserInfo page = PeopleSupport.open(ActivityUserInfo.class);
        View edit = page.findViewById(R.id.tv_change_info);
        TestServer.await(() -> edit.getVisibility() == View.VISIBLE, 10_000);
        edit.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The editor is built from the intent the click started. Waiting for et_change_uname to be
        // filled puts the loaded name in place before a test replaces it.
        ActivityChangeUserInfo editor = Robolectric.buildActivity(ActivityChangeUserInfo.class, intent).setup().get();
        EditText name = editor.findViewById(R.id.et_change_uname);
        TestServer.await(() -> name.getText().length() > 0, 10_000);
        return editor;
    }

    @Test
    public void aNewNicknameShowsOnMyPosts() {
        long me = PeopleSupport.newUser("改名前");
        PeopleSupport.post(me, "我的水草缸", "前景草铺满了");
        PeopleSupport.login(me);
        ActivityChangeUserInfo editor = openEditor();
        String name = "改名后" + me;

        ((EditText) editor.findViewById(R.id.et_change_uname)).setText(name);
        // 保存 is found by its text anywhere in the editor's window. The editor finishing marks a
        // successful save, after which both the cached user and the store hold the new name.
        assertTrue(PeopleSupport.click(editor.getWindow().getDecorView(), "保存"));
        TestServer.await(editor::isFinishing, 10_000);
        assertEquals(name, Thinksns.getMy().getUserName());
        assertEquals(name, PeopleSupport.uname(me));

        ActivityMyWeibo posts = PeopleSupport.open(ActivityMyWeibo.class);
        TestServer.await(() -> PeopleSupport.shows(posts.getWindow().getDecorView(), "我的水草缸"), 10_000);
        // My posts screen must show the new name beside the post seeded under the old one.
        assertTrue(PeopleSupport.texts(posts.getWindow().getDecorView()).contains(name));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        long me = PeopleSupport.newUser("不能空");
        PeopleSupport.login(me);
        ActivityChangeUserInfo editor = openEditor();

        ((EditText) editor.findViewById(R.id.et_change_uname)).setText("  ");
        PeopleSupport.click(editor.getWindow().getDecorView(), "保存");

        assertEquals("昵称不能为空", PeopleSupport.toast());
        assertTrue(!editor.isFinishing());
        assertEquals("不能空" + me, PeopleSupport.uname(me));
    }

    @Test
    public void theRenameScreenRefusesATakenNameAndRenamesOnce() {
        long other = PeopleSupport.newUser("占用名");
        long me = PeopleSupport.newUser("想改名");
        PeopleSupport.login(me);
        ActivityChangeName screen = PeopleSupport.open(ActivityChangeName.class);
        EditText name = screen.findViewById(R.id.et_username);
        View sure = screen.findViewById(R.id.tv_sure);

        // The other user's stored name is already taken, so the first submit only brings the
        // "该用户名已被使用" toast and the screen stays open.
        name.setText(PeopleSupport.uname(other));
        sure.performClick();
        TestServer.await(() -> "该用户名已被使用".equals(PeopleSupport.toast()), 10_000);

        name.setText("新名字" + me);
        sure.performClick();
        TestServer.await(screen::isFinishing, 10_000);
        assertEquals("修改成功", PeopleSupport.toast());
        assertEquals("新名字" + me, PeopleSupport.uname(me));
        assertEquals("新名字" + me, Thinksns.getMy().getUserName());

        // A second rename screen shows tv_last_edit_time once the earlier rename is known. The
        // next attempt is refused with a toast that begins with the thirty-day rule, and the name
        // from the first rename stays.
        ActivityChangeName again = PeopleSupport.open(ActivityChangeName.class);
        View last = again.findViewById(R.id.tv_last_edit_time);
        TestServer.await(() -> last.getVisibility() == View.VISIBLE, 10_000);
        ((EditText) again.findViewById(R.id.et_username)).setText("再改一次" + me);
        again.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> PeopleSupport.toast().startsWith("30天内只能修改一次用户名"), 10_000);
        assertEquals("新名字" + me, PeopleSupport.uname(me));
    }
}
