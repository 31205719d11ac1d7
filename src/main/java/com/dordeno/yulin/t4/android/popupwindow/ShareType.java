/*
 * Source-only annotation with no members.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
}
