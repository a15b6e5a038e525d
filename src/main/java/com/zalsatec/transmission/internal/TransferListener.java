package com.zalsatec.transmission.internal;

/**
 * Callbacks for each lifecycle transition of a transmission task.
 */
public interface TransferListener {
    void onTaskAdded(TransmissionTask task);

    void onTaskStarted(TransmissionTask task);
    void onTaskPaused(TransmissionTask task);
    void onTaskResumed(TransmissionTask task);
    void onTaskCancelled(TransmissionTask task);

    void onTaskCompleted(TransmissionTask task);
    void onTaskFailed(TransmissionTask task);
}
