// Stand-in for Tencent UGCKit's TCBubbleViewInfoManager (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import java.util.ArrayList;
import java.util.List;

/** The snapshots of the bubbles on the video being edited, in order. */
public class TCBubbleViewInfoManager {
    private static final TCBubbleViewInfoManager INSTANCE = new TCBubbleViewInfoManager();

    private final List<TCBubbleViewInfo> mList = new ArrayList<>();

    private TCBubbleViewInfoManager() {
    }

    public static TCBubbleViewInfoManager getInstance() {
        return INSTANCE;
    }

    /** The list itself (changes to it change the manager). */
    public List<TCBubbleViewInfo> getmList() {
        return mList;
    }

    public void add(TCBubbleViewInfo info) {
        mList.add(info);
    }

    public TCBubbleViewInfo get(int index) {
        return mList.get(index);
    }

    public int size() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
    }
}
