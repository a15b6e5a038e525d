/*
 * Defines a two-method callback that reports a TaskInfo's state and progress across processes over
 * Binder. Stub is the receiving side. Its asInterface hands back the local object when the binder
 * lives in the same process and a Proxy otherwise, and its onTransact turns codes 1 and 2 into
 * onStateChanged and onProgressChanged. Proxy writes the interface token, a 1 or 0 presence flag
 * and the task, then makes a blocking call and rethrows any exception the receiver reported.
 */
package com.zalsatec.baselibrary.model.trans.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalsatec.baselibrary.model.trans.TaskInfo;

public interface RawListener extends IInterface {

	void onStateChanged(final TaskInfo task)
			throws RemoteException;

	void onProgressChanged(final TaskInfo task)
			throws RemoteException;

	public abstract class Stub extends Binder implements
			RawListener {

		public Stub() {
			// Registers this object under the token string so queryLocalInterface in asInterface
			// can find it in the same process.
			this.attachInterface(this,
					"com.zalsatec.baselibrary.model.trans.internal.IRawListener");
		}

		public static RawListener asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface i = obj
					.queryLocalInterface("com.zalsatec.baselibrary.model.trans.internal.IRawListener");

			if (i != null && i instanceof RawListener)
				return (RawListener) i;
			else
				return new RawListener.Stub.Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.zalsatec.baselibrary.model.trans.internal.IRawListener");
				return true;
			case 1:
				// enforceInterface checks the token the Proxy wrote first, so a parcel built for
				// another interface is rejected.
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.IRawListener");
				final TaskInfo stateTask;
				// A 0 flag stands for a null task, matching the Proxy's writeInt(0); otherwise the
				// task body follows.
				if (0 != data.readInt())
					stateTask = TaskInfo.CREATOR
							.createFromParcel(data);
				else
					stateTask = null;
				onStateChanged(stateTask);
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.IRawListener");
				final TaskInfo progressTask;
				if (0 != data.readInt())
					progressTask = TaskInfo.CREATOR
							.createFromParcel(data);
				else
					progressTask = null;
				onProgressChanged(progressTask);
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's own handling, which covers the platform's standard
			// transactions.
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements RawListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onStateChanged(final TaskInfo task)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.IRawListener");
					if (task != null) {
						data.writeInt(1);
						task.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 1 must match case 1 in onTransact; flags 0 makes the call wait for the
					// reply, which readException then checks.
					mRemote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels come from a pool and are returned here even if the call throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onProgressChanged(final TaskInfo task)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.IRawListener");
					if (task != null) {
						data.writeInt(1);
						task.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 2 pairs with onProgressChanged in onTransact.
					mRemote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
