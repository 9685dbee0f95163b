package com.jx885.reward;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jx885.reward";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oss";
  public static final int VERSION_CODE = 2112151;
  public static final String VERSION_NAME = "2.9.7";
  public static final String AppId = "jpcyjl";
  public static final String HttpDNSAccountId = "YOUR_HTTPDNS_ACCOUNT_ID";
  public static final String HttpDNSSecretkey = "YOUR_HTTPDNS_SECRET_KEY";
  public static final String SecretKey = "YOUR_SECRET_KEY";
  public static final String SecretKeyLrjk = "YOUR_SECRET_KEY_LRJK";
}
