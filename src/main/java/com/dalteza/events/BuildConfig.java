package com.dalteza.events;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalteza.events";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.53001.13";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
