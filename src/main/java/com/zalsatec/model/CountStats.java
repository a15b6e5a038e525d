/*
 * Plain holder for three task tallies: pending, done and failed.
 */
package com.zalsatec.model;

public class CountStats {
    public int pendingCount;
    public int doneCount;
    public int failedCount;
}
