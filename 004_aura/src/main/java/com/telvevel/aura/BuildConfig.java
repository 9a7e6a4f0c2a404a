package com.telvevel.aura;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * LIBRARY_PACKAGE_NAME always equals to the application id in libraries.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.telvevel.aura";
  public static final String LIBRARY_PACKAGE_NAME = "com.telvevel.aura";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10502;
  public static final String VERSION_NAME = "1.5.2";
  public static final String FLAVOR = "";
}
