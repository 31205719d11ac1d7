package com.dordeno.yulin.testsupport;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityWeiXinSign;
import com.dordeno.yulin.t4.android.wallet.ActivityBindBankCardAboutWX;
import com.dordeno.yulin.t4.unit.ButtonUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.tools.DoubleUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Priority;

/**
 * All tests run in one JVM. Robolectric resets its own state after each test, but not the app's:
 * this hook (a shadow provider without shadows, src/test/resources/META-INF/services; its highest
 * priority makes its reset run first, while the test's screens and looper are still in place) stops
 * what the test leaves running, so the next test starts clean:
 * - the screens the test left open are paused, stopped and destroyed, newest first (with them goes
 *   what they undo on destroy: EventBus registrations, timers, listeners);
 * - calls still in flight (OkHttp, loopj or HttpURLConnection threads) are waited for, so their replies
 *   are posted into this test's main looper, which Robolectric then empties, not into the next test's;
 * - EventBus.getDefault() (one per JVM) forgets the subscribers still left and its sticky events;
 * - the static double-tap guards start afresh, as in a new process (else the next test's first tap,
 *   within 0.8-2 s of this test's, is dropped), and the picture picker forgets the result listener of
 *   this test's screen (a dropped "open the picker" tap would hand the next test's picture to it);
 * - FileProvider forgets its roots, which hold this test's data directory (else the next test's
 *   camera file, in its own data directory, is outside every root).
 */
@Priority(Integer.MAX_VALUE)
public final class CleanEnd implements ShadowProvider {

    /** Longest wait for the test's calls in flight. */
    private static final long CALLS_TIMEOUT_MS = 5_000;

    private static final EnumSet<Stage> STARTED = EnumSet.of(Stage.STARTED, Stage.RESTARTED, Stage.RESUMED, Stage.PAUSED);

    @Override
    public void reset(ClassTracker classTracker) {
        destroyLeftScreens();
        awaitCallsInFlight();
        forgetSubscribers();
        forgetTaps();
        forgetFileRoots();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }

    private static void destroyLeftScreens() {
        List<Activity> left = new ArrayList<>();
        List<Stage> stages = new ArrayList<>();
        try {
            for (Stage stage : Stage.values()) {
                if (stage != Stage.DESTROYED && stage != Stage.PRE_ON_CREATE) {
                    for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                        left.add(activity);
                        stages.add(stage);
                    }
                }
            }
        } catch (IllegalStateException noScreens) {
            return; // no instrumentation was set up
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = left.size() - 1; i >= 0; i--) {
            Activity activity = left.get(i);
            Stage stage = stages.get(i);
            try {
                activity.finish();
                if (stage == Stage.RESUMED) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (STARTED.contains(stage)) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            } catch (Throwable e) {
                System.err.println("CleanEnd: " + activity.getClass().getName() + " did not close cleanly: " + e);
            }
        }
    }

    /** Waits until no thread is in an HTTP call (nor handing its reply on), at most CALLS_TIMEOUT_MS. */
    private static void awaitCallsInFlight() {
        long end = System.currentTimeMillis() + CALLS_TIMEOUT_MS;
        while (System.currentTimeMillis() < end && callInFlight()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static boolean callInFlight() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("sun.net.httpserver.")) {
                    break; // the stand-in server's side
                }
                if (c.startsWith("okhttp3.RealCall") || c.startsWith("com.loopj.android.http.AsyncHttpRequest")
                        || c.equals("sun.net.www.protocol.http.HttpURLConnection")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void forgetTaps() {
        PictureSelectionConfig.destroy();
        zero(DoubleUtils.class, "lastClickTime");
        zero(ButtonUtils.class, "lastClickTime");
        zero(UnitSociax.class, "lastStrikeClickTime");
        zero(ActivityBindBankCardAboutWX.class, "lastClickTime");
        zero(ActivityWeiXinSign.class, "lastClickTime");
    }

    private static void zero(Class<?> owner, String staticLong) {
        try {
            Field field = owner.getDeclaredField(staticLong);
            field.setAccessible(true);
            field.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getName() + " without static " + staticLong, e);
        }
    }

    private static void forgetFileRoots() {
        try {
            Field field = FileProvider.class.getDeclaredField("sCache");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FileProvider without sCache", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void forgetSubscribers() {
        EventBus bus = EventBus.getDefault();
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<Object, ?>) field.get(bus)).keySet())) {
                bus.unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("EventBus without typesBySubscriber", e);
        }
        bus.removeAllStickyEvents();
    }
}
