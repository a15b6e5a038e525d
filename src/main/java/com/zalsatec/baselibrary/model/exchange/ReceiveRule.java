/*
 * Describes one receive rule as a Serializable bean of String fields plus one int receivePathType,
 * with accessors that only read or write each field.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

public class ReceiveRule implements Serializable {
    private String ctime;
    private String id;
    private String member;
    private String mtime;
    /**
     * path, receiveNeid and receiveNsid are stored independently, and setting one never updates
     * the others.
     */
    private String path;
    private String receiveNeid;
    private String receiveNsid;
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int receivePathType;
    /**
     * sendNamespace is a String here but an int on ExchangeRecord. Matching a rule to a record
     * needs a conversion such as Integer.parseInt, which turns "12" into 12 and throws
     * NumberFormatException for non-numeric or null text.
     */
    private String sendNamespace;

    public String getCtime() {
        return this.ctime;
    }

    public String getId() {
        return this.id;
    }

    public String getMember() {
        return this.member;
    }

    public String getMtime() {
        return this.mtime;
    }

    public String getPath() {
        return this.path;
    }

    public String getReceiveNeid() {
        return this.receiveNeid;
    }

    public String getReceiveNsid() {
        return this.receiveNsid;
    }

    public int getReceivePathType() {
        return this.receivePathType;
    }

    public String getSendNamespace() {
        return this.sendNamespace;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReceiveNeid(String receiveNeid) {
        this.receiveNeid = receiveNeid;
    }

    public void setReceiveNsid(String receiveNsid) {
        this.receiveNsid = receiveNsid;
    }

    public void setReceivePathType(int receivePathType) {
        this.receivePathType = receivePathType;
    }

    public void setSendNamespace(String sendNamespace) {
        this.sendNamespace = sendNamespace;
    }
}
