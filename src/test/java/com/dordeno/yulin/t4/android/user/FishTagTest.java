package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** My culture stage, then the fishes I keep. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FishTagTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Returns the titles in the order store.where yields the user_tags rows. The List.of
     * comparisons below are order-sensitive, so they fix the stage first and the fishes after.
     */
    private static List<String> myTags(long uid) {
        Store store = PeopleSupport.store();
        List<String> names = new ArrayList<>();
        for (java.util.Map<String, Object> link : store.where("user_tags", r -> Store.asLong(r.get("uid")) == uid)) {
            names.add(String.valueOf(store.get("tags", Store.asLong(link.get("tag_id"))).get("title")));
        }
        return names;
    }

    @Test
    public void aStageThenTwoFishesAreSaved() {
        long me = PeopleSupport.newUser("标签控");
        PeopleSupport.login(me);
        ActivityFishCultureStage stage = PeopleSupport.open(ActivityFishCultureStage.class);
        ViewGroup stageTags = stage.findViewById(R.id.rl_tags);
        // The screen is ready when its loading dialog closes: the tags and mine are loaded.
        TestServer.await(() -> stageTags.getChildCount() == 6 && PeopleSupport.dialog() == null, 10_000);

        assertTrue(PeopleSupport.click(stageTags, "初级玩家"));
        stage.findViewById(R.id.btn_next).performClick();
        // Pressing 下一步 saves the stage, and a started activity shows it went through.
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
        TestServer.await(() -> shadowOf(stage).peekNextStartedActivity() != null, 10_000);
        assertEquals(List.of("初级玩家"), myTags(me));

        Intent next = shadowOf(stage).getNextStartedActivity();
        ActivityFishSpecies species = Robolectric.buildActivity(ActivityFishSpecies.class, next).setup().get();
        ViewGroup fishTags = species.findViewById(R.id.rl_tags);
        // The species screen follows the same readiness rule as the stage screen, with 16 tags
        // loaded and no loading dialog left.
        TestServer.await(() -> fishTags.getChildCount() == 16 && PeopleSupport.dialog() == null, 10_000);
        assertTrue(PeopleSupport.click(fishTags, "七彩神仙"));
        assertTrue(PeopleSupport.click(fishTags, "水草"));
        species.findViewById(R.id.btn_next).performClick();
        TestServer.await(species::isFinishing, 10_000);

        // Finishing the species screen also finishes the stage screen. The stored tags are the
        // stage followed by the two fishes.
        assertTrue(stage.isFinishing());
        assertEquals(List.of("初级玩家", "七彩神仙", "水草"), myTags(me));
    }
}
