package com.zalsatec.baselibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.baselibrary";
  @Deprecated
  public static final String APPLICATION_ID = "com.zalsatec.baselibrary";
  public static final String BUILD_TYPE = "custom";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ENV_VARIABLE = "private60";
}
