package com.dordeno.yulin.app;

/**
 * Tells whether the app went through its launcher in this process.
 * The status is {@link #STATUS_FORCE_KILLED} (-1) in a fresh process; the launcher
 * (ThinksnsActivity) sets {@link #STATUS_NORMAL} (2). A page other than the launcher that finds
 * -1 was restored by the system after the process had been killed, with none of the start-up
 * work done, and restarts the app (BaseActivity.protectApp()).
 */
public class AppStatusManager {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private volatile int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
