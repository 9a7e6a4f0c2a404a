package com.telvevel.aura;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvevel.aura";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5092149;
  public static final String VERSION_NAME = "1.0.0-5092149";
}
