package com.raltalor.housekeeping.business;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltedex.house.xiuge.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "www_shop_example";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor
  public static final String APP_CHANNEL = "RalteDex";
  public static final String DOMAIN_WWW = "service.example";
  public static final String STAT_KEY = "YOUR_STAT_KEY";
  public static final Boolean isFix = true;
}
