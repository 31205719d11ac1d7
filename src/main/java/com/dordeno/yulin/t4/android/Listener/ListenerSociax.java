package com.dordeno.yulin.t4.android.Listener;

/**
 * Outcome of an asynchronous task (a follow, a like, a share...): exactly one of the three is
 * called when the task ends.
 */
public interface ListenerSociax {
    void onTaskSuccess();

    void onTaskError();

    void onTaskCancle();
}
