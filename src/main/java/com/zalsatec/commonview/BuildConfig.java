package com.zalsatec.commonview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.commonview";
  @Deprecated
  public static final String APPLICATION_ID = "com.zalsatec.commonview";
  public static final String BUILD_TYPE = "custom";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
