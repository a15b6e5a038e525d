/*
 * Plain holder for two public strings, first and second.
 */
package com.zalsatec.authmodule.model;

public class LoginPair {
    public String first;
    public String second;

}
