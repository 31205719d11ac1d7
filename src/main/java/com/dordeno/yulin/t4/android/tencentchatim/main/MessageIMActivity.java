/*
 * Runs the message centre screen. Fixed entry rows open the @me, notice and daily screens, and a
 * list shows the chat SDK's conversations through an inner adapter that reads the same
 * conversations list the click handler indexes. Each onResume registers for SDK refresh callbacks,
 * reloads the conversation list, rereads the daily flag from preferences and posts for the unread
 * counts. onPause unregisters, so the list only follows the SDK while the screen is in front.
 * onRefreshConversation serves both as the SDK callback and as the direct reload, and both paths
 * rebuild the list from scratch.
 */
package com.dordeno.yulin.t4.android.tencentchatim.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiMessage;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.chat.ActivityDaily;
import com.dordeno.yulin.t4.android.chat.ActivityNotice;
import com.dordeno.yulin.t4.android.tencentchatim.modules.message.MessageInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityAtMe;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The message centre: entries for the posts that @mention me and the system notices (with their
 * unread counts from Message/unreadcount, asked for whenever the screen shows) and the daily report
 * (a dot while a pushed report is not opened, see ActivityHome), then my chats (one-to-one and
 * group), the latest first, each with its last message and unread count. Opening a chat opens it
 * in the chat screen (which marks it read). The list follows the chat SDK (new messages, reads, the
 * login finishing after the screen opened).
 */
public class MessageIMActivity extends ThinksnsAbscractActivity implements TIMRefreshListener {

    /** Preference: a daily report was pushed and not opened yet. */
    public static final String PREF_DAILY_UNREAD = "daily_push_unread";

