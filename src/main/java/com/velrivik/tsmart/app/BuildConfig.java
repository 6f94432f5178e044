package com.velrivik.tsmart.app;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velrivik.newcloudwarm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "envRelease";
  public static final int VERSION_CODE = 985;
  public static final String VERSION_NAME = "2.3.5";
  public static final int HOST_TYPE = 3;
}
