/*
 * Holds the login token, user name and user ID in one process-wide object. getInstance always
 * returns that same object.
 */
package com.zalsatec.baselibrary.model;

public class ServerConfig {
    private String token;

    private String userName;

    private String userId;

    public String getToken() {
        return token;
    }

    public static ServerConfig getInstance() {
        return SingletonHolder.instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The JVM creates the instance once, the first time getInstance touches this holder class, and
     * class initialization makes that step thread-safe.
     */
    private static class SingletonHolder {
        private static ServerConfig instance = new ServerConfig();
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    private ServerConfig() {

    }

}
