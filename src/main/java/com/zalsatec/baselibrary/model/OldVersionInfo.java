/*
 * Holds one entry of a file's version history: size, hash, path, revision, author, time,
 * milestone, what the user may do with it, and virus and protection status. It is a plain holder
 * filled through setters; Serializable lets it go into a Bundle or Intent extra. The only logic is
 * isProtected, which reads protectionStatus.
 */
package com.zalsatec.baselibrary.model;

import java.io.Serializable;

/**
 * One entry of a file's version history.
 */
public class OldVersionInfo implements Serializable {

    /**
     * A long, so sizes above the int limit of about 2.1 GB still fit.
     */
    private long bytes;
    private String hash;
    private boolean is_deleted;
    private boolean is_dir;
    /**
     * Kept as text; nothing here parses it.
     */
    private String modified;
    private String op;
    private String path;
    private String rev;
    private String root;
    private String user;
    private String version;
    /**
     * This flag and mileStone are set separately, and nothing here keeps them in step.
     */
    private boolean hasMileStone;
    private String mileStone;
    /**
     * Set by whoever fills the list; 0 until then.
     */
    private int position;
    /**
     * This and canDownload stay false until set, so an unfilled entry allows neither.
     */
    private boolean canUpload;
    private boolean canDownload;
    private boolean isVirus;
    /**
     * Has no getter; it is read only through isProtected.
     */
    private String protectionStatus;

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getHasMileStone() {
        return hasMileStone;
    }

    public void setHasMileStone(boolean hasMileStone) {
        this.hasMileStone = hasMileStone;
    }

    public String getMileStone() {
        return mileStone;
    }

    public void setMileStone(String mileStone) {
        this.mileStone = mileStone;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    /**
     * Reads the isVirus field; the setter is named setIsVirus.
     */
    public boolean isVirus() {
        return isVirus;
    }

    public void setIsVirus(boolean isVirus) {
        this.isVirus = isVirus;
    }

    public void setProtectionStatus(String protectionStatus) {
        this.protectionStatus = protectionStatus;
    }

    /**
     * A protected version may only be edited online.
     */
    public boolean isProtected() {
        // The constant is compared first, so a null status gives false: "online_edit_only" gives
        // true, null or any other text gives false.
        return "online_edit_only".equals(protectionStatus);
    }
}
