package com.zaltezo.consumerstore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zaltezo.consumerstore";
  public static final String BUILD_TYPE = "release_ym";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "1.0.0.72";
  // Fields from build type: release_ym
  public static final String URL_HOST = "https://www.shop.example/index.php/";
  public static final String URL_PICTURE = "https://www.shop.example/";
}
