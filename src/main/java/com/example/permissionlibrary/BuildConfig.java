package com.example.permissionlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.example.permissionlibrary";
  public static final String BUILD_TYPE = "custom";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1160;
  public static final String VERSION_NAME = "11.6";
  public static final String LIBRARY_PACKAGE_NAME = "com.example.permissionlibrary";
}
