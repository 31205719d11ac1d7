package com.dordeno.yulin.utils;

/**
 * The same settings store as {@link com.dordeno.yulin.t4.android.video.PreferenceUtils}, under
 * the name some screens import. Every member is inherited, so both names read and write the
 * same keys of the same file.
 */
public class PreferenceUtils extends com.dordeno.yulin.t4.android.video.PreferenceUtils {

    private PreferenceUtils() {
    }
}
