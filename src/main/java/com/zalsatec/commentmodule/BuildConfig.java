package com.zalsatec.commentmodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "custom";
  public static final String FLAVOR = "";
  public static final boolean isRelease = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.commentmodule";
  @Deprecated
  public static final String APPLICATION_ID = "com.zalsatec.commentmodule";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
