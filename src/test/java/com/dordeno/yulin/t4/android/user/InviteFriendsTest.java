package com.dordeno.yulin.t4.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareInvitePeople;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My invite code, what the friends who registered with it earned me, and the record of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class InviteFriendsTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    @Test
    public void friendsWhoRegisterWithMyCodeCountAndShowInTheRecord() {
        long me = PeopleSupport.newUser("邀请人");
        PeopleSupport.login(me);
        ActivityInviteFriends first = PeopleSupport.open(ActivityInviteFriends.class);
        TextView code = first.findViewById(R.id.tv_my_invite_num);
        TestServer.await(() -> code.length() > 0, 10_000);
        // No one has used the code yet, so the invited count starts at "0".
        assertEquals("0", ((TextView) first.findViewById(R.id.tv_invite_friends_num)).getText().toString());

        Store store = PeopleSupport.store();
        long friend1 = PeopleSupport.newUser("新鱼友");
        long friend2 = PeopleSupport.newUser("新鱼友");
        for (long friend : new long[]{friend1, friend2}) {
            // Each friend's users row is found by uid and then updated by its row id. Setting
            // invite_code to my code links that friend to me.
            store.update("users", Store.asLong(store.find("users", "uid", friend).get("id")), Store.row("invite_code", code.getText().toString()));
        }

        // A new screen is opened because the first one loaded its figures before the friends were
        // linked.
        ActivityInviteFriends screen = PeopleSupport.open(ActivityInviteFriends.class);
        TextView count = screen.findViewById(R.id.tv_invite_friends_num);
        TestServer.await(() -> "2".contentEquals(count.getText()), 10_000);
        assertEquals(code.getText().toString(), ((TextView) screen.findViewById(R.id.tv_my_invite_num)).getText().toString());
        // Two friends yield 20 in tv_get_shell_num, matching the "+10积分" per friend the record
        // shows (2 × 10). No money was earned, so tv_money reads ¥0.00.
        assertEquals("20", ((TextView) screen.findViewById(R.id.tv_get_shell_num)).getText().toString());
        assertEquals("¥0.00", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());

        screen.findViewById(R.id.tv1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ActivityInviteFriendsRecord record = Robolectric.buildActivity(ActivityInviteFriendsRecord.class, next).setup().get();
        View list = record.findViewById(R.id.pull_refresh_list);
        TestServer.await(() -> PeopleSupport.shows(list, PeopleSupport.uname(friend1)) && PeopleSupport.shows(list, PeopleSupport.uname(friend2)), 10_000);
        assertTrue(PeopleSupport.texts(list).contains("+10积分"));

        // The poster screen: its grid leaves room for the poster and the share rows.
        Touch.tapCentre(screen.findViewById(R.id.tv_invite));
        // Touch.tapCentre delivers a tap at the view's centre instead of calling performClick. The
        // share screen is built from the intent that tap started.
        ActivityShareInvitePeople share = Robolectric.buildActivity(ActivityShareInvitePeople.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Touch.tapCentre(share.findViewById(R.id.lin_share_url));
        // After the share-link row is tapped, the save-image row must be GONE.
        assertEquals(View.GONE, share.findViewById(R.id.lin_iv_save).getVisibility());
    }
}
