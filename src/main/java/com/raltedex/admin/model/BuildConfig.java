package com.raltedex.admin.model;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltedex.admin.model";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "www_shop_example";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor
  public static final String DOMAIN_WWW = "shop.example";
}
