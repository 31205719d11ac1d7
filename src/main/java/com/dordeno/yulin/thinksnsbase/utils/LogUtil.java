package com.dordeno.yulin.thinksnsbase.utils;

/**
 * The base library's name for the app's log helper {@link com.dordeno.yulin.utils.LogUtil}: every
 * member is inherited, so both log through the same switch (BuildConfig.enableLog).
 */
public class LogUtil extends com.dordeno.yulin.utils.LogUtil {

    private LogUtil() {
    }
}
