/*
 * Provides a reentrant lock built on the object's own monitor, in which threads waiting in
 * priorityHold are let in before threads waiting in normalHold whenever the lock falls free. Each
 * hold must be paired with a release by the same thread, and after destory no thread waits any
 * longer.
 */
package com.zalsatec.professionnetwork.engine;

/**
 * 可重入锁：等待中的 priorityHold 先于 normalHold 获得锁。
 * 引擎提交操作时用 priorityHold，工作线程取操作时用 normalHold。
 */
public class PriorityLock {
    /**
     * Owning thread, or null while the lock is free; mHoldCount counts that owner's nested holds.
     */
    private Thread mOwner;
    private int mHoldCount;
    /**
     * Number of threads now inside priorityHold; the finally block lowers it even if hold throws.
     */
    private int mPriorityWaiting;
    private boolean mDestroyed;

    public synchronized void priorityHold() {
        mPriorityWaiting++;
        try {
            hold(false);
        } finally {
            mPriorityWaiting--;
        }
    }

    public synchronized void normalHold() {
        hold(true);
    }

    private void hold(boolean yieldToPriority) {
        Thread current = Thread.currentThread();
        boolean interrupted = false;
        // Waits while another thread owns the lock, or while it is free but a normal caller must
        // yield to waiting priority callers. Example: owner null, mPriorityWaiting 1; normalHold
        // waits, while priorityHold goes ahead. Once destroyed, nothing waits.
        while (!mDestroyed && mOwner != null && mOwner != current
                || !mDestroyed && mOwner == null && yieldToPriority && mPriorityWaiting > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // 记下中断，拿到锁后恢复，工作线程随后在 take() 中结束
                interrupted = true;
            }
        }
        // A new owner starts its count at zero; a reentrant hold by the current owner only adds
        // one.
        if (mOwner != current) {
            mOwner = current;
            mHoldCount = 0;
        }
        mHoldCount++;
        // An interrupt caught while waiting is set again here, once the lock is held.
        if (interrupted) {
            current.interrupt();
        }
    }

    public synchronized void release() {
        // A release by a thread that does not own the lock is ignored.
        if (mOwner != Thread.currentThread()) {
            return;
        }
        // Only the last release frees the lock; notifyAll wakes both kinds of waiters, since they
        // share one monitor.
        if (--mHoldCount == 0) {
            mOwner = null;
            notifyAll();
        }
    }

    /**
     * 引擎停止后不再阻塞任何线程
     */
    public synchronized void destory() {
        // The flag is never cleared, so the lock stays open to all threads from now on.
        mDestroyed = true;
        notifyAll();
    }
}
