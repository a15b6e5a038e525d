/*
 * Describes one exchange rule as a Serializable bean. It holds approval settings (approve,
 * approveId, approvers), a cycle value with a cycleType, an ExchangeChannel, file size and file
 * type limits with a fileTypeLimitType, a NameEntry and a namespaceType. Each accessor only reads
 * or writes its own field. Exchange keeps these rules in its manual, timer and timer-cancel lists.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

public class ExchangeRule implements Serializable {
    /**
     * The int fields approve, cycle, cycleType, fileTypeLimitType and namespaceType default to 0
     * when never set.
     */
    private int approve;
    private String approveId;
    /**
     * Despite its plural name, approvers holds a single Approver, not a collection. setApprovers
     * takes and stores one object.
     */
    private Approver approvers;
    private int cycle;
    private int cycleType;
    private ExchangeChannel exchangeChannel;
    /**
     * Both limits are kept as Strings exactly as set. No parsing or checking happens here, so a
     * caller comparing sizes or types must interpret them itself.
     */
    private String fileSizeLimit;
    private String fileTypeLimit;
    private int fileTypeLimitType;
    private String id;
    private NameEntry nameEntry;
    private int namespaceType;

    public int getApprove() {
        return this.approve;
    }

    public String getApproveId() {
        return this.approveId;
    }

    public Approver getApprovers() {
        return this.approvers;
    }

    public int getCycle() {
        return this.cycle;
    }

    public int getCycleType() {
        return this.cycleType;
    }

    public ExchangeChannel getExchangeChannel() {
        return this.exchangeChannel;
    }

    public String getFileSizeLimit() {
        return this.fileSizeLimit;
    }

    public String getFileTypeLimit() {
        return this.fileTypeLimit;
    }

    public int getFileTypeLimitType() {
        return this.fileTypeLimitType;
    }

    public String getId() {
        return this.id;
    }

    public NameEntry getNameEntry() {
        return this.nameEntry;
    }

    public int getNamespaceType() {
        return this.namespaceType;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    /**
     * Stores the given reference as is, so a null argument clears the approvers field.
     */
    public void setApprovers(Approver approver) {
        this.approvers = approver;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public void setExchangeChannel(ExchangeChannel exchangeChannel) {
        this.exchangeChannel = exchangeChannel;
    }

    public void setFileSizeLimit(String fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public void setFileTypeLimit(String fileTypeLimit) {
        this.fileTypeLimit = fileTypeLimit;
    }

    public void setFileTypeLimitType(int fileTypeLimitType) {
        this.fileTypeLimitType = fileTypeLimitType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameEntry(NameEntry nameEntry) {
        this.nameEntry = nameEntry;
    }

    public void setNamespaceType(int namespaceType) {
        this.namespaceType = namespaceType;
    }
}
