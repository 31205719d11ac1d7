package com.dordeno.yulin.t4.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.t4.unit.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Find people by a word (as a live room picks its admins), and the people near me. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FindPeopleTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    @Test
    public void aWordFindsThePeopleNamedWithIt() {
        // The word gets a suffix from 0 to 99999 taken from nanoTime, so the searched name is
        // unlikely to match users made by other tests.
        String word = "虾友" + (System.nanoTime() % 100000);
        long found = PeopleSupport.newUser(word);
        long other = PeopleSupport.newUser("路人");
        PeopleSupport.login(PeopleSupport.newUser("找人的"));
        ActivitySearchUser screen = PeopleSupport.open(ActivitySearchUser.class, new Intent().putExtra("type", 118).putExtra("uids", new java.util.ArrayList<Integer>()));
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(word);
        // The search runs from the editor action, as the keyboard's search key sends it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View list = screen.findViewById(R.id.pull_refresh_list);
        TestServer.await(() -> PeopleSupport.shows(list, PeopleSupport.uname(found)), 10_000);
        assertFalse(PeopleSupport.shows(list, PeopleSupport.uname(other)));
        // no user row offers a 删除 that nothing handles
        assertFalse(PeopleSupport.texts(list).contains("删除"));
        // the found user's row shows the badge of the level (1) beside the name
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        android.widget.ImageView level = null;
        // Stops at the first laid-out row that shows the found user's name.
        for (int i = 0; i < rows.getChildCount() && level == null; i++) {
            if (PeopleSupport.shows(rows.getChildAt(i), PeopleSupport.uname(found))) {
                level = rows.getChildAt(i).findViewById(R.id.img_level);
            }
        }
        assertTrue(level.isShown());
        assertNotNull(level.getDrawable());
    }

    @Test
    public void peopleNearMeShowNearestFirstWithTheirDistance() {
        long near = PeopleSupport.newUser("邻居");
        long far = PeopleSupport.newUser("远方");
        Store store = PeopleSupport.store();
        // near lies about 0.0041° of latitude and 0.0049° of longitude from the reader (roughly
        // 456 m and 471 m at 30° north), about 655 m in all, which matches the asserted 距离 655 米.
        // far is more than a degree away in each direction.
        store.update("users", Store.asLong(store.find("users", "uid", near).get("id")), Store.row("latitude", 30.2500, "longitude", 120.1600));
        store.update("users", Store.asLong(store.find("users", "uid", far).get("id")), Store.row("latitude", 31.2300, "longitude", 121.4700));
        long me = PeopleSupport.newUser("定位者");
        PeopleSupport.login(me);
        // The reader's position is stored as strings in PrefUtils before the screen opens.
        PrefUtils.setCurrentLatitude("30.2541");
        PrefUtils.setCurrentLongitude("120.1551");

        ActivityFindFishPeople screen = PeopleSupport.open(ActivityFindFishPeople.class);
        View root = screen.getWindow().getDecorView();
        TestServer.await(() -> PeopleSupport.shows(root, PeopleSupport.uname(near)), 10_000);
        java.util.List<String> texts = PeopleSupport.texts(root);
        int nearAt = texts.indexOf(PeopleSupport.uname(near));
        assertEquals("距离 655 米", texts.stream().filter(t -> t.startsWith("距离")).findFirst().orElse(""));
        // Passes when far is absent or is listed after near.
        assertFalse(texts.indexOf(PeopleSupport.uname(far)) >= 0 && texts.indexOf(PeopleSupport.uname(far)) < nearAt);
        // Opening the screen also stored the reader's latitude on the server.
        assertEquals("30.2541", String.valueOf(store.find("users", "uid", me).get("latitude")));
    }
}
