/*
 * Holds one privilege entry for the privilege-definition list: its display name, numeric value,
 * selection and allow state.
 */
package com.zalsatec.powermodule.model;

public class PrivateDefineInfo {
  public String privilegeName;//名字
  public int privilege;//权限值
  public boolean isChecked;
  public boolean isAllow = true;

  public PrivateDefineInfo(String privilege_name, int privilege) {
    privilegeName = privilege_name;
    this.privilege = privilege;
  }
}
