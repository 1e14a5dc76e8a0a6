/*
 * Base binder for the stubs; every incoming transaction throws NoSuchMethodError, so it serves no
 * remote calls.
 */
package com.app.billing.inapp.service.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BinderStub extends Binder implements IInterface
{
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	{
		throw new NoSuchMethodError();
	}
}
