/*
 * Holds only MOD_NAME and three action strings and declares no methods.
 */
package com.dordeno.yulin.api;

public interface ApiUserCancel {

    String MOD_NAME = "UserCancel";
    String CHECK = "check";
    String SUBMIT="submit";
    String UNDO="undo";
}
