/*
 * Exercises chats end to end against the test server. It covers texts and a goods card reaching
 * the other user's home badge, message centre and chat; reading them and replying; a shop group
 * chat leading to the shop; a send the server refuses; and the server's can_send_message refusals.
 * Each test logs users in to the app and IM, builds each activity from the Intent Robolectric
 * recorded as started, and polls with TestServer.await because sends and loads are asynchronous.
 * messages and the im_reads count read the server store directly. textAt, cardTitleAt and bound
 * read what the chat list shows by binding a fresh view holder.
 */
package com.dordeno.yulin.t4.android.tencentchatim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ChatActivity;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.testsupport.TestServer;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Chats between two users through the IM stand-in, the message centre and its counts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void tearDown() {
        // Logs out every user, so a login made by one test does not carry into the next.
        MessagesSupport.logoutAll();
    }

    private static List<Map<String, Object>> messages(int from, int to) {
        // Sender and receiver are stored as strings, so the int ids are compared through
        // String.valueOf.
        return TestServer.start().store().where("im_messages", r -> String.valueOf(from).equals(r.get("sender"))
                && String.valueOf(to).equals(r.get("receiver")));
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText(text);
        chat.findViewById(R.id.chat_input_send).performClick();
    }

    @Test
    public void twoTextsAndAGoodsCardReachTheOtherUsersMessageCentre() {
        int a = MessagesSupport.newUser("鱼友A");
        int b = MessagesSupport.newUser("鱼友B");

        // A opens the chat with B from a goods page (the goods bar offers the goods as a card).
        MessagesSupport.login(a);
        MessagesSupport.imLogin(a);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The goods title 金龙鱼 passed here is what the card later shows and what the centre's
        // last-message preview quotes.
        UnitSociax.chatToIMC2CByGoods(from, b, MessagesSupport.unameOf(b), "88", "", "金龙鱼", "199.00");
        Intent open = shadowOf(from).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        type(chat, "你好，在吗");
        // A whitespace-only text is refused locally with a toast and is not stored, which is why
        // three messages, not four, are expected below.
        type(chat, "   ");
        // Gives the main looper 50 ms so the refusal toast is posted before it is read.
        MessagesSupport.idle(50);
        assertEquals("不能发送空白消息", MessagesSupport.toastText());
        type(chat, "这条鱼还有吗");
        // The goods bar's send button sends the goods as a card, the third stored message.
        chat.findViewById(R.id.chat_goods_send).performClick();
        TestServer.await(() -> messages(a, b).size() == 3, 10_000);
        // After the count reaches 3, idles another 300 ms and checks again, so a late extra send
        // would show up as a count above 3.
        MessagesSupport.idle(300);
        assertEquals(3, messages(a, b).size());
        // A must be logged out before B logs in, since one app and IM session is shared.
        MessagesSupport.logoutAll();

        // B opens the message centre from the home screen's bell.
        MessagesSupport.login(b);
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        TextView badge = home.get().findViewById(R.id.tv_unread_message);
        // The home screen's unread badge must show 3, one for each stored message, and be visible.
        TestServer.await(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE, 10_000);
        home.get().findViewById(R.id.rl_message).performClick();
        Intent centreIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MessageIMActivity.class.getName(), centreIntent.getComponent().getClassName());
        // Home is torn down before the message centre is built from the Intent it started.
        home.pause().stop().destroy();
        ActivityController<MessageIMActivity> centre = Robolectric.buildActivity(MessageIMActivity.class, centreIntent).setup();
        ListView list = centre.get().findViewById(R.id.lv_conversation);
        TestServer.await(() -> list.getAdapter().getCount() == 1, 10_000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(MessagesSupport.unameOf(a), ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_conversation_unread)).getText().toString());
        // A goods card's preview in the conversation list is 商品 in square brackets followed by the
        // goods title.
        assertEquals("[商品]金龙鱼", ((TextView) row.findViewById(R.id.tv_conversation_last)).getText().toString());

        // Opening it shows the three in order and clears the count.
        list.performItemClick(row, 0, 0);
        Intent chatIntent = shadowOf(centre.get()).getNextStartedActivity();
        ActivityController<ChatActivity> bChat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        RecyclerView shown = bChat.get().findViewById(R.id.chat_message_layout);
        // Four items are expected for three messages; the messages are read at positions 1 to 3 in
        // send order, with position 0 an extra item.
        TestServer.await(() -> shown.getAdapter().getItemCount() == 4, 10_000);
        assertEquals("你好，在吗", textAt(shown, 1));
        assertEquals("这条鱼还有吗", textAt(shown, 2));
        assertEquals("金龙鱼", cardTitleAt(shown, 3));
        // Opening the chat must record exactly one read marker on the server, for identifier b
        // with peer a.
        TestServer.await(() -> TestServer.start().store().count("im_reads", r -> String.valueOf(b).equals(r.get("identifier"))
                && String.valueOf(a).equals(r.get("peer"))) == 1, 10_000);
        // Pausing and resuming the centre makes it show fresh data, after which the conversation's
        // unread count view is expected to be gone.
        centre.pause().resume();
        TestServer.await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.tv_conversation_unread).getVisibility() == View.GONE, 10_000);

        // B's reply reaches A.
        type(bChat.get(), "还有的");
        // B's reply is stored with b as sender and a as receiver before A logs in.
        TestServer.await(() -> messages(b, a).size() == 1, 10_000);
        bChat.pause().stop().destroy();
        MessagesSupport.logoutAll();
        MessagesSupport.login(a);
        MessagesSupport.imLogin(a);
        // Built without an Intent, the same as opening the centre directly; A's list should hold
        // one conversation with one unread reply.
        ActivityController<MessageIMActivity> aCentre = Robolectric.buildActivity(MessageIMActivity.class).setup();
        ListView aList = aCentre.get().findViewById(R.id.lv_conversation);
        TestServer.await(() -> aList.getAdapter().getCount() == 1, 10_000);
        View aRow = aList.getAdapter().getView(0, null, aList);
        assertEquals("还有的", ((TextView) aRow.findViewById(R.id.tv_conversation_last)).getText().toString());
        assertEquals("1", ((TextView) aRow.findViewById(R.id.tv_conversation_unread)).getText().toString());
    }

    @Test
    public void aShopGroupChatReachesTheSellerAndLeadsToTheShop() {
        int buyer = MessagesSupport.newUser("群买家");
        int seller = MessagesSupport.newUser("群卖家");
        long shop = TestServer.start().store().insert("stores", Store.row("uid", seller, "name", "群卖家水族"));
        // The group id joins buyer id and shop id with an underscore; for example, buyer 12 and
        // shop 5 give 12_5.
        String groupId = buyer + "_" + shop;

        // The buyer asks the shop's customer service, as the order page does: a public group with the seller.
        MessagesSupport.login(buyer);
        MessagesSupport.imLogin(buyer);
        // A Public group named as the order page names it, with the seller as its one added member
        // and a fixed group id.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "群买家/群卖...");
        param.setMembers(java.util.Collections.singletonList(new TIMGroupMemberInfo(String.valueOf(seller))));
        param.setGroupId(groupId);
        // One-slot array, so the anonymous callback can hand back its result; onError writes error
        // followed by the code, so a failure fails the equality check below with the code visible.
        String[] created = new String[1];
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                created[0] = "error " + code;
            }

            @Override
            public void onSuccess(String id) {
                created[0] = id;
            }
        });
        TestServer.await(() -> created[0] != null, 10_000);
        assertEquals(groupId, created[0]);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UnitSociax.chatToIMGroup(from, created[0], "群买家/群卖...");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        type(chat, "请问什么时候发货");
        // A group message is stored with the group id as its receiver.
        TestServer.await(() -> TestServer.start().store().count("im_messages", r -> groupId.equals(r.get("receiver"))) == 1, 10_000);
        MessagesSupport.logoutAll();

        // The seller finds the group in his message centre and goes from it to the shop.
        MessagesSupport.login(seller);
        MessagesSupport.imLogin(seller);
        MessageIMActivity centre = Robolectric.buildActivity(MessageIMActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.lv_conversation);
        TestServer.await(() -> list.getAdapter().getCount() == 1, 10_000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("群买家/群卖...", ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
        // The seller sees the buyer's one message as unread in the group conversation.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_conversation_unread)).getText().toString());
        list.performItemClick(row, 0, 0);
        Activity sellerChat = Robolectric.buildActivity(ChatActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView shown = sellerChat.findViewById(R.id.chat_message_layout);
        // Two items for one message; the message is at position 1.
        TestServer.await(() -> shown.getAdapter().getItemCount() == 2, 10_000);
        assertEquals("请问什么时候发货", textAt(shown, 1));
        ViewGroup titleBar = sellerChat.findViewById(R.id.chat_title_bar);
        // The title bar's last child leads to the shop; its Intent must target ActivityShopIndex
        // with the shop's id as store_id.
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        Intent toShop = shadowOf(sellerChat).getNextStartedActivity();
        assertEquals(ActivityShopIndex.class.getName(), toShop.getComponent().getClassName());
        assertEquals(shop, toShop.getIntExtra("store_id", 0));
    }

    @Test
    public void aMessageTheServerRefusesShowsAsFailed() {
        MessagesSupport.login(MessagesSupport.newUser("失败"));
        MessagesSupport.imLogin(Thinksns.getMy().getUid());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // 98765432 is an id no test creates, so the server refuses the send.
        UnitSociax.chatToIMC2C(from, 98765432, "不存在的人");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        type(chat, "有人吗");
        RecyclerView shown = chat.findViewById(R.id.chat_message_layout);
        // Waits for a toast beginning with 发送失败, the sign that the send callback failed.
        TestServer.await(() -> MessagesSupport.toastText() != null && MessagesSupport.toastText().startsWith("发送失败"), 10_000);
        // The failed message sits at position 1, and its status view must read 发送失败.
        RecyclerView.ViewHolder holder = bound(shown, 1);
        assertEquals("发送失败", ((TextView) holder.itemView.findViewById(R.id.chat_msg_status)).getText().toString());
        // A refused send leaves no stored row for that receiver.
        assertEquals(0, TestServer.start().store().count("im_messages", r -> "98765432".equals(r.get("receiver"))));
    }

    @Test
    public void writingIsRefusedToWhoBlockedMeAndToMyself() {
        int me = MessagesSupport.newUser("私信");
        int blocker = MessagesSupport.newUser("拉黑者");
        // A blacklist row with uid blocker and fid me means blocker has blocked me.
        TestServer.start().store().insert("blacklist", Store.row("uid", blocker, "fid", me));
        MessagesSupport.login(me);
        assertEquals("对方已将你拉黑，无法发送私信", canSend(blocker));
        assertEquals("不能给自己发私信", canSend(me));
        // 99999999 is an id that was never created, so the server answers that the user does not
        // exist.
        assertEquals("用户不存在", canSend(99999999));
        assertEquals("ok", canSend(MessagesSupport.newUser("路人")));
    }

    /** Message/can_send_message as the profile page asks it: "ok" or the refusal. */
    private static String canSend(int uid) {
        String[] got = new String[1];
        new com.dordeno.yulin.api.Api.Message().canSendMessage(uid, new com.loopj.android.http.TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String text) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(text);
                    // A JSON body with status 1 becomes "ok", any other status its msg; a body
                    // that is not JSON is returned as it is.
                    got[0] = json.getInt("status") == 1 ? "ok" : json.getString("msg");
                } catch (org.json.JSONException e) {
                    got[0] = text;
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String text, Throwable e) {
                // An HTTP failure is reported as failure followed by the status code, so the
                // test's equality check shows it.
                got[0] = "failure " + statusCode;
            }
        });
        // One-slot result filled by the async callback; waits up to 10 s for either branch to
        // write it.
        TestServer.await(() -> got[0] != null, 10_000);
        return got[0];
    }

    /** The text of the message at adapter position (bound into a fresh holder). */
    private static String textAt(RecyclerView messages, int position) {
        RecyclerView.ViewHolder holder = bound(messages, position);
        return ((TextView) holder.itemView.findViewById(R.id.chat_msg_text)).getText().toString();
    }

    private static String cardTitleAt(RecyclerView messages, int position) {
        RecyclerView.ViewHolder holder = bound(messages, position);
        // Asserts the card view is visible, so a text message at this position fails here instead
        // of returning an unrelated title.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.chat_msg_card).getVisibility());
        return ((TextView) holder.itemView.findViewById(R.id.chat_msg_card_title)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView messages, int position) {
        // Builds a new holder for the item's view type and binds it, instead of reading laid-out
        // children, so positions the RecyclerView has not laid out can be read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) messages.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(messages, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
