/*
 * Single callback delivering the loaded user home bean.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.model.UserHomeBean;

public interface UserHomeDataListener {
    void userInfoCallBack(UserHomeBean userHomeBean);
}
