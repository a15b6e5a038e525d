/*
 * Plain holder of two public strings, name and introduce, with no behavior.
 */
package com.zalsatec.baselibrary.model.impower;

public class PrivilegeIntroduce {
    public String name;
    public String introduce;
}
