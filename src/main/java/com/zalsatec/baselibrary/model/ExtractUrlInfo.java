/*
 * Holds host, language and pkg_t as one shared instance. The Holder class creates that instance
 * the first time getInstance is called, and the private constructor blocks any other instance.
 * Every setter call replaces a value seen by all callers.
 */
package com.zalsatec.baselibrary.model;

public class ExtractUrlInfo {

    private ExtractUrlInfo() {

    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public void setPkg_t(String pkg) {
        this.pkg_t = pkg;
    }

    public String getPkg_t() {
        return this.pkg_t;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * The JVM initializes Holder only once, on first access, so instance is created lazily and
     * exactly once.
     */
    private static class Holder {
        private static ExtractUrlInfo instance = new ExtractUrlInfo();
    }

    public static ExtractUrlInfo getInstance() {
        return Holder.instance;
    }

    private String host;

    private String language;

    private String pkg_t;

}
