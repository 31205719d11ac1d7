/*
 * Callback that receives a user chosen from a friend search.
 */
package com.dordeno.yulin.t4.android.search;

import com.dordeno.yulin.t4.model.ModelUser;

public interface SearchFriendListener {
    void onFollowWeibo(ModelUser user);
}
