package com.renrevex.diary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrevex.diary";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "V1.0.45";
  public static final int VERSION_CODE = 45;
}
