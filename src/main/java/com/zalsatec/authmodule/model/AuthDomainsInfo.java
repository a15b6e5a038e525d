/*
 * Plain mutable holder of five public string fields describing one domain entry.
 */
package com.zalsatec.authmodule.model;

public class AuthDomainsInfo {

    public String host;
    public String domain;
    public String dnName;
    public String timesid;
    public String type;
}
