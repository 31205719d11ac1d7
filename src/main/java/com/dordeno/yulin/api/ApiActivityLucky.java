/*
 * Names the "ActivityLucky" module and its one action, activityCallback.
 */
package com.dordeno.yulin.api;

public interface ApiActivityLucky {
    String MOD_NAME = "ActivityLucky";
    String ACTIVITY_CALLBACK = "activityCallback";
}
