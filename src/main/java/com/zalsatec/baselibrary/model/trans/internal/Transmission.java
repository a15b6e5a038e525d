/*
 * Defines a Binder service interface for managing TaskInfo tasks. It adds one or many tasks,
 * updates and deletes them, counts them and registers RawListener callbacks. Stub dispatches
 * transaction codes 1 to 7 in onTransact to the abstract methods, and Proxy packs each call's
 * arguments under the same code, so both switch tables must stay in step. Every call is
 * synchronous: the proxy writes the interface token, sends, and then rethrows any exception the
 * service reported before reading a result.
 */
package com.zalsatec.baselibrary.model.trans.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalsatec.baselibrary.model.trans.TaskInfo;

import java.util.List;

public interface Transmission extends IInterface {
	//添加任务列表
	void addTasks(List<TaskInfo> tasks) throws RemoteException;

	//添加任务
	void addTask2(TaskInfo task) throws RemoteException;

	//更新任务信息
	void updateTask(TaskInfo task) throws RemoteException;

	//删除任务
	void deleteTask2(String id) throws RemoteException;

	//注册状态监听
	void registerListener(RawListener listener) throws RemoteException;

	//解除注册状态监听
	void unregisterListener(RawListener listener)
			throws RemoteException;

	//获取任务数量
	int getTaskCount() throws RemoteException;

	public abstract class Stub extends Binder implements Transmission {

		public Stub() {
			// Attaching under the token string lets asInterface return this object directly when
			// caller and service share a process, with no parceling.
			this.attachInterface(this,
					"com.zalsatec.baselibrary.model.trans.internal.ITransmission");
		}

		public static Transmission asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface i = obj
					.queryLocalInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
			// Any other binder is wrapped in a Proxy, so every method call turns into a transact
			// to that binder.
			if (i != null && i instanceof Transmission)
				return (Transmission) i;
			else
				return new Transmission.Stub.Proxy(obj);

		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				return true;
			// Code 1 is deleteTask2, carrying only the id string. The code order here differs from
			// the interface's method order, so match cases against the Proxy's transact codes, not
			// the declarations.
			case 1:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				final String tid = data.readString();
				deleteTask2(tid);
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				// Reads a list written by writeTypedList in addTasks, rebuilding each element with
				// TaskInfo.CREATOR.
				final List<TaskInfo> tasks = data
						.createTypedArrayList(TaskInfo.CREATOR);
				addTasks(tasks);
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				final TaskInfo newTask;
				// Same 1/0 presence flag as the Proxy writes; 0 delivers a null task to addTask2.
				if (0 != data.readInt())
					newTask = TaskInfo.CREATOR
							.createFromParcel(data);
				else
					newTask = null;

				addTask2(newTask);
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				final TaskInfo changedTask;
				if (0 != data.readInt())
					changedTask = TaskInfo.CREATOR
							.createFromParcel(data);
				else
					changedTask = null;

				updateTask(changedTask);
				reply.writeNoException();
				return true;
			case 5:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				final RawListener removedListener;
				// The listener arrives as a binder. asInterface wraps a remote one in a
				// RawListener proxy, so callbacks on it go back to the caller's process, and a
				// null binder gives a null listener.
				removedListener = RawListener.Stub
						.asInterface(data.readStrongBinder());
				unregisterListener(removedListener);
				reply.writeNoException();
				return true;
			case 6:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				final RawListener addedListener;
				addedListener = RawListener.Stub
						.asInterface(data.readStrongBinder());
				registerListener(addedListener);
				reply.writeNoException();
				return true;
			case 7:
				data.enforceInterface("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
				// The count is written after writeNoException, the same order in which the Proxy
				// calls readException and then readInt.
				final int count = getTaskCount();
				reply.writeNoException();
				reply.writeInt(count);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements Transmission {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void addTasks(final List<TaskInfo> tasks)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					// The list is written as a typed list, matching createTypedArrayList in case
					// 2.
					data.writeTypedList(tasks);
					mRemote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void addTask2(TaskInfo task) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					// Writes 1 and the task, or just 0 for null, so the stub can tell the two
					// apart.
					if (task != null) {
						data.writeInt(1);
						task.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					mRemote.transact(3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void updateTask(TaskInfo task) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					if (task != null) {
						data.writeInt(1);
						task.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					// Code 4 routes to updateTask in onTransact.
					mRemote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void deleteTask2(final String tid) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					data.writeString(tid);
					mRemote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void registerListener(RawListener l)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					// Only the listener's binder is sent; the service side rebuilds a RawListener
					// from it with asInterface.
					data.writeStrongBinder((((l != null)) ? (l.asBinder())
							: (null)));
					mRemote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterListener(RawListener l)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					data.writeStrongBinder((((l != null)) ? (l.asBinder())
							: (null)));
					// Code 5 is unregister and 6 is register; swapping them on either side would
					// invert the two calls.
					mRemote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getTaskCount() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zalsatec.baselibrary.model.trans.internal.ITransmission");
					mRemote.transact(7, data, reply, 0);
					reply.readException();
					// The int is read only after readException, so a service-side exception is
					// thrown before any count is returned.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}
		}
	}
}
