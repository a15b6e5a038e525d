package app.common.permission;

import android.Manifest;

/**
 * Stand-in for PermissionGroups (app.common.permission, outside code the first commit does not
 * hold): the permissions a feature asks for together.
 */
public class PermissionGroups {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
