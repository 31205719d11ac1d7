package com.dordeno.yulin.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dordeno.yulin.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dordeno";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "7.0.15";
  public static final boolean enableLog = false;
}