    /**
     * Filtered copy of the SDK conversation list. The adapter and the item click both index it, so
     * it must only change inside onRefreshConversation, which ends with notifyDataSetChanged.
     */
    private final List<TIMConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private TextView emptyView;
    private TextView atmeCount, noticeCount;
    private View dailyDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_message_atme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageIMActivity.this, ActivityAtMe.class));
            }
        });
        findViewById(R.id.tv_message_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageIMActivity.this, ActivityNotice.class));
            }
        });
        findViewById(R.id.tv_message_daily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the daily screen opens, so the onResume that runs
                // when the user comes back already hides the dot.
                PreferenceUtils.putBoolean(PREF_DAILY_UNREAD, false);
                startActivity(new Intent(MessageIMActivity.this, ActivityDaily.class));
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_conversation_empty);
        atmeCount = (TextView) findViewById(R.id.tv_message_atme_count);
        noticeCount = (TextView) findViewById(R.id.tv_message_notice_count);
        dailyDot = findViewById(R.id.view_message_daily_dot);
        ListView listView = (ListView) findViewById(R.id.lv_conversation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position is a direct index into
                // conversations.
                openChat(conversations.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before the direct reload below, so later refreshes are also
        // shown. The direct call picks up changes made while the screen was paused, when no
        // listener was registered.
        TIMManager.getInstance().addRefreshListener(this);
        onRefreshConversation(TIMManagerExt.getInstance().getConversationList());
        // The flag is reread on every resume because it can change while the screen is away, and
        // the daily row clears it.
        dailyDot.setVisibility(PreferenceUtils.getBoolean(PREF_DAILY_UNREAD, false) ? View.VISIBLE : View.GONE);
        getUnreadCount();
    }

    /** The unread @me and notices of the entries. */
    private void getUnreadCount() {
        // Posts with no parameters. Failures are ignored, so the badges keep whatever they showed
        // before.
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiMessage.MOD_NAME, ApiMessage.UNREAD_COUNT}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // The isFinishing check drops a reply that arrives after the screen started
                // closing. A missing count reads as 0 through optInt, which hides its badge.
                if (JsonUtil.getInstance().isSuccess(response) && data != null && !isFinishing()) {
                    showCount(atmeCount, data.optInt("atme"));
                    showCount(noticeCount, data.optInt("notice"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Hides the badge for 0 or less and caps the text: 5 shows "5" and 150 shows "99+". The text
     * is set even while the badge is hidden.
     */
    private static void showCount(TextView badge, int count) {
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TIMManager.getInstance().removeRefreshListener(this);
    }

    /** Shows the chats (the system conversation of group notices is not one). */
    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        // Conversations keep the order the SDK gives them. Only the System type is skipped, so
        // C2C, Group and any other type stay.
        conversations.clear();
        for (TIMConversation conversation : list) {
            if (conversation.getType() != TIMConversationType.System) {
                conversations.add(conversation);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows when no conversations came back, or only system ones.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openChat(TIMConversation conversation) {
        // Group chats open by their group id string. Every other type opens as a one-to-one chat,
        // with the peer id parsed as a number.
        if (conversation.getType() == TIMConversationType.Group) {
            UnitSociax.chatToIMGroup(this, conversation.getPeer(), nameOf(conversation));
        } else {
            UnitSociax.chatToIMC2C(this, UnitSociax.stringParseInt(conversation.getPeer()), nameOf(conversation));
        }
    }

    /**
     * Gives the name used for a row and passed to the chat screen. For a group it is the group
     * name; for other types it is the nickname from the user profile query. It falls back to the
     * peer id when the name is empty or no profile is returned, so a user with no profile shows as
     * their id.
     */
    private static String nameOf(TIMConversation conversation) {
        if (conversation.getType() == TIMConversationType.Group) {
            return TextUtils.isEmpty(conversation.getGroupName()) ? conversation.getPeer() : conversation.getGroupName();
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(conversation.getPeer());
        return profile == null || TextUtils.isEmpty(profile.getNickName()) ? conversation.getPeer() : profile.getNickName();
    }

    /** "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
    private static String timeOf(TIMMessage msg) {
        // A missing message or a zero timestamp gives an empty time label rather than a 1970 date.
        if (msg == null || msg.timestamp() <= 0) {
            return "";
        }
        // The SDK timestamp is in seconds, so it is turned into milliseconds for Date.
        Date date = new Date(msg.timestamp() * 1000);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is compared first, so the same day of year in another year is not taken for
        // today. A message from this calendar day last year gets "yyyy-MM-dd", one from yesterday
        // gets "MM-dd", and one from this morning gets "HH:mm".
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_im;
    }

    @Override
    public String getTitleCenter() {
        return "消息";
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set on each call below. Otherwise a
            // reused row would keep its old name, badge or avatar.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_im_conversation, parent, false);
            TIMConversation conversation = conversations.get(position);
            ImageView avatar = (ImageView) view.findViewById(R.id.iv_conversation_avatar);
            TextView name = (TextView) view.findViewById(R.id.tv_conversation_name);
            TextView last = (TextView) view.findViewById(R.id.tv_conversation_last);
            TextView time = (TextView) view.findViewById(R.id.tv_conversation_time);
            TextView unread = (TextView) view.findViewById(R.id.tv_conversation_unread);

            name.setText(nameOf(conversation));
            TIMMessage lastMsg = conversation.getLastMsg();
            last.setText(MessageInfo.summaryOf(lastMsg));
            time.setText(timeOf(lastMsg));
            long count = conversation.getUnreadMessageNum();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Same cap as showCount: more than 99 shows "99+", and the text is kept even while the
            // badge is hidden.
            unread.setText(count > 99 ? "99+" : String.valueOf(count));

            // Only one-to-one rows look up a face, so group rows always get the default image.
            String face = null;
            if (conversation.getType() == TIMConversationType.C2C) {
                TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(conversation.getPeer());
                face = profile == null ? null : profile.getFaceUrl();
            }
            // The default is set explicitly when there is no face, so a recycled row never keeps
            // another user's avatar.
            if (TextUtils.isEmpty(face)) {
                avatar.setImageResource(com.dordeno.tschat.R.drawable.default_user);
            } else {
                GlideUtils.getInstance().glideLoadWithCircle(MessageIMActivity.this, face, avatar, com.dordeno.tschat.R.drawable.default_user);
            }
            return view;
        }
    }
}
