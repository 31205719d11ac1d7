/*
 * Hosts one open chat. The inflated layout supplies the title bar, notice, goods bar, message list
 * and input, and this class connects them to one SDK conversation. setChatInfo picks the
 * conversation and registers a message listener and a refresh listener. loadMessages pages
 * backwards through history, using oldest as the cursor and requesting as a guard; the first
 * successful page sets loaded, scrolls to the end and marks the chat read. The owner must call
 * initDefault for the input to send and for scrolling up to load more, and exitChat on close to
 * unregister both listeners and stop late pages from being shown.
 */
package com.dordeno.yulin.t4.android.tencentchatim.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.bean.ModelCommodityInChat;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.tencentchatim.component.TitleBarLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.base.ChatInfo;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.layout.input.InputLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.chat.layout.message.MessageLayout;
import com.dordeno.yulin.t4.android.tencentchatim.modules.message.MessageInfo;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ToastIMUtil;
import com.dordeno.yulin.t4.android.widget.MarqueeTextView;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat panel of one conversation: title bar, the scrolling notice, the goods the chat is about
 * (with a button sending it as a card), the messages and the input. setChatInfo loads the latest
 * messages (older ones as the list is scrolled up), hears new ones of this conversation while it is
 * open, and marks the conversation read. Before the chat SDK has logged in, the loading waits for
 * the login.
 */
public class ChatLayout extends LinearLayout {

    /**
     * Number of messages asked for per page. A page that comes back full is taken to mean older
     * messages may remain.
     */
    private static final int PAGE = 20;

    private final TitleBarLayout titleBar;
    private final MarqueeTextView noticeText;
    private final View goodsBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;

