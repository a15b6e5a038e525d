package com.zalsatec.transmission.internal;

/**
 * Callbacks for each lifecycle transition of a transmission task. TransmissionTask calls them in
 * declaration order for pause, wait, cancel, failure, finish, start and progress; TransmissionHandler
 * gives each its state (8, 2, 32, 64, 16, 4 and progress).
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
