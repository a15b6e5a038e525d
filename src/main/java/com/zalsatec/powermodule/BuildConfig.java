package com.zalsatec.powermodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.powermodule";
  public static final String BUILD_TYPE = "custom";
    @Deprecated
    public static final String APPLICATION_ID = "com.zalsatec.powermodule";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
    public static final boolean isRelease = true;
}
