/*
 * Serializable wrapper for one ApproveUid list. The setter keeps the given list itself, not a
 * copy, and the list is null until set.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.util.List;
import java.io.Serializable;

/**
 * The approvers of an exchange rule.
 */
public class Approver implements Serializable {
    private List<ApproveUid> approveUids;

    public List<ApproveUid> getApproveUids() {
        return approveUids;
    }

    public void setApproveUids(List<ApproveUid> approveUids) {
        this.approveUids = approveUids;
    }
}
