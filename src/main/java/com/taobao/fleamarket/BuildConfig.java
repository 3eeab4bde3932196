package com.taobao.fleamarket;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taobao.fleamarket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "231200";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "3.2.3";
}
