// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups on the stand-in server: create (the creator owns it; a taken id answers 10025 when he owns
 * that group, else 10021), join, quit, dissolve (members get a group system message).
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** What a new group is: type (Public, Private, ChatRoom, AVChatRoom), name, id, members, avatar. */
    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId = "";
        private List<TIMGroupMemberInfo> members = new ArrayList<>();
        private String faceUrl = "";

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        /** The group's own id; without one the server makes an id. */
        public void setGroupId(String groupId) {
            this.groupId = groupId == null ? "" : groupId;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members == null ? new ArrayList<TIMGroupMemberInfo>() : members;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl == null ? "" : faceUrl;
        }
    }

    /** Creates the group; the callback gets its id. */
    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> callback) {
        JSONArray members = new JSONArray();
        for (TIMGroupMemberInfo member : param.members) {
            members.put(member.getUser());
        }
        final String[] args = {"type", param.type, "name", param.name, "group_id", param.groupId,
                "members", members.toString(), "face_url", param.faceUrl};
        IMStandIn.work(() -> {
            try {
                final String groupId = String.valueOf(IMStandIn.call("createGroup", args));
                IMStandIn.onMain(() -> callback.onSuccess(groupId));
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> callback.onError(e.code, e.getMessage()));
            }
        });
    }

    /** Joins the group (being in it already is no error). */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        run(callback, "joinGroup", "group_id", groupId, "reason", reason);
    }

    /** Leaves the group (10010: no such group any more). */
    public void quitGroup(String groupId, TIMCallBack callback) {
        run(callback, "quitGroup", "group_id", groupId);
    }

    /** Dissolves the group (its owner only). */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        run(callback, "deleteGroup", "group_id", groupId);
    }

    /** TIMGroupManagerExt.getGroupMembers: the members of a group the user is in. */
    void members(final String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        IMStandIn.work(() -> {
            try {
                JSONArray found = (JSONArray) IMStandIn.call("groupMembers", "group_id", groupId);
                final List<TIMGroupMemberInfo> list = new ArrayList<>();
                for (int i = 0; found != null && i < found.length(); i++) {
                    JSONObject m = found.optJSONObject(i);
                    if (m != null) {
                        list.add(new TIMGroupMemberInfo(m.optString("identifier")));
                    }
                }
                IMStandIn.onMain(() -> callback.onSuccess(list));
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> callback.onError(e.code, e.getMessage()));
            }
        });
    }

    private static void run(final TIMCallBack callback, final String act, final String... args) {
        IMStandIn.work(() -> {
            try {
                IMStandIn.call(act, args);
                IMStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onError(e.code, e.getMessage());
                    }
                });
            }
        });
    }
}
