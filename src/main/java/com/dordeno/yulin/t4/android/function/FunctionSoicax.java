package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.os.Handler;

import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;

/**
 * Base of the function helpers (follow, like, share, pinyin...): a task runs on its own thread,
 * its outcome comes back to {@link #handlerUI}, made on the thread that built the helper, and
 * reaches the caller through the ListenerSociax set with setListenerSociax.
 */
public abstract class FunctionSoicax {
    protected Context context;
    /** Receives the tasks' outcomes on the thread that built the helper. */
    protected Handler handlerUI;
    /** Receives messages meant for the hosting screen, for helpers that have some. */
    protected Handler handlerActivity;
    protected ListenerSociax listener;
    /** Where the tasks reach the application and its API accessors. */
    protected final Worker thread = new Worker();

    public FunctionSoicax(Context context) {
        this.context = context;
        initUiHandler();
        initActivtyHandler();
    }

    /** Sets handlerUI. */
    protected abstract void initUiHandler();

    /** Sets handlerActivity, for helpers that talk to their screen. */
    protected abstract void initActivtyHandler();

    public void setListenerSociax(ListenerSociax listener) {
        this.listener = listener;
    }

    /** Gives the tasks the application. */
    public static class Worker {
        public Thinksns getApp() {
            return Thinksns.getApplication();
        }
    }
}
