package com.zalsatec.model.account;

/**
 * A sign-in domain the server offers: its display name and the timesid sent with the login.
 */
public class Account {
    public String name;
    public String timesId;
}
