/*
 * A named permission value with selected and enabled flags, enabled by default.
 */
package com.zalsatec.powermodule.model;

/**权限标签
 */
public class PermissionItem {
    public PermissionItem(String name, int permission) {
        this.name = name;
        this.permission = permission;
    }
    public boolean isSelected;

    public boolean isEnabled = true;

    public String name;

    public int permission;

}
