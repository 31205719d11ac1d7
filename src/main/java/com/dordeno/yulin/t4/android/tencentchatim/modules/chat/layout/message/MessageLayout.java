/*
 * Keeps the shown messages in one list, oldest first, with a set of their server ids, and draws
 * them through an inner adapter whose position 0 is a loading item. Callers feed it through
 * addOlder, addNewer and onSendResult, and each passes the message through remember, which drops a
 * message whose id is already known. Binding the loading item calls askForMore. While older
 * messages remain and none are being fetched, askForMore marks loading and asks the handler, which
 * must answer with addOlder or loadFailed to clear loading. The flags hasMore, loading and failed
 * are shared by these calls and decide the loading item's text and whether it asks again.
 */
package com.dordeno.yulin.t4.android.tencentchatim.modules.chat.layout.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponDetailActivity;
import com.dordeno.yulin.t4.android.tencentchatim.modules.message.MessageInfo;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The messages of a chat, oldest at the top. The adapter's first item is the loading item (older
 * messages are asked for when it shows or is tapped while there are more), so a message's adapter
 * position is its index + 1. Mine are on the right, others' on the left with their avatar (and name
 * in a group); texts show their emoji and links, cards (goods, coupon, post, user) open what they
 * show. A time line is shown above a message more than five minutes after the one before.
 */
public class MessageLayout extends RecyclerView {

