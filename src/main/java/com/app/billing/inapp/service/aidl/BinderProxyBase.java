/*
 * Base for binder proxies: a subclass takes a parcel from obtainData with the interface token
 * already written, adds its arguments, and passes it to transact, which sends it through the
 * remote binder and returns the reply with the remote's exception already checked.
 */
package com.app.billing.inapp.service.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends a proxy's calls to the remote binder. Each call's data begins with the interface token,
 * and each reply is checked for the remote's exception before the proxy reads it.
 */
public abstract class BinderProxyBase implements IInterface
{
	private final IBinder remote;
	/**
	 * Written first into every call's data; the remote side compares it before reading any
	 * argument.
	 */
	private final String descriptor;

	BinderProxyBase(IBinder remote, String descriptor)
	{
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	final Parcel obtainData()
	{
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * Recycles data. The returned reply belongs to the caller, which reads and recycles it. A
	 * failure on the remote side is thrown here, after the reply is recycled.
	 */
	final Parcel transact(int code, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		try
		{
			// Flags 0 is a normal two-way call, so reply is filled by the time transact returns.
			remote.transact(code, data, reply, 0);
			reply.readException();
		}
		catch(RemoteException | RuntimeException e)
		{
			reply.recycle();
			throw e;
		}
		finally
		{
			data.recycle();
		}
		return reply;
	}
}
