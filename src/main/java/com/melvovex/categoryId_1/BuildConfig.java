package com.melvovex.categoryId_1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvovex.categoryId_61";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "categoryId_61";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "4.0.0";
  public static final String AppID = "";
  public static final String MmerchantID = "";
  public static final String API_KEY = "";
  public static final String AppSecret = "";
}
