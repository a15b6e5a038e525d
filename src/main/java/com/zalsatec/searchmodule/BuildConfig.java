package com.zalsatec.searchmodule;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.zalsatec.searchmodule";
    public static final String BUILD_TYPE = "custom";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.zalsatec.searchmodule";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean isRelease = true;

    public BuildConfig() {
    }
}
