/*
 * Drives the chat screen, as a seller who owns a shop, through the four card pickers of the "more"
 * panel, then reads back what the server stored. The test seeds a shop, two goods, a coupon, a
 * post and a follow, and opens a chat from seller to buyer. It then calls pickFirst once per
 * picker, in the order goods, coupon, post, user. pickFirst opens the panel, builds the picker
 * screen that Robolectric recorded as started, waits for a data row, taps it and confirms. cards
 * filters the server's im_messages rows by sender and receiver and decodes each Custom element, so
 * the test can assert the four cards in the order they were sent.
 */
package com.dordeno.yulin.t4.android.tencentchatim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ChatActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Goods, coupon, post and user cards chosen from the chat's "more" panel and sent to the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {

    /**
     * The chat screen under test; pickFirst clicks inside it, so it must be set before any
     * pickFirst call.
     */
    private Activity chat;

    @After
    public void tearDown() {
        // Puts back the application-wide store id that the test sets to make the seller a shop
        // owner, so later tests in the same process start from -1.
        Thinksns.getApplication().storeId = -1;
        MessagesSupport.logoutAll();
    }

    /** The cards of the chat from me to peer, as the server keeps them (the custom elements' JSON). */
    private static List<JSONObject> cards(int me, int peer) throws Exception {
        List<JSONObject> cards = new java.util.ArrayList<>();
        // Sender and receiver are compared as strings, so the int ids go through String.valueOf;
        // the index-based asserts in the test rely on the rows coming back in the order the cards
        // were sent.
        for (Map<String, Object> m : TestServer.start().store().where("im_messages", r -> String.valueOf(me).equals(r.get("sender"))
                && String.valueOf(peer).equals(r.get("receiver")))) {
            // Only the first element of each message's elems JSON array is read; messages whose
            // first element is not of type Custom are skipped.
            JSONObject elem = new JSONArray(String.valueOf(m.get("elems"))).getJSONObject(0);
            if ("Custom".equals(elem.getString("type"))) {
                // A Custom element's data field is Base64 without line wrapping over UTF-8 JSON;
                // undoing both layers gives the card object with its type and id fields.
                cards.add(new JSONObject(new String(Base64.decode(elem.getString("data"), Base64.NO_WRAP), "UTF-8")));
            }
        }
        return cards;
    }

    /** Opens a card screen from the "more" panel; waits for its list's first row; picks it; sends. */
    private void pickFirst(int moreEntry, int listHolder) {
        chat.findViewById(R.id.chat_input_more).performClick();
        // The picker entries sit inside the more panel, so the panel must be visible before an
        // entry is clicked.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_input_more_panel).getVisibility());
        chat.findViewById(moreEntry).performClick();
        // Under Robolectric the entry click only records an Intent, so the picker is built by hand
        // from the class that the Intent names.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ThinksnsAbscractActivity screen = (ThinksnsAbscractActivity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(listHolder)).getRefreshableView();
        // Waits up to 10 s for at least one data row: the adapter count includes header and footer
        // views, so a count equal to headers plus footers means the load has not delivered rows
        // yet.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10_000);
        // The first data row comes after the header views; for example, with one header it is
        // position 1.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        // Taps the row's lin_goods view if the layout has one, otherwise rl_all, otherwise the
        // whole row, so one helper covers the pickers' different row layouts.
        View pick = row.findViewById(R.id.lin_goods) != null ? row.findViewById(R.id.lin_goods)
                : row.findViewById(R.id.rl_all) != null ? row.findViewById(R.id.rl_all) : row;
        pick.performClick();
        // The title bar's right button confirms the choice; the picker finishing afterwards shows
        // the choice was accepted.
        screen.getCustomTitle().getRight().performClick();
        assertTrue(screen.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Resolves the started screen's class by name; if the class is missing, the test fails
            // with an AssertionError instead of a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goodsCouponPostAndUserCardsReachTheOtherUser() throws Exception {
        // friend is the only user the seller follows, so the user picker's first row is expected
        // to be friend.
        int seller = MessagesSupport.newUser("卖家");
        int buyer = MessagesSupport.newUser("买家");
        int friend = MessagesSupport.newUser("鱼友");
        Store store = TestServer.start().store();
        long now = StandInServer.now();
        long shop = store.insert("stores", Store.row("uid", seller, "name", "卖家水族", "state", 1)); // an open shop (stores.state 1)
        long goods = store.insert("goods", Store.row("store_id", shop, "uid", seller, "title", "红龙鱼", "price", "2999.00",
                "stock", 1, "images", Arrays.asList(), "status", 1));
        // This second goods has status 0; the goods_id assertion expects the picker's first row to
        // be the status 1 goods above, not this one.
        store.insert("goods", Store.row("store_id", shop, "uid", seller, "title", "下架的鱼", "price", "9.00", "stock", 1, "status", 0));
        // starttime one minute before now and endtime one day after it make the coupon current
        // when it is picked.
        long coupon = store.insert("coupons", Store.row("store_id", shop, "type", 1, "price", 1000, "full_price", 10000,
                "starttime", now - 60, "endtime", now + 86400, "amount", 50, "get_amount", 3, "limit_amount", 1));
        long post = store.insert("posts", Store.row("uid", seller, "type", "post", "title", "开缸日记", "content", "第一天",
                "images", Arrays.asList(), "ctime", now, "status", 1));
        store.insert("follows", Store.row("uid", seller, "fid", friend, "ctime", now));

        MessagesSupport.login(seller);
        MessagesSupport.imLogin(seller);
        Thinksns.getApplication().storeId = (int) shop; // as the my page sets it for a shop owner
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The chat is opened the way the app opens it: the helper records an Intent from a bare
        // activity, and ChatActivity is built from that Intent.
        UnitSociax.chatToIMC2C(from, buyer, MessagesSupport.unameOf(buyer));
        Intent open = shadowOf(from).getNextStartedActivity();
        chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        pickFirst(R.id.chat_input_more_goods, R.id.pull_refresh_list);
        pickFirst(R.id.chat_input_more_coupon, R.id.pull_refresh_list);
        pickFirst(R.id.chat_input_more_post, R.id.pull_refresh_list);
        pickFirst(R.id.chat_input_more_card, R.id.pull_refresh_list);
        // Sending is asynchronous, so this waits until four Custom cards from seller to buyer are
        // stored; cards throws checked exceptions, which are wrapped so the lambda can return a
        // boolean.
        TestServer.await(() -> {
            try {
                return cards(seller, buyer).size() == 4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);
        List<JSONObject> cards = cards(seller, buyer);
        assertEquals("goods", cards.get(0).getString("type"));
        assertEquals(String.valueOf(goods), cards.get(0).getString("goods_id"));
        assertEquals("红龙鱼", cards.get(0).getString("title"));
        assertEquals("coupon", cards.get(1).getString("type"));
        assertEquals(coupon, cards.get(1).getLong("coupon_id"));
        // The post card is sent with type weibo and carries the post's id in feed_id.
        assertEquals("weibo", cards.get(2).getString("type"));
        assertEquals(post, cards.get(2).getLong("feed_id"));
        assertEquals("user", cards.get(3).getString("type"));
        // The user card's uid is the followed friend, not the chat's peer.
        assertEquals(friend, cards.get(3).getInt("uid"));
    }
}
