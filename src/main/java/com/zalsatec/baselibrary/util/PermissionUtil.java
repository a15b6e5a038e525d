package com.zalsatec.baselibrary.util;

import android.Manifest;

/**
 * Runtime permissions that screens ask for together.
 */
public class PermissionUtil {

    /**
     * Reading incoming SMS lets the second-factor screen fill in the code it receives.
     */
    public static final String[] SMS_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
}
