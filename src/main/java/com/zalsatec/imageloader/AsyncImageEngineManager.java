/*
 * Routes image operations to one of ten lazily created engines, chosen by image type and by
 * whether the operation needs the network. Each engine owns a queue of up to 100 operations and
 * two worker threads. submit picks the engine, then enqueue rejects operations that isDuplicate
 * finds queued or running, drops queued operations aimed at the same target, and offers the new
 * one to the queue. Workers repeatedly call pickNextOperation, which returns the queue head when
 * every queued item can run at once and otherwise the highest-priority item. executeOperation runs
 * the operation on the worker and posts operate() to the main thread on success.
 */
package com.zalsatec.imageloader;

import com.zalsatec.baselibrary.Constants;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalsatec.image.ImageOperation;
import com.zalsatec.professionnetwork.engine.PriorityLock;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncImageEngineManager {
    private static String TAG = "ExampleApp:AsyncImageOperation";
    private static AsyncImageEngineManager localThumbEngine;
    private static AsyncImageEngineManager netThumbEngine;

    private static AsyncImageEngineManager localMediumEngine;
    private static AsyncImageEngineManager netMediumEngine;

    private static AsyncImageEngineManager localLargeEngine;
    private static AsyncImageEngineManager netLargeEngine;

    private static AsyncImageEngineManager gifEngine;

    private static AsyncImageEngineManager localGifEngine;

    private static AsyncImageEngineManager noteEngine;
    private static AsyncImageEngineManager selfDefinedEngine;
    /**
     * Counts engines constructed across all types and is embedded in worker thread names; the
     * third engine created names its threads "<name>-3-0" and "<name>-3-1".
     */
    private static int engineCount = 0;

    /**
     * Guards multi-step reads and removals on workQueue: enqueue and isDuplicate take it with
     * priorityHold, while workers take it with normalHold in pickNextOperation.
     */
    private PriorityLock lock = new PriorityLock();

    /**
     * Number of this engine's workers not currently executing; it starts at 2 to match
     * startWorkers(2, ...), and each worker decrements it before executeOperation and increments
     * it afterwards.
     */
    private AtomicInteger availableResources = new AtomicInteger(2);
    protected ArrayList<WorkerThread> workers = new ArrayList<WorkerThread>();

    /**
     * Bounded at 100; offer in enqueue returns false instead of blocking when the queue is full.
     */
    private ArrayBlockingQueue<ImageOperation> workQueue = new ArrayBlockingQueue<ImageOperation>(100);

    /**
     * The counter is incremented before startWorkers so the new threads' names carry this engine's
     * number; the workers start immediately, and an engine is never stopped.
     */
    protected AsyncImageEngineManager(String name) {
        engineCount++;
        startWorkers(2, name);
    }

    /**
     * Lazy singleton; because the getter is static synchronized on the class, two callers cannot
     * both construct an engine and start two sets of workers. The other engine getters follow the
     * same pattern.
     */
    protected synchronized static AsyncImageEngineManager getLocalMediumEngine() {//本地中图
        if (localMediumEngine == null) {
            localMediumEngine = new AsyncImageEngineManager("Async_Local_Medium_Image_Engine");
        }
        return localMediumEngine;
    }

    /**
     * Example: a MEDIUM operation whose needAccessNet() is false goes to the local medium engine.
     * NOTE operations ignore needAccessNet, and any unmatched type falls through to the
     * self-defined engine. The boolean returned by enqueue is discarded.
     */
    public static void submit(ImageOperation operation) {
        if (operation.getImageType() == Constants.IMAGE_LOAD_TYPE_SMALL) {//缩略图
            if (operation.needAccessNet()) {
                AsyncImageEngineManager.getNetThumbEngine().enqueue(operation);
            } else {
                AsyncImageEngineManager.getLocalThumbEngine().enqueue(operation);
            }
        } else if (operation.getImageType() == Constants.IMAGE_LOAD_TYPE_MEDIUM) {//中图
            if (operation.needAccessNet()) {
                AsyncImageEngineManager.getNetMediumEngine().enqueue(operation);
            } else {
                AsyncImageEngineManager.getLocalMediumEngine().enqueue(operation);
            }
        } else if (operation.getImageType() == Constants.IMAGE_LOAD_TYPE_LARGE) {//大图
            if (operation.needAccessNet()) {
                AsyncImageEngineManager.getNetLargeEngine().enqueue(operation);
            } else {
                AsyncImageEngineManager.getLocalLargeEngine().enqueue(operation);
            }
        } else if (operation.getImageType() == Constants.IMAGE_LOAD_TYPE_GIF) {//gif
            if (operation.needAccessNet()) {
                AsyncImageEngineManager.getGifEngine().enqueue(operation);
            } else {
                AsyncImageEngineManager.getLocalGifEngine().enqueue(operation);
            }
        } else if (operation.getImageType() == Constants.IMAGE_LOAD_TYPE_NOTE) {//note
            AsyncImageEngineManager.getNoteEngine().enqueue(operation);
        } else {
            AsyncImageEngineManager.getSelfDefinedEngine().enqueue(operation);
        }
    }

    protected synchronized static AsyncImageEngineManager getGifEngine() {
        if (gifEngine == null) {
            gifEngine = new AsyncImageEngineManager("Async_Gif_Image_Engine");
        }
        return gifEngine;
    }

    protected synchronized static AsyncImageEngineManager getNetLargeEngine() {
        if (netLargeEngine == null) {
            netLargeEngine = new AsyncImageEngineManager("Async_Net_Large_Image_Engine");
        }
        return netLargeEngine;
    }

    protected synchronized static AsyncImageEngineManager getNetMediumEngine() {//网络中图
        if (netMediumEngine == null) {
            netMediumEngine = new AsyncImageEngineManager("Async_Net_Medium_Image_Engine");
        }
        return netMediumEngine;
    }

    protected synchronized static AsyncImageEngineManager getNetThumbEngine() {
        if (netThumbEngine == null) {
            netThumbEngine = new AsyncImageEngineManager("Async_Net_Thumb_Image_Engine");
        }
        return netThumbEngine;
    }

    protected synchronized static AsyncImageEngineManager getNoteEngine() {
        if (noteEngine == null) {
            noteEngine = new AsyncImageEngineManager("Async_Note_Image_Engine");
        }
        return noteEngine;
    }

    /**
     * Returns null when the queue is empty, which makes the calling worker block in take(). When
     * the queue holds no more items than there are free workers, the head is taken in FIFO order.
     * Otherwise the snapshot is scanned, and the candidate is replaced only by an item whose
     * priority compares strictly greater, so the earliest-queued item wins among equal priorities.
     * Example: with queue [A low, B high, C high] and one free worker, B is picked.
     */
    private ImageOperation pickNextOperation() {
        ImageOperation candidate = null;
        try {
            lock.normalHold();
            if (workQueue.isEmpty()) {
                Log.d(TAG, "empty work item queue.");
                return null;
            }
            // Example: 2 queued and 2 free means both can start now, so the priority scan is
            // skipped.
            if (workQueue.size() <= availableResources.get()) {
                Log.d(TAG, "enough resource for " + workQueue.size() + " work items, available:" + availableResources.get());
                return workQueue.remove();
            }

            ImageOperation[] queued = workQueue.toArray(new ImageOperation[0]);
            for (int i = 0; i < queued.length; ++i) {
                ImageOperation operation = queued[i];
                if (candidate == null) {
                    candidate = operation;
                    Log.d(TAG, "candidate initially picked: " + candidate);
                    continue;
                }
                IAsyncOperation.OperationPriority priority = candidate.getPriority();
                if (operation.getPriority().compareTo(priority) <= 0) {
                    continue;
                }
                Log.d(TAG, "candidate changed, old: " + candidate + ", new: " + operation);
                candidate = operation;
            }
            Log.d(TAG, "candidate :" + candidate + " , picked in [" + Arrays.toString(queued) + "]");
            // remove returns false if the candidate has left the queue since the snapshot; the
            // worker then gets null and falls back to take().
            if (!workQueue.remove(candidate)) {
                Log.d(TAG, "exception in removal: " + candidate);
                return null;
            }
        } finally {
            // Released in finally so that each early return also unlocks.
            lock.release();
        }
        return candidate;
    }

    protected synchronized static AsyncImageEngineManager getSelfDefinedEngine() {
        if (selfDefinedEngine == null) {
            selfDefinedEngine = new AsyncImageEngineManager("Async_Self_Defined_Image_Engine");
        }
        return selfDefinedEngine;
    }

    protected synchronized static AsyncImageEngineManager getLocalGifEngine() {
        if (localGifEngine == null) {
            localGifEngine = new AsyncImageEngineManager("Async_Local_Gif_Image_Engine");
        }
        return localGifEngine;
    }

    protected synchronized static AsyncImageEngineManager getLocalLargeEngine() {
        if (localLargeEngine == null) {
            localLargeEngine = new AsyncImageEngineManager("Async_Local_Large_Image_Engine");
        }
        return localLargeEngine;
    }

    /**
     * Each thread is added to workers before it starts, so isDuplicate can inspect its
     * currentOperation.
     */
    private void startWorkers(int count, String name) {
        for (int i = 0; i < count; ++i) {
            Thread thread = new WorkerThread();
            thread.setName(name + "-" + engineCount + "-" + i);
            workers.add((WorkerThread) thread);
            thread.start();
        }
    }

    /**
     * Drops queued operations that the target reports as conflicting, such as older loads for the
     * same ImageView, so that only the newest request for a target waits. It is called only from
     * isDuplicate while the lock is held.
     */
    private void removeSameTargetOperations(ImageOperation target) {
        ImageOperation[] queued = workQueue.toArray(new ImageOperation[0]);
        for (int i = 0; i < queued.length; ++i) {
            if (target.conflictsWith(queued[i])) {
                workQueue.remove(queued[i]);
                Log.e(TAG, "found operation with same target imageview in queue:" + queued[i] + ", against target:" + target);
            }
        }
    }

    /**
     * Returns true when an operation for which isSame returns 0 is queued or is executing in a
     * worker. Otherwise it removes conflicting queued operations and returns false. Any exception
     * leads to the final return true, so enqueue then rejects the operation.
     */
    protected boolean isDuplicate(ImageOperation operation) {
        try {
            lock.priorityHold();
            ImageOperation[] queued = workQueue.toArray(new ImageOperation[0]);
            for (int i = 0; i < queued.length; ++i) {
                if (operation.isSame(queued[i]) != 0) {
                    continue;
                }
                Log.d(TAG, "found same operation in queue:" + queued[i] + ", against target:" + operation);
                return true;
            }
            // currentOperation is volatile and is null while a worker is idle or picking, so only
            // running operations are compared.
            for (WorkerThread worker : workers) {
                if (worker.currentOperation == null
                        || operation.isSame(worker.currentOperation) != 0) {
                    continue;
                }
                Log.d(TAG, "found same operation running:" + worker.currentOperation + ", against target:" + operation);
                return true;
            }
            removeSameTargetOperations(operation);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.release();
        }
        return true;
    }

    /**
     * The thread is renamed with the operation's simple class name while it runs and is restored
     * in finally. Exceptions from run() are printed, not propagated. status() then decides between
     * posting operate() to the main thread and calling OnErrHandling on this worker thread.
     */
    protected void executeOperation(final ImageOperation op) throws Exception {
        String origName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(origName + "-" + op.getClass().getSimpleName());
            op.run();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Thread.currentThread().setName(origName);
        }
        if (op.status() == "EXECUTED") {
            // A Handler on the main looper makes operate() run on the UI thread, after this worker
            // has moved on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Log.d(TAG, "operation: " + op);
                    op.operate();
                }
            });
        } else {
            op.OnErrHandling();
            op.status();
        }
    }

    /**
     * Returns false only for duplicates. prepare() runs on the caller's thread before the
     * operation becomes visible to workers, and true is returned once the duplicate check passes.
     */
    protected boolean enqueue(ImageOperation operation) {
        try {
            lock.priorityHold();
            ImageOperation[] queued;
            if (isDuplicate(operation)) {
                Log.d(TAG, "isSame denying:" + operation);
                return false;
            }
            operation.prepare();
            workQueue.offer(operation);
            // Queues longer than 10 are logged with their full contents as a diagnostic; they are
            // not trimmed.
            if (workQueue.size() > 10) {
                queued = workQueue.toArray(new ImageOperation[0]);
                Log.d(TAG, "too many work items:" + Arrays.asList(queued));
            }
        } finally {
            lock.release();
        }
        return true;
    }

    protected synchronized static AsyncImageEngineManager getLocalThumbEngine() {//本地缩略图
        if (localThumbEngine == null) {
            localThumbEngine = new AsyncImageEngineManager("Async_Local_Thumb_Image_Engine");
        }
        return localThumbEngine;
    }

    private class WorkerThread extends Thread {
        /**
         * Read from other threads by isDuplicate, so it is volatile.
         */
        private volatile ImageOperation currentOperation;

        /**
         * Loops until interrupted. InterruptedException from take() ends the thread, while other
         * exceptions are printed and the loop continues with the next operation.
         */
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Cleared before picking so that isDuplicate never matches the previous
                    // operation while this worker waits in take().
                    currentOperation = null;
                    currentOperation = pickNextOperation();
                    if (currentOperation == null) {
                        // take() removes the queue head without a priority scan; it is used only
                        // when picking returned nothing.
                        currentOperation = workQueue.take();
                    }
                    availableResources.decrementAndGet();
                    executeOperation(currentOperation);
                    currentOperation = null;
                    availableResources.incrementAndGet();
                    continue;
                } catch (InterruptedException ie) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
