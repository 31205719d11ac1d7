package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public interface IUserHomeView {

    /**
     * View contract for the user home screen, which receives header, follow, blacklist, message
     * permission and timeline state.
     */
    void setUserHeadInfo(ModelUser modelUser);
    /**
     * @param follow_state
     *  	   -1 未关注
     *         -2 等待同意
     *         -3 拒绝
     *          0 无任何关系
     *          1 关注TA
     *          2 互相关注
     * @param isAllowMessage true 无限制 false 判断双向关注
     */
    void setUserFollow(int follow_state, boolean isAllowMessage);

    /**
     * Two separate flags: the current blacklist state and whether blacklisting is allowed.
     */
    void setUserBlackList(boolean isBlacked, boolean isAllowBlack);

    //private message
    void setUserMessagePower(int power);

    //timeline
    void loadUserInfoComplete(ListData<SociaxItem> userTimeLine);

    void loadUserInfoError(String error);
}
