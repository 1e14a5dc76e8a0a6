/*
 * Turns an IBinder into the billing interface: a local implementation is returned directly, any
 * other binder is wrapped in a Proxy, and null gives null.
 */
package com.app.billing.inapp.service.aidl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class Stub extends BinderStub implements IInAppBillingService
{
	public static IInAppBillingService asInterface(IBinder obj)
	{
		if(obj == null)
			return null;

		IInterface iInterface = obj.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
		return iInterface instanceof IInAppBillingService ? (IInAppBillingService)iInterface : new Proxy(obj);
	}
}