    /** Clicks on a message: long press on its content, tap on the sender's avatar. */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** Asked for the messages before the oldest shown. */
    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /**
     * View types of the adapter: TYPE_LOADING is used only at position 0, and every other position
     * is a message.
     */
    private static final int TYPE_LOADING = 0;
    private static final int TYPE_MESSAGE = 1;
    /**
     * Message times are in seconds, so this gap is 300, which is five minutes.
     */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    /**
     * Oldest first; a message's adapter position is its index + 1.
     */
    private final List<MessageInfo> messages = new ArrayList<>();
    /**
     * Server ids of every message taken in; messages with an empty id, which are still sending,
     * are never stored here.
     */
    private final Set<String> ids = new HashSet<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private int avatarRadius;
    private boolean showNames;
    private boolean hasMore;
    /**
     * True from the moment more is asked for until addOlder or loadFailed runs; it stops a second
     * request while one is pending.
     */
    private boolean loading;
    /**
     * Set by loadFailed so that rebinding the loading item does not ask again by itself; a tap on
     * the item clears it.
     */
    private boolean failed;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreHandler loadMoreHandler;

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    /** Rounding of the avatars, in px. */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLoadMoreHandler(OnLoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /** Whether the senders' names are shown (group chats). */
    public void setShowNames(boolean showNames) {
        this.showNames = showNames;
        adapter.notifyDataSetChanged();
    }

    /**
     * The menu of the message at index (in the messages, not the adapter): a text can be copied;
     * other messages have no menu.
     */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        // index is a list index, while onMessageLongClick hands out an adapter position, so that
        // position must be reduced by 1 before it is passed here.
        if (messageInfo == null || index < 0 || index >= messages.size()
                || messageInfo.getMsgType() != MessageInfo.MSG_TYPE_TEXT) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add("复制");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UnitSociax.copy(messageInfo.getText(), getContext());
                return true;
            }
        });
        menu.show();
    }

    /** Messages older than those shown (oldest first) go on top; more: whether older ones remain. */
    public void addOlder(List<MessageInfo> older, boolean more) {
        loading = false;
        // With more false, the loading item shows its end text and askForMore no longer calls the
        // handler.
        hasMore = more;
        List<MessageInfo> fresh = new ArrayList<>();
        for (MessageInfo info : older) {
            // remember both drops messages already shown and records the ids of the new ones.
            if (remember(info)) {
                fresh.add(info);
            }
        }
        messages.addAll(0, fresh);
        // Every position after 0 moves, so the whole list is refreshed rather than a range being
        // inserted.
        adapter.notifyDataSetChanged();
    }

    /** Older messages could not be had: the loading item may ask again. */
    public void loadFailed() {
        loading = false;
        failed = true;
        // Rebinds only the loading item; because failed is now set, that bind shows its idle text
        // but does not ask again.
        adapter.notifyItemChanged(0);
    }

    /** A new message at the bottom (one shown already is left out); scrolls to it. */
    public void addNewer(MessageInfo info) {
        // Returns early for a known id; a message with an empty id always passes.
        if (!remember(info)) {
            return;
        }
        messages.add(info);
        // The new message's index is size - 1, so its adapter position is size; for example, with
        // 4 messages after adding, the position is 4.
        adapter.notifyItemInserted(messages.size());
        scrollToEnd();
    }

    /** A message of mine has been sent (or failed): shows its new state. */
    public void onSendResult(MessageInfo info) {
        // Once sent, the message has a server id, and recording it keeps a later copy with the
        // same id from being shown again by addNewer.
        remember(info);
        // indexOf compares with equals, which MessageInfo does not override, so only the same
        // object added earlier is found.
        int index = messages.indexOf(info);
        if (index >= 0) {
            adapter.notifyItemChanged(index + 1);
        }
    }

    public void scrollToEnd() {
        // getItemCount - 1 equals messages.size(), the last message's position; with no messages
        // it is 0, the loading item.
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Whether info (by its id) is not shown yet; its id is kept. */
    private boolean remember(MessageInfo info) {
        String id = info.getMsgId();
        // isEmpty is checked first, so an empty id is never added and always counts as new;
        // Set.add returns false for an id already present.
        return TextUtils.isEmpty(id) || ids.add(id);
    }

    private void askForMore() {
        // All three conditions must hold; without the loading check, each rebind of the loading
        // item would start another request.
        if (hasMore && !loading && loadMoreHandler != null) {
            // Set before posting so that binds running before the Runnable see the request as
            // already started.
            loading = true;
            // Posted because this runs from onBindViewHolder, and RecyclerView rejects change
            // notifications while it computes a layout; the later notify redraws the item with its
            // loading text.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(0);
                    loadMoreHandler.loadMore();
                }
            });
        }
    }

    private static String timeText(long seconds) {
        // Seconds times 1000 gives the milliseconds Date needs; the text uses the device's default
        // time zone, and a new formatter is made on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** Opens what a card shows. */
    private static void openCard(Context context, JSONObject card) {
        // optString gives "" for a missing type, which falls to the final else and opens nothing.
        String type = card.optString("type");
        Intent intent;
        if ("goods".equals(type)) {
            intent = new Intent(context, ActivityCommodityDetailNew.class);
            intent.putExtra("goods_commonid", card.optString("goods_id"));
        } else if ("coupon".equals(type)) {
            intent = new Intent(context, CouponDetailActivity.class);
            intent.putExtra("coupon_id", card.optInt("coupon_id"));
        } else if ("weibo".equals(type)) {
            intent = new Intent(context, ActivityPostDetailVideo.class);
            // A missing feed_type counts as "post"; only "postrichtext" passes post_id, and any
            // other type passes feed_id, with optInt giving 0 for a missing key.
            String feedType = card.optString("feed_type", "post");
            intent.putExtra("type", feedType);
            if ("postrichtext".equals(feedType)) {
                intent.putExtra("post_id", card.optInt("post_id"));
            } else {
                intent.putExtra("feed_id", card.optInt("feed_id"));
            }
        } else if ("user".equals(type)) {
            intent = new Intent(context, ActivityUserInfo.class);
            intent.putExtra("uid", card.optInt("uid"));
        } else {
            return;
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One more than the messages for the loading item, so an empty chat still has 1 item.
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_LOADING : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOADING) {
                // The loading row is built in code rather than inflated, and it spans the list's
                // width.
                TextView view = new TextView(parent.getContext());
                int pad = UnitSociax.dip2px(parent.getContext(), 10);
                view.setPadding(pad, pad, pad, pad);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.parseColor("#999999"));
                view.setTextSize(12);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new LoadingHolder(view);
            }
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_im, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadingHolder) {
                TextView view = (TextView) holder.itemView;
                // While loading, the loading text wins; after a failure hasMore is still true, so
                // the item offers to look again.
                view.setText(loading ? "加载中…" : hasMore ? "查看更早的消息" : "没有更早的消息了");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap clears failed so the request goes through, and later binds may
                        // then ask on their own again.
                        failed = false;
                        askForMore();
                    }
                });
                // Binding the loading item, for instance on scrolling to the top, fetches older
                // messages unless the last fetch failed.
                if (!failed) {
                    askForMore();
                }
                return;
            }
            ((MessageHolder) holder).bind(position);
        }
    }

    private static class LoadingHolder extends RecyclerView.ViewHolder {
        LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView avatarLeft;
        final ImageView avatarRight;
        final LinearLayout body;
        final TextView name;
        final TextView status;
        final TextView text;
        final View card;
        final ImageView cardImage;
        final TextView cardKind;
        final TextView cardTitle;
        final TextView cardSub;

        MessageHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.chat_msg_time);
            avatarLeft = itemView.findViewById(R.id.chat_msg_avatar_left);
            avatarRight = itemView.findViewById(R.id.chat_msg_avatar_right);
            body = itemView.findViewById(R.id.chat_msg_body);
            name = itemView.findViewById(R.id.chat_msg_name);
            status = itemView.findViewById(R.id.chat_msg_status);
            text = itemView.findViewById(R.id.chat_msg_text);
            card = itemView.findViewById(R.id.chat_msg_card);
            cardImage = itemView.findViewById(R.id.chat_msg_card_img);
            cardKind = itemView.findViewById(R.id.chat_msg_card_kind);
            cardTitle = itemView.findViewById(R.id.chat_msg_card_title);
            cardSub = itemView.findViewById(R.id.chat_msg_card_sub);
        }

        void bind(final int position) {
            // Position 0 is the loading item, so the message index is one less.
            final int index = position - 1;
            final MessageInfo info = messages.get(index);
            final Context context = itemView.getContext();

            long seconds = info.getMsgTime();
            long before = index > 0 ? messages.get(index - 1).getMsgTime() : 0;
            // No time is shown while sending (seconds 0), and the first message always gets one;
            // for example, times 1000 then 1400 give a gap of 400 > 300, so it is shown, while
            // 1000 then 1200 give 200, so it is hidden.
            boolean showTime = seconds > 0 && (index == 0 || seconds - before > TIME_GAP_SECONDS);
            time.setVisibility(showTime ? VISIBLE : GONE);
            if (showTime) {
                time.setText(timeText(seconds));
            }

            boolean self = info.isSelf();
            // A message of mine not yet sent has an empty sender, so the logged-in user's id is
            // looked up instead.
            String sender = TextUtils.isEmpty(info.getFromUser()) && self ? TIMManager.getInstance().getLoginUser() : info.getFromUser();
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(sender);
            ImageView avatar = self ? avatarRight : avatarLeft;
            // INVISIBLE rather than GONE keeps the space of the unused avatar.
            avatarLeft.setVisibility(self ? INVISIBLE : VISIBLE);
            avatarRight.setVisibility(self ? VISIBLE : INVISIBLE);
            String face = profile == null ? null : profile.getFaceUrl();
            // A null profile or an empty face URL shows the default picture without loading
            // anything.
            if (TextUtils.isEmpty(face)) {
                avatar.setImageResource(com.dordeno.tschat.R.drawable.default_user);
            } else {
                GlideUtils.getInstance().glideLoadWithCorner(context, avatarRadius, face, avatar, com.dordeno.tschat.R.drawable.default_user);
            }
            // The listener gets the adapter position, not the list index.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserIconClick(v, position, info);
                    }
                }
            });

            body.setGravity(self ? Gravity.END : Gravity.START);
            // Names appear only in group mode and only for others' messages; a missing nickname
            // falls back to the sender id.
            boolean nameShown = showNames && !self;
            name.setVisibility(nameShown ? VISIBLE : GONE);
            if (nameShown) {
                name.setText(profile == null || TextUtils.isEmpty(profile.getNickName()) ? sender : profile.getNickName());
            }
            // Holders are reused, so each branch sets the visibility; a successful message shows
            // no status.
            if (info.getStatus() == MessageInfo.MSG_STATUS_SENDING) {
                status.setVisibility(VISIBLE);
                status.setText("发送中");
            } else if (info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
                status.setVisibility(VISIBLE);
                status.setText("发送失败");
            } else {
                status.setVisibility(GONE);
            }

            View content;
            // Any type other than card, including a text made from a custom element that is not a
            // card, is shown as text.
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CARD) {
                text.setVisibility(GONE);
                card.setVisibility(VISIBLE);
                bindCard(context, info.getCard());
                content = card;
            } else {
                card.setVisibility(GONE);
                text.setVisibility(VISIBLE);
                // Colours are set on every bind because a reused holder may have shown a message
                // from the other side.
                text.setBackgroundColor(Color.parseColor(self ? "#39A1FB" : "#FFFFFF"));
                text.setTextColor(Color.parseColor(self ? "#FFFFFF" : "#333333"));
                UnitSociax.showContentLinkViewAndLinkMovementchat(context, null, info.getText(), text, 15);
                content = text;
            }
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageLongClick(v, position, info);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        private void bindCard(final Context context, final JSONObject json) {
            // Any type other than goods, coupon or weibo is drawn as a user card.
            String type = json.optString("type");
            String image;
            if ("goods".equals(type)) {
                cardKind.setText("商品");
                cardTitle.setText(json.optString("title"));
                cardSub.setText("¥" + json.optString("price"));
                image = json.optString("img");
            } else if ("coupon".equals(type)) {
                cardKind.setText("优惠券");
                cardTitle.setText("¥" + json.optString("price_format"));
                String store = json.optString("store_name");
                cardSub.setText("满" + json.optString("full_price_format") + "可用" + (TextUtils.isEmpty(store) ? "" : " · " + store));
                // Coupons have no picture, so the image view is hidden below.
                image = "";
            } else if ("weibo".equals(type)) {
                cardKind.setText("帖子");
                cardTitle.setText(json.optString("content"));
                cardSub.setText(json.optString("uname"));
                image = json.optString("img");
            } else {
                cardKind.setText("名片");
                cardTitle.setText(json.optString("uname"));
                cardSub.setText(json.optString("intro"));
                image = json.optString("avatar");
            }
            // optString gives "" for a missing key, so a card without its image key also hides the
            // image view.
            cardImage.setVisibility(TextUtils.isEmpty(image) ? GONE : VISIBLE);
            if (!TextUtils.isEmpty(image)) {
                GlideUtils.getInstance().glideLoadWithCorner(context, 8, image, cardImage, com.dordeno.tschat.R.drawable.default_user);
            }
            // A tap passes the card's JSON to openCard, which opens nothing for a type it does not
            // know.
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCard(context, json);
                }
            });
        }
    }
}
