/*
 * Runs a started service that polls every 500 ms on a Timer thread to decide whether a floating
 * live-video window should be shown or hidden. A show happens only when the top task is not a
 * launcher, the app is in the foreground and the top activity is not the recharge screen. In that
 * case it posts a showFloatLive call, 50 ms later, to whichever auction or live player or
 * publisher instance exists. That call is guarded by the static needShowFloatLive and
 * isShowingFloat flags on the base activities, and auction flags are checked before live flags. In
 * any other case it posts hide and stop calls to every existing instance after 300 ms. The Timer
 * thread only reads state, and all window calls run through the handler on the main thread.
 */
package com.dordeno.yulin.t4.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePublisherActivity;
import com.dordeno.yulin.t4.android.live.TCBaseAuctionActivity;
import com.dordeno.yulin.t4.android.live.TCBaseLiveActivity;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePublisherActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    /**
     * Set on every onStartCommand before the timer starts, so RefreshTask can read it from its
     * first run.
     */
    ActivityManager am;
    private Timer timer;
    /**
     * Created when the service is constructed, which Android does on the main thread, so posted
     * runnables run on the main looper rather than the Timer thread.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service only works when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Repeated start commands reuse the running timer, so only one polling task exists at a
        // time, while am is still refreshed on each start.
        if (timer == null) {
            timer = new Timer();
            // The first run comes at once, then every 500 ms; at fixed rate a delayed run is
            // followed by quick runs that catch up.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // Clearing the field lets a later start command create a fresh timer.
        timer = null;
    }

    /**
     * Runs on the Timer's background thread, so it decides and then hands every view call to the
     * handler.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // 当前界面是非桌面,悬浮窗显示
            if (!isHome() && UnitSociax.isRunningForeground(getApplicationContext())&&!am.getRunningTasks(1).get(0).topActivity.getClassName().equals("com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish")) {
                // Auction flags are checked first, so the live branch is reached only when the
                // auction flags do not call for a show.
                if (!isHome() && UnitSociax.isRunningForeground(getApplicationContext()) && TCBaseAuctionActivity.needShowFloatLive && !TCBaseAuctionActivity.isShowingFloat) {
                    // The flags and instances are read again when the runnable runs, because they
                    // can change during the 50 ms delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TCAuctionLivePlayerActivity.mInstance != null && TCBaseAuctionActivity.needShowFloatLive && !TCBaseAuctionActivity.isShowingFloat) {
                                // The player is given the application context, while the publisher
                                // below is given the Application object.
                                TCAuctionLivePlayerActivity.mInstance.showFloatLive(getApplicationContext());
                            }
                            if (TCAuctionLivePublisherActivity.mInstance != null && TCBaseAuctionActivity.needShowFloatLive && !TCBaseAuctionActivity.isShowingFloat) {
                                TCAuctionLivePublisherActivity.mInstance.showFloatLive(getApplication());
                            }
                        }
                    }, 50);
                } else if (!isHome() && UnitSociax.isRunningForeground(getApplicationContext()) && TCBaseLiveActivity.needShowFloatLive && !TCBaseLiveActivity.isShowingFloat) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TCLivePlayerActivity.mInstance != null && TCBaseLiveActivity.needShowFloatLive && !TCBaseLiveActivity.isShowingFloat) {
                                TCLivePlayerActivity.mInstance.showFloatLive(getApplicationContext());
                            }
                            if (TCLivePublisherActivity.mInstance != null && TCBaseLiveActivity.needShowFloatLive && !TCBaseLiveActivity.isShowingFloat) {
                                TCLivePublisherActivity.mInstance.showFloatLive(getApplication());
                            }
                        }
                    }, 50);
                }
            } else {
                // Reached on the home screen, when the app is in the background or when the
                // recharge screen is on top; this repeats on every 500 ms tick, so the hide and
                // stop calls must tolerate running again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TCAuctionLivePlayerActivity.mInstance != null) {
                            TCAuctionLivePlayerActivity.mInstance.hideFloatLive();
                        }
                        if (TCAuctionLivePublisherActivity.mInstance != null) {
                            TCAuctionLivePublisherActivity.mInstance.stopFloatVideo();
                        }
                        if (TCLivePlayerActivity.mInstance != null) {
                            TCLivePlayerActivity.mInstance.hideFloatLive();
                        }
                        if (TCLivePublisherActivity.mInstance != null) {
                            TCLivePublisherActivity.mInstance.stopFloatVideo();
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * True when the top task's package handles the HOME intent. An empty running-task list also
     * counts as home.
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // With no task information there is nothing to compare, so the float stays hidden.
        if (rti == null || rti.isEmpty()) {
            return true;
        }
        // The launcher list is queried again on every call, and run calls isHome up to three times
        // per tick.
        List<String> homeList = getHomes();
        // Only package names are compared, so any activity from a launcher package counts as home.
        return homeList.contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * Collects the package of each activity that resolves MAIN with HOME and MATCH_DEFAULT_ONLY. A
     * package can appear more than once, which does not affect contains, and an empty result makes
     * isHome false whenever tasks exist.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
}
