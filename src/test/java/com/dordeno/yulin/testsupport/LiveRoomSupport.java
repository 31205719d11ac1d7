package com.dordeno.yulin.testsupport;

import android.content.Intent;

import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePublisherActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** For the live room tests (goods, fans club, lottery, mute): a host on air, a viewer in the room. */
public final class LiveRoomSupport {

    private LiveRoomSupport() {
    }

    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * host (given a room) goes on air with title, the publisher opened with the intent the
     * start screen builds (TCPublishSettingActivity); the publisher.
     */
    public static TCLivePublisherActivity onAir(long host, String title) throws Exception {
        long room = store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        String sig = new JSONObject(Request.post("Live", "getGenSig", Collections.<String, String>emptyMap())).getString("data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCLivePublisherActivity.class)
                .putExtra("room_title", title).putExtra("cover_pic", TestServer.start().baseUrl() + "files/live/cover/c.jpg")
                .putExtra("cover_pic_id", "1").putExtra("user_id", String.valueOf(host)).putExtra("user_sign", sig)
                .putExtra("room_id", String.valueOf(room)).putExtra("real_room_id", String.valueOf(room))
                .putExtra("live_category_ids", "1").putExtra("view_type", 0);
        TCLivePublisherActivity publisher = CirclesSupport.start(TCLivePublisherActivity.class, intent);
        TestServer.await(() -> store().find("lives", "title", title) != null, 10_000);
        CirclesSupport.idle(300);
        return publisher;
    }

    public static long liveId(String title) {
        return Store.asLong(store().find("lives", "title", title).get("id"));
    }

    /** viewer (logged in) enters the live titled title as the live list opens it; the room screen. */
    public static TCLivePlayerActivity watch(long viewer, String title) {
        CirclesSupport.login(viewer);
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), TCLivePlayerActivity.class)
                .putExtra("live_id", String.valueOf(liveId(title)));
        TCLivePlayerActivity room = CirclesSupport.start(TCLivePlayerActivity.class, watch);
        CirclesSupport.idle(500);
        return room;
    }

    /** A room message (userAction, msg) as the sender's app sends it to the room's group. */
    public static void tellTheRoom(long sender, String group, int action, String msg) {
        String message = new com.google.gson.Gson().toJson(Store.row("userAction", action, "userId", String.valueOf(sender),
                "nickName", CirclesSupport.uname(sender), "headPic", "1", "msg", msg));
        String elems = new com.google.gson.Gson().toJson(Collections.singletonList(Store.row("type", "Text", "text", message)));
        org.junit.Assert.assertTrue(AccountSupport.post("Im/send", "identifier", String.valueOf(sender),
                "usersig", com.dordeno.yulin.standin.modules.ImModule.userSig(TestServer.start(), String.valueOf(sender)),
                "type", "Group", "peer", group, "elems", elems).contains("\"status\":1"));
    }

    /** Whether a shown window (dialogs included) shows a text containing part. */
    public static boolean shown(String part) {
        for (android.view.View w : CirclesSupport.windows()) {
            if (CirclesSupport.shows(w, part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row of the room's chat list that shows part, checked as an eye reads it: its text stands out from
     * what lies behind it (the list's and the row's backgrounds over the room's black video) at a contrast of
     * 4.5:1 or more, and a message that takes one line makes a row one line high. The row.
     */
    public static android.view.View readableChatRow(android.widget.ListView chat, String part) {
        CirclesSupport.idle(50);
        for (int i = 0; i < chat.getChildCount(); i++) {
            android.view.View row = chat.getChildAt(i);
            android.widget.TextView text = textShowing(row, part);
            if (text == null) {
                continue;
            }
            readable(text, chat.getParent(), part);
            if (text.getLineCount() == 1) {
                org.junit.Assert.assertTrue(part + ": one line in a row " + row.getHeight() + " px high",
                        row.getHeight() < 2 * text.getLineHeight());
            }
            return row;
        }
        throw new AssertionError("no chat row shows " + part + ": " + CirclesSupport.texts(chat));
    }

    /**
     * A text of a window over the room (a dialog's card), checked as an eye reads it: shown, and its colour
     * stands out from what lies behind it (the backgrounds of the views it lies in, over the room's black
     * video) at a contrast of 4.5:1 or more. Over black, the worst screen beneath, it serves any dialog:
     * only a card of its own lets dark words read.
     */
    public static void readableOverVideo(android.widget.TextView text) {
        CirclesSupport.idle(50);
        String what = text.getResources().getResourceEntryName(text.getId()) + " \"" + text.getText() + "\"";
        org.junit.Assert.assertTrue(what + " shown", text.isShown() && text.getWidth() > 0 && text.getHeight() > 0
                && text.getText().length() > 0);
        readable(text, null, what);
    }

    /** text's colour against the backgrounds of the views it lies in below stop, over black: 4.5:1 or more. */
    private static void readable(android.widget.TextView text, android.view.ViewParent stop, String what) {
        java.util.List<android.view.View> layers = new java.util.ArrayList<>();
        for (android.view.View v = text; v != null && v != stop;
                v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            layers.add(0, v);
        }
        int behind = 0xFF000000;
        for (android.view.View v : layers) {
            if (v.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
                behind = over(((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor(), behind);
            } else if (v.getBackground() instanceof android.graphics.drawable.GradientDrawable
                    && ((android.graphics.drawable.GradientDrawable) v.getBackground()).getColor() != null) {
                behind = over(((android.graphics.drawable.GradientDrawable) v.getBackground()).getColor().getDefaultColor(), behind);
            }
        }
        int colour = over(text.getCurrentTextColor(), behind);
        double contrast = (Math.max(luminance(colour), luminance(behind)) + 0.05)
                / (Math.min(luminance(colour), luminance(behind)) + 0.05);
        org.junit.Assert.assertTrue(what + " reads at " + contrast + ":1", contrast >= 4.5);
    }

    private static android.widget.TextView textShowing(android.view.View root, String part) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(part)
                && root.isShown()) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = textShowing(((android.view.ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour top, with its alpha, laid over the opaque colour bottom. */
    private static int over(int top, int bottom) {
        float a = android.graphics.Color.alpha(top) / 255f;
        return android.graphics.Color.rgb(
                Math.round(android.graphics.Color.red(top) * a + android.graphics.Color.red(bottom) * (1 - a)),
                Math.round(android.graphics.Color.green(top) * a + android.graphics.Color.green(bottom) * (1 - a)),
                Math.round(android.graphics.Color.blue(top) * a + android.graphics.Color.blue(bottom) * (1 - a)));
    }

    /** Relative luminance of an opaque colour, as contrast ratios take it. */
    private static double luminance(int colour) {
        double[] c = {android.graphics.Color.red(colour), android.graphics.Color.green(colour), android.graphics.Color.blue(colour)};
        for (int i = 0; i < 3; i++) {
            c[i] /= 255;
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }
}
