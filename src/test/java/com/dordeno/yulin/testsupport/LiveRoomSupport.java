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

    /** Whether a shown window (dialogs included) shows a text containing part. */
    public static boolean shown(String part) {
        for (android.view.View w : CirclesSupport.windows()) {
            if (CirclesSupport.shows(w, part)) {
                return true;
            }
        }
        return false;
    }
}
