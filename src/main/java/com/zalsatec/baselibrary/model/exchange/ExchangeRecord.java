/*
 * Describes one exchange record as a Serializable bean. It holds identifiers and a channel id and
 * name, creation and modification times as Strings, several int status codes, a sender and a
 * receiver as ExchangePersonnel, an approval policy wrapper, and send and receive paths. Each
 * accessor only reads or writes its own field. It also carries a checked flag that is public and
 * has its own isChecked/setChecked pair.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a record also serializes sender, receiver and approvePolicy when they are non-null.
 * ObjectOutputStream throws NotSerializableException if any of those objects, or an ApproveUid in
 * the policy list, is not serializable. No serialVersionUID is declared, so changing fields breaks
 * reading records written earlier.
 */
public class ExchangeRecord implements Serializable {
    /**
     * The int status and count fields default to 0 when never set. A record built without calling
     * their setters reports 0, which cannot be told apart from an explicit 0.
     */
    private int antivirusStatus;
    private ApprovePolicyDTO approvePolicy;
    private int approveStatus;
    private String channelId;
    private String channelName;
    private String ctime;
    private int dlpStatus;
    private int elseStatus;
    /**
     * exchangeContent is held as a String, not as an ExchangeContent object, and nothing in this
     * class converts between the two.
     */
    private String exchangeContent;
    private int filenum;
    private String id;
    private int mode;
    private String mtime;
    private ExchangePersonnel receiver;
    private int sendNamespace;
    private String sendPath;
    private ExchangePersonnel sender;
    private String serialNumber;
    private String snapshotNeid;
    /**
     * snapshotNsid is a String while sendNamespace is an int, so comparing them requires
     * converting one side.
     */
    private String snapshotNsid;
    private int status;
    private int type;
    /**
     * receivePath starts out non-null, so getReceivePath returns a String without a null check
     * until setReceivePath(null) is called.
     */
    private String receivePath = "";
    /**
     * checked is public and also has accessors, so a direct write and setChecked change the same
     * field. It is not transient, so its value travels with the record when serialized.
     */
    public boolean checked = false;

    /**
     * Wraps the approveUids list. The public field and its accessors reach the same reference,
     * which stays null until set and is stored without copying.
     */
    public static class ApprovePolicyDTO implements Serializable {
        public List<ApproveUid> approveUids;

        public List<ApproveUid> getApproveUids() {
            return this.approveUids;
        }

        public void setApproveUids(List<ApproveUid> approveUids) {
            this.approveUids = approveUids;
        }
    }

    public int getAntivirusStatus() {
        return this.antivirusStatus;
    }

    public ApprovePolicyDTO getApprovePolicy() {
        return this.approvePolicy;
    }

    public int getApproveStatus() {
        return this.approveStatus;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getCtime() {
        return this.ctime;
    }

    public int getDlpStatus() {
        return this.dlpStatus;
    }

    public int getElseStatus() {
        return this.elseStatus;
    }

    public String getExchangeContent() {
        return this.exchangeContent;
    }

    public int getFilenum() {
        return this.filenum;
    }

    public String getId() {
        return this.id;
    }

    public int getMode() {
        return this.mode;
    }

    public String getMtime() {
        return this.mtime;
    }

    public String getReceivePath() {
        return this.receivePath;
    }

    public ExchangePersonnel getReceiver() {
        return this.receiver;
    }

    public int getSendNamespace() {
        return this.sendNamespace;
    }

    public String getSendPath() {
        return this.sendPath;
    }

    public ExchangePersonnel getSender() {
        return this.sender;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getSnapshotNeid() {
        return this.snapshotNeid;
    }

    public String getSnapshotNsid() {
        return this.snapshotNsid;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setAntivirusStatus(int antivirusStatus) {
        this.antivirusStatus = antivirusStatus;
    }

    public void setApprovePolicy(ApprovePolicyDTO approvePolicyDTO) {
        this.approvePolicy = approvePolicyDTO;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDlpStatus(int dlpStatus) {
        this.dlpStatus = dlpStatus;
    }

    public void setElseStatus(int elseStatus) {
        this.elseStatus = elseStatus;
    }

    public void setExchangeContent(String exchangeContent) {
        this.exchangeContent = exchangeContent;
    }

    public void setFilenum(int filenum) {
        this.filenum = filenum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setReceivePath(String receivePath) {
        this.receivePath = receivePath;
    }

    public void setReceiver(ExchangePersonnel exchangePersonnel) {
        this.receiver = exchangePersonnel;
    }

    public void setSendNamespace(int sendNamespace) {
        this.sendNamespace = sendNamespace;
    }

    public void setSendPath(String sendPath) {
        this.sendPath = sendPath;
    }

    public void setSender(ExchangePersonnel exchangePersonnel) {
        this.sender = exchangePersonnel;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSnapshotNeid(String snapshotNeid) {
        this.snapshotNeid = snapshotNeid;
    }

    public void setSnapshotNsid(String snapshotNsid) {
        this.snapshotNsid = snapshotNsid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
