/*
 * Flips whether the current user follows the user of a list row. changeListFollow reads the row's
 * current flag and asks the users API, on a new thread, for the opposite state. It then posts the
 * reply, or the thrown exception, to a main-looper Handler. onResult parses that reply, flips the
 * stored flag on success, redraws whichever adapter type was given, shows a toast and reports to
 * the listener, if one is set.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.model.ModelUserOld;

import org.json.JSONObject;

/**
 * Follows or unfollows the user of a list row, from the row's button: the user is the button's
 * R.id.tag_follow tag (a ModelSearchUser) or the given ModelUserOld. On success the user's
 * following flag flips and the list is redrawn; the button takes taps again when the request
 * ends either way.
 */
public class FunctionChangeFollow extends FunctionSoicax {
    /**
     * The message what that handleMessage routes to onResult; any other message is ignored.
     */
    private static final int MSG_RESULT = 171;

    /**
     * Either a BaseAdapter or a BaseQuickAdapter, depending on the constructor; onResult picks the
     * notify call by instanceof.
     */
    private final Object adapter;
    private final View button;
    private final ModelUserOld userOld;
    private final ModelSearchUser searchUser;

    /** Row of a ListView list; the user is the button's tag_follow. */
    public FunctionChangeFollow(Context context, BaseAdapter adapter, View button) {
        super(context);
        this.adapter = adapter;
        this.button = button;
        this.userOld = null;
        Object tag = button.getTag(R.id.tag_follow);
        // The tag is read once here, so a tag set on the button later is not seen by this
        // instance.
        this.searchUser = tag instanceof ModelSearchUser ? (ModelSearchUser) tag : null;
    }

    /** Row of a RecyclerView list. {@code type} 1: a list of users (follow state per row). */
    public FunctionChangeFollow(Context context, BaseQuickAdapter adapter, View button, ModelUserOld user, int type) {
        super(context);
        this.adapter = adapter;
        this.button = button;
        // The type argument is not stored; only the given user is used.
        this.userOld = user;
        this.searchUser = null;
    }

    @Override
    protected void initUiHandler() {
        handlerUI = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RESULT) {
                    onResult(msg.obj);
                }
            }
        };
    }

    @Override
    protected void initActivtyHandler() {
        handlerActivity = handlerUI;
    }

    /** Sends the change: a followed user is unfollowed, anyone else followed. */
    public void changeListFollow() {
        // The ModelUserOld takes precedence over the tag user; uid 0, including the case of no
        // user at all, means nothing is sent.
        final int uid = userOld != null ? userOld.getUid() : searchUser != null ? searchUser.getUid() : 0;
        if (uid == 0) {
            button.setClickable(true);
            return;
        }
        // Captured on the calling thread before the request: 1 here makes the request ask for 0
        // (unfollow), and 0 makes it ask for 1.
        final boolean following = isFollowing();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handlerUI.obtainMessage(MSG_RESULT);
                try {
                    msg.obj = thread.getApp().getUsers().changeFollowing(uid, following ? 0 : 1);
                } catch (Exception e) {
                    // An exception also goes in msg.obj; onResult's JSON parse of its text then
                    // fails and lands in the generic error branch.
                    msg.obj = e;
                }
                handlerUI.sendMessage(msg);
            }
        }).start();
    }

    private boolean isFollowing() {
        if (userOld != null) {
            return userOld.getFollow_status() != null && userOld.getFollow_status().getFollowing() == 1;
        }
        return searchUser != null && searchUser.getFollowing() == 1;
    }

    private void onResult(Object result) {
        button.setClickable(true);
        try {
            JSONObject json = new JSONObject(String.valueOf(result));
            if (json.optInt("status") == 1) {
                // Recomputed from the stored flag, so a success after following was 1 gives now 0.
                // A ModelUserOld without follow_status was sent as not followed, and on success
                // neither branch below stores the new value.
                int now = isFollowing() ? 0 : 1;
                if (userOld != null && userOld.getFollow_status() != null) {
                    userOld.getFollow_status().setFollowing(now);
                } else if (searchUser != null) {
                    searchUser.setFollowing(now);
                }
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                } else if (adapter instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) adapter).notifyDataSetChanged();
                }
                ToastUtils.showToastWithImg(context, json.optString("msg", now == 1 ? "关注成功" : "已取消关注"), 10);
                if (listener != null) {
                    listener.onTaskSuccess();
                }
            } else {
                ToastUtils.showToastWithImg(context, json.optString("msg", "操作失败"), 30);
                if (listener != null) {
                    listener.onTaskError();
                }
            }
        } catch (Exception e) {
            ToastUtils.showToastWithImg(context, "操作失败", 30);
            if (listener != null) {
                listener.onTaskError();
            }
        }
    }
}
