/*
 * Lazily creates one process-wide manager that binds to TransmissionService and forwards task
 * commands (add, pause, cancel, count, storage root) over the ITransmission binder. Binding starts
 * in the constructor, and mTransmission stays null until onServiceConnected runs. Any forwarded
 * call made before then throws, is caught and logged, and has no effect; getTaskCount returns 0 in
 * that case. The storage root is cached so it can be replayed on connection, and the shared
 * InternalRawListener is attached to the service at connect time.
 */
package com.zalsatec.transmission.trans;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.internal.ITransmission;
import com.zalsatec.transmission.internal.InternalRawListener;
import com.zalsatec.transmission.internal.TransmissionService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransmissionManager implements ServiceConnection {
  private static final String TAG = "TransmissionManager";
  /**
   * Cleared by destroy (when the counter reaches zero) and by onServiceDisconnected, so the next
   * getInstance builds a new instance that binds again.
   */
  private static TransmissionManager sManager;

  /**
   * The same object is added to and removed from the service, so task listeners can be registered
   * before the binder connects.
   */
  private InternalRawListener mInternalRawListener = new InternalRawListener();
  private Context mContext;
  private ITransmission mTransmission;
  private String mDownloadingRootFolder;
  private AtomicInteger mRetainCounter = new AtomicInteger(0);

  private TransmissionManager() {
    initialize();
  }

  /**
   * Synchronized so that concurrent first calls create and bind only one instance.
   */
  public synchronized static TransmissionManager getInstance() {
    if (sManager == null) {
      sManager = new TransmissionManager();
    }

    return sManager;
  }

  private void initialize() {
    // Incremented once per construction; destroy decrements it and tears down only when it reaches
    // zero.
    mRetainCounter.incrementAndGet();
    mContext = ContextBase.getInstance();
    if (!isInitialized()) {
      // BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously in
      // onServiceConnected.
      mContext.bindService(new Intent(mContext, TransmissionService.class), this, Context.BIND_AUTO_CREATE);
    }
  }

  public boolean isInitialized() {
    return mTransmission != null;
  }

  public void destroy(boolean shutdown) {
    // After onServiceDisconnected has nulled mContext, destroy does nothing.
    if (mContext == null) {
      return;
    }

    try {
      // Any exception from unbinding is logged, and the counter is still decremented below.
      mContext.unbindService(this);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }

    if (mRetainCounter.decrementAndGet() == 0) {
      mInternalRawListener.clearReference();
      mTransmission = null;
      sManager = null;
      if (shutdown) {
        mContext.stopService(new Intent(mContext, TransmissionService.class));
      }
    }
  }

  public void setRootStorageDirectory(String dir) {
    // Stored before the remote call, so a directory set while unbound is applied later by
    // onServiceConnected.
    mDownloadingRootFolder = dir;

    try {
      mTransmission.setRootStorageDirectory(dir);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void registerTaskListener(TaskListener listener) {
    try {
      mInternalRawListener.registerTaskListener(listener);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void unregisterTaskListener(TaskListener listener) {
    try {
      mInternalRawListener.unregisterTaskListener(listener);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void addTask(List<TaskInfo> task) {
    try {
      mTransmission.addTask(task);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void pauseTask(TaskInfo taskInfo) {
    try {
      mTransmission.pauseTask(taskInfo);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void cancelTask(TaskInfo taskInfo) {
    try {
      mTransmission.cancelTask(taskInfo);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public int getTaskCount() {
    try {
      return mTransmission.getTaskCount();
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
      return 0;
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    mTransmission = ITransmission.Stub.asInterface(service);
    try {
      // Replays the storage root cached by setRootStorageDirectory before the listener is
      // attached.
      if (mDownloadingRootFolder != null) {
        mTransmission.setRootStorageDirectory(mDownloadingRootFolder);
      }

      mTransmission.addRawListener(mInternalRawListener);
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    try {
      // Only RemoteException is caught here; the unbind below runs after the local references are
      // dropped.
      mTransmission.removeRawListener(mInternalRawListener);
    } catch (RemoteException e) {
      // ignore
    }
    mInternalRawListener.clearReference();
    mTransmission = null;
    try {
      mContext.unbindService(this);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    // With the context and singleton cleared, later destroy calls on this instance return early,
    // and getInstance creates a fresh binding.
    mContext = null;
    sManager = null;
  }
}