    private ChatInfo chatInfo;
    private TIMConversation conversation;
    /**
     * Paging cursor: the oldest message loaded so far. It stays null until the first non-empty
     * page, so the first request asks for the latest messages.
     */
    private TIMMessage oldest;
    /**
     * Set by the first successful page. Until then, marking new messages read is left to that
     * first load, and the login listener keeps trying to load.
     */
    private boolean loaded;
    /**
     * True while a getMessage request is open, so scroll loads and the login listener cannot start
     * a second request at the same time.
     */
    private boolean requesting;
    /**
     * Set by exitChat. A page that arrives afterwards is dropped.
     */
    private boolean exited;

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // The listener hears every conversation, so each message is checked against this one.
            // Messages that MessageInfo cannot convert (null) are skipped.
            boolean added = false;
            for (TIMMessage msg : msgs) {
                if (isOfThisChat(msg)) {
                    MessageInfo info = MessageInfo.fromTIMMessage(msg);
                    if (info != null) {
                        messageLayout.addNewer(info);
                        added = true;
                    }
                }
            }
            // Marks the chat read only once history has loaded, because the first load marks it
            // read itself.
            if (added && loaded) {
                conversation.setReadMessage(null, null);
            }
            // Returning false lets the SDK pass the same messages on to the other registered
            // message listeners.
            return false;
        }
    };

    private final TIMRefreshListener loginListener = new TIMRefreshListener() {
        @Override
        public void onRefreshConversation(List<TIMConversation> conversations) {
            // Refresh events keep coming, so this only loads while nothing has loaded yet, a chat
            // is set and a login user now exists. Later refreshes do nothing.
            if (!loaded && chatInfo != null && !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                loadMessages();
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot set to true, so the children looked up below are found inside
        // this view.
        LayoutInflater.from(context).inflate(R.layout.chat_layout_im, this, true);
        titleBar = findViewById(R.id.chat_title_bar);
        noticeText = findViewById(R.id.chat_notice);
        goodsBar = findViewById(R.id.chat_goods_bar);
        messageLayout = findViewById(R.id.chat_message_layout);
        inputLayout = findViewById(R.id.chat_input_layout);
    }

    /** The usual behaviour: what the input sends goes to this conversation; older messages load on scroll. */
    public void initDefault() {
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo messageInfo) {
                ChatLayout.this.sendMessage(messageInfo);
            }
        });
        messageLayout.setLoadMoreHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore() {
                loadMessages();
            }
        });
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MarqueeTextView getMarqueeTextView() {
        return noticeText;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Opens the conversation: title, latest messages, new ones as they come, read. */
    public void setChatInfo(ChatInfo chatInfo) {
        // Must be stored first, since the title, the name display and the conversation all come
        // from it.
        this.chatInfo = chatInfo;
        titleBar.setTitle(chatInfo.getChatName());
        // Sender names are shown in group chats only.
        messageLayout.setShowNames(chatInfo.getType() == TIMConversationType.Group);
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        TIMManager.getInstance().addMessageListener(messageListener);
        TIMManager.getInstance().addRefreshListener(loginListener);
        // If already logged in, the messages load now; otherwise loginListener starts the load
        // when a refresh arrives after login.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            loadMessages();
        }
    }

    /** Shows the goods the chat is about, with a button that sends it as a goods card. */
    public void setOtherInfo(final ModelCommodityInChat goods) {
        goodsBar.setVisibility(VISIBLE);
        ImageView cover = findViewById(R.id.chat_goods_img);
        ((TextView) findViewById(R.id.chat_goods_title)).setText(goods.getContent());
        // Two decimals in a fixed locale, so a price of 12.5 reads "12.50" on the label and in the
        // card alike.
        final String price = String.format(java.util.Locale.CHINA, "%.2f", goods.getPrice());
        ((TextView) findViewById(R.id.chat_goods_price)).setText("¥" + price);
        GlideUtils.getInstance().glideLoadWithCorner(getContext(), 8, goods.getCover(), cover, com.dordeno.tschat.R.drawable.default_user);
        findViewById(R.id.chat_goods_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject card = new JSONObject().put("type", "goods").put("goods_id", String.valueOf(goods.getGoods_id()))
                            .put("title", goods.getContent()).put("img", goods.getCover())
                            .put("price", price);
                    // The card's text is its label, e.g. "[商品]" followed by the goods title. The
                    // bar hides only after the card was built without error.
                    sendMessage(MessageInfo.buildCardMessage(card, "[商品]" + goods.getContent()));
                    goodsBar.setVisibility(GONE);
                } catch (JSONException e) {
                    ToastIMUtil.toastLongMessage("发送失败");
                }
            }
        });
    }

    /** The chat closes: no more listening, the card screens' callbacks are dropped. */
    public void exitChat() {
        exited = true;
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().removeRefreshListener(loginListener);
        // Clears the card screens' static callbacks only where they still point to this input.
        inputLayout.releaseCallbacks();
    }

    /** Shows a message of mine at once and sends it; its state follows the result. */
    public void sendMessage(final MessageInfo messageInfo) {
        // Before setChatInfo there is no conversation, so the message is neither shown nor sent.
        if (conversation == null) {
            return;
        }
        // The message is shown before the SDK answers. The callback then updates the same
        // MessageInfo's status and asks the list to redraw it.
        messageLayout.addNewer(messageInfo);
        conversation.sendMessage(messageInfo.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                messageInfo.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                messageLayout.onSendResult(messageInfo);
                ToastIMUtil.toastLongMessage("发送失败: " + desc + "(" + code + ")");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                messageInfo.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                messageLayout.onSendResult(messageInfo);
            }
        });
    }

    /** The next page of older messages (the first time: the latest), then marks the chat read. */
    private void loadMessages() {
        if (conversation == null || requesting) {
            return;
        }
        requesting = true;
        // With oldest null the SDK returns the newest PAGE messages; otherwise it returns the PAGE
        // messages before oldest.
        conversation.getMessage(PAGE, oldest, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the cursor and loaded stay as they were, so the next scroll or
                // refresh asks for the same page again.
                requesting = false;
                messageLayout.loadFailed();
                ToastIMUtil.toastLongMessage("加载消息失败: " + desc + "(" + code + ")");
            }

            @Override
            public void onSuccess(List<TIMMessage> newestFirst) {
                requesting = false;
                if (exited) {
                    return;
                }
                boolean first = !loaded;
                loaded = true;
                List<MessageInfo> older = new ArrayList<>();
                // The SDK returns the page newest first. Walking it backwards builds an
                // oldest-first list for addOlder, so [m20..m1] becomes [m1..m20].
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfo.fromTIMMessage(newestFirst.get(i));
                    if (info != null) {
                        older.add(info);
                    }
                }
                if (!newestFirst.isEmpty()) {
                    // The last item of the newest-first list is the oldest message of the page and
                    // becomes the next cursor. An empty page keeps the old cursor.
                    oldest = newestFirst.get(newestFirst.size() - 1);
                }
                // Tells the list whether a full page came back: 20 of 20 means more may exist,
                // while 7 means the start of history was reached.
                messageLayout.addOlder(older, newestFirst.size() == PAGE);
                // Only the first page scrolls to the newest message and marks the chat read. Later
                // pages are older history added above.
                if (first) {
                    messageLayout.scrollToEnd();
                    conversation.setReadMessage(null, null);
                }
            }
        });
    }

    private boolean isOfThisChat(TIMMessage msg) {
        TIMConversation of = msg.getConversation();
        // A message belongs here when its conversation has the same type and the same peer. A
        // message with no conversation never matches.
        return of != null && conversation != null && of.getType() == conversation.getType()
                && of.getPeer().equals(conversation.getPeer());
    }
}
