/*
 * Both methods return their result directly as a String rather than through a callback, and either
 * can raise ApiException to the caller.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;

public interface ApiMedal {

    String getAllMedals() throws ApiException;

    String getMyMedal(int userId) throws ApiException;




    static final String MOD_NAME = "Medal";
    static final String ALL_MEDALS = "getAll";
    static final String MY_MEDAL = "getUser";
}
