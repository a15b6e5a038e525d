package com.lm.artifex.mupdfdemo;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	@Deprecated
	public static final String APPLICATION_ID = "com.lm.artifex.mupdfdemo";
	public static final String BUILD_TYPE = "custom";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 3;
	public static final String VERSION_NAME = "1.2";
	public static final String LIBRARY_PACKAGE_NAME = "com.lm.artifex.mupdfdemo";
}
