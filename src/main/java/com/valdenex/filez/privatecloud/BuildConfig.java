package com.valdenex.filez.privatecloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdenex.filez.privatecloud";
  public static final String BUILD_TYPE = "custom";
  public static final String FLAVOR = "Private60";
  public static final int VERSION_CODE = 202211014;
  public static final String VERSION_NAME = "6.3.0.71";
  public static final boolean isRelease = true;
}
