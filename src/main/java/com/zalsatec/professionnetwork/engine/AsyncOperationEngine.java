/*
 * Runs asynchronous operations on two pools of worker threads, one for operations whose
 * needAccessNet() is true and one for the rest, each created on first use and dropped by
 * shutdownEngines(). submit() rejects an operation that isSame() reports equal (0) to one already
 * queued or running, and otherwise offers it to a bounded queue of 100. Each worker first asks
 * getPrioritizedWorkItem() for an item and falls back to a blocking take(). A PriorityLock guards
 * the queue scans: submitters use priorityHold and workers use normalHold. After run(), work()
 * posts operate() to the main thread when status() matches "EXECUTED", and calls OnErrHandling()
 * otherwise.
 */
package com.zalsatec.professionnetwork.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncOperationEngine {

	private class Worker extends Thread {
		/**
		 * Volatile because tryToIntegrate reads it from submitting threads to find duplicates that
		 * are already running.
		 */
		private volatile IAsyncOperation mAsyncOperation;

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// Cleared before fetching so that a finished item is not mistaken for a
					// running one while this worker waits.
					mAsyncOperation = null;
					mAsyncOperation = getPrioritizedWorkItem();
					if (mAsyncOperation == null) {
						//没有用户优先工作项时，再从队列中取出，若队列为空，take()会阻塞直到有工作项添加
						mAsyncOperation = mAsyncOperationQueue.take();
					}
					// mAvailable counts idle workers; getPrioritizedWorkItem compares the queue
					// length against it to decide whether priority ordering matters.
					mAvailable.decrementAndGet();
					work(mAsyncOperation);
					mAsyncOperation = null;
					mAvailable.incrementAndGet();
				} catch (InterruptedException e) {
					// stop() interrupts each worker, which either wakes a blocked take() or fails
					// the isInterrupted() check, ending the loop.
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected static final int CORE_THREAD_COUNT = 5;
	private static int sEngineCount;
	private static AsyncOperationEngine sNetOperationEngine;
	private static AsyncOperationEngine sLocalOperationEngine;
	private PriorityLock mLock = new PriorityLock();

	/**
	 * Routes by needAccessNet(), so a local operation never waits behind network work; the result
	 * of submit is discarded.
	 */
	public static void submitOperation(IAsyncOperation ao) {
		if (ao.needAccessNet()) {
			getNetEngine().submit(ao);
		} else {
			getLocalEngine().submit(ao);
		}
	}

	protected static synchronized AsyncOperationEngine getNetEngine() {
		if (sNetOperationEngine == null) {
			sNetOperationEngine = new AsyncOperationEngine("Async_Net_Operation_Engine");
		}
		return sNetOperationEngine;
	}

	protected static synchronized AsyncOperationEngine getLocalEngine() {
		if (sLocalOperationEngine == null) {
			sLocalOperationEngine = new AsyncOperationEngine("Async_Local_Operation_Engine");
		}
		return sLocalOperationEngine;
	}

	public static synchronized void shutdownEngines() {
		if (sNetOperationEngine != null) {
			sNetOperationEngine.stop();
			sNetOperationEngine = null;
		}
		if (sLocalOperationEngine != null) {
			sLocalOperationEngine.stop();
			sLocalOperationEngine = null;
		}
	}

	/**
	 * Starts at CORE_THREAD_COUNT, the number of workers the named-only constructor creates.
	 */
	private AtomicInteger mAvailable = new AtomicInteger(CORE_THREAD_COUNT);
	protected ArrayList<Worker> mWorkers = new ArrayList<Worker>();
	private ArrayBlockingQueue<IAsyncOperation> mAsyncOperationQueue = new ArrayBlockingQueue<IAsyncOperation>(100);
	private static String TAG = "ZalsaTec:AsyncOperationEngine";

	protected AsyncOperationEngine(int threadCount, String threadName) {
		sEngineCount++;
		initThread(threadCount, threadName);
	}

	protected AsyncOperationEngine(String threadName) {
		sEngineCount++;
		initThread(CORE_THREAD_COUNT, threadName);
	}

	private void initThread(int threadCount, String threadName) {
		for (int i = 0; i < threadCount; i++) {
			Worker w = new Worker();
			// sEngineCount is incremented before this, so the first engine's workers are named
			// like "Async_Net_Operation_Engine-1-0" through "-1-4".
			w.setName(threadName + "-" + sEngineCount + "-" + i);
			mWorkers.add(w);
			w.start();
		}
	}

	/**
	 * 获取队列中优先级最高的工作项
	 */
	private IAsyncOperation getPrioritizedWorkItem() {
		IAsyncOperation target = null;
		try {
			mLock.normalHold();
			if (mAsyncOperationQueue.isEmpty()) {
				Log.d(TAG, "empty work item queue.");
				return null;
			}

			// With 3 queued items and 5 idle workers every item can start now, so the head is
			// taken in FIFO order; with 7 queued and 5 idle the queue is scanned for the highest
			// priority.
			if (mAsyncOperationQueue.size() <= mAvailable.get()) {
				Log.d(TAG, "enough resource for " + mAsyncOperationQueue.size() + " work items, available:" + mAvailable.get());
				target = mAsyncOperationQueue.remove();
				return target;
			}

			IAsyncOperation[] workItems = mAsyncOperationQueue.toArray(new IAsyncOperation[0]);
			target = null;
			for (int i = 0; i < workItems.length; i++) {
				IAsyncOperation wi = workItems[i];

				if (target == null) {
					target = wi;
					Log.d(TAG, "candidate initially picked: " + wi);
				} else {
					IAsyncOperation.OperationPriority previous = target.getPriority();
					IAsyncOperation.OperationPriority current = wi.getPriority();
					// Strictly greater, so among equal priorities the earliest queued item wins;
					// enum compareTo orders by declaration position.
					if (current.compareTo(previous) > 0) {
						Log.d(TAG, "candidate changed, old: " + target + ", new: " + wi);
						target = wi;
					}
				}
			}

			Log.d(TAG, "candidate :" + target + " , picked in [" + Arrays.toString(workItems) + "]");
			boolean removed = mAsyncOperationQueue.remove(target);
			// A false result returns null, and the worker then falls back to a blocking take().
			if (!removed) {
				Log.d(TAG, "exception in removal: " + target);
				return null;
			}
		} finally {
			mLock.release();
		}
		return target;
	}

	/**
	 * 尽量合并相同请求的AO
	 */
	protected boolean tryToIntegrate(IAsyncOperation ao) {

		//检查ArrayBlockingQueue中的所有item
		try {
			mLock.priorityHold();

			IAsyncOperation[] workItems = mAsyncOperationQueue.toArray(new IAsyncOperation[0]);
			for (int i = 0; i < workItems.length; i++) {
				if (ao.isSame(workItems[i]) == 0) {
					Log.d(TAG, "found same operation in queue:" + workItems[i] + ", against target:" + ao);
					return true;
				}
			}

			//还需要检查当前所有的worker指向的workitem
			for (Worker w : mWorkers) {
				if (w.mAsyncOperation != null) {
					if (ao.isSame(w.mAsyncOperation) == 0) {
						Log.d(TAG, "found same operation running:" + String.valueOf(w.mAsyncOperation) + ", against target:" + ao);
						return true;
					}
				}
			}

			return false;
		} finally {
			mLock.release();
		}
	}

	/**
	 * 添加操作到队列中,返回true表示成功
	 */
	protected boolean submit(IAsyncOperation operation) {
		try {
			mLock.priorityHold();

			if (tryToIntegrate(operation)) {
				Log.d(TAG, "isSame denying:" + operation);
				return false;
			} else {
				if (!mAsyncOperationQueue.offer(operation)) {
					Log.d(TAG, "work item queue full, denying:" + operation);
					return false;
				}

				// Logging only: the queue contents are dumped once more than 10 items are waiting.
				if (mAsyncOperationQueue.size() > 10) {
					IAsyncOperation[] ops = mAsyncOperationQueue.toArray(new IAsyncOperation[0]);
					Log.d(TAG, "too many work items:" + Arrays.asList(ops));
				}

				return true;
			}
		} finally {
			mLock.release();
		}
	}

	/**
	 * 工作线程都会执行此函数
	 */
	protected void work(final IAsyncOperation operation) throws Exception {
		String tn = Thread.currentThread().getName();
		try {
			// The thread carries the operation's class name only while it runs; the finally block
			// restores the worker's own name.
			Thread.currentThread().setName(tn + "-" + operation.getClass().getSimpleName());

			operation.run();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Thread.currentThread().setName(tn);
		}

		if (operation.status() == "EXECUTED") {
			//回调切换到主线程中执行;

			Handler handler = new Handler(Looper.getMainLooper());
			// The result callback runs on the main looper, not on the worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "operation: " + operation);
					operation.operate();
				}
			});
		} else {
			operation.OnErrHandling();
			operation.status();
		}
	}

	/**
	 * 停止引擎，每次启动，将重新初始化
	 */
	protected void stop() {
		for (Worker w : mWorkers) {
			w.interrupt();
		}

		// The lock is destroyed after every worker has been interrupted.
		mLock.destory();
	}
}
