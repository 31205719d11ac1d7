package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;

/**
 * Daily check-in (implemented by Api.CheckinApi).
 */
public interface ApiCheckin {

    String MOD_NAME = "Checkin";

    /** Checks the user in (type 1: today's check-in); returns the reply text. */
    Object checkIn(int type) throws ApiException;
}
