/*
 * Client-side marshalling for the billing service. Each method fills a parcel from obtainData with
 * its arguments in a fixed order, sends it through transact with its own transaction code, then
 * reads the single result from the returned parcel and recycles it. The write order and the codes
 * must match what the remote end reads, because a parcel is read back strictly in sequence;
 * adding, dropping or reordering a write shifts every later field. Where a method has no version
 * parameter, a fixed int fills the first slot instead.
 */
package com.app.billing.inapp.service.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class Proxy extends BinderProxyBase implements IInAppBillingService
{
	/**
	 * The descriptor string goes to the base, and Stub.asInterface queries the same string. The
	 * constructor is package-private, so only classes in this package create proxies.
	 */
	Proxy(IBinder remote)
	{
		super(remote, "com.android.vending.billing.IInAppBillingService");
	}

	@Override
	public final int isBillingSupported(int apiVer, String pkgName, String type) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(apiVer);
		parcel.writeString(pkgName);
		parcel.writeString(type);
		// transact returns the reply parcel, which replaces the data reference; the returned
		// parcel is read and then recycled here.
		parcel = transact(1, parcel);
		int result = parcel.readInt();
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getBuyIntent(int apiVer, String pkgName, String sku, String type, Bundle extra) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(apiVer);
		parcel.writeString(pkgName);
		parcel.writeString(sku);
		parcel.writeString(type);
		// A null string fills a slot between type and extra; dropping it would move extra one
		// field earlier on the remote side.
		parcel.writeString(null);
		ParcelHelper.writeTyped(parcel, extra);
		parcel = transact(8, parcel);
		// readTyped rebuilds the reply with Bundle.CREATOR, and the cast expects the reply to hold
		// a Bundle.
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getSkuDetails(String pkgName, String type, Bundle skuIds) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(3);
		parcel.writeString(pkgName);
		parcel.writeString(type);
		ParcelHelper.writeTyped(parcel, skuIds);
		parcel = transact(2, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getPurchaseExtras(String pkgName, String sku, Bundle purchaseBundle, Bundle flags) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(10);
		parcel.writeString(pkgName);
		parcel.writeString(sku);
		ParcelHelper.writeTyped(parcel, purchaseBundle);
		ParcelHelper.writeTyped(parcel, flags);
		// Codes 901 and 902 sit apart from the 1 to 11 used by the other calls, but each must
		// still match its remote handler.
		parcel = transact(901, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getPurchases(String pkgName, String type, String cToken) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(3);
		parcel.writeString(pkgName);
		parcel.writeString(type);
		parcel.writeString(cToken);
		parcel.writeString(null);
		parcel = transact(3, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getSubscriptionIntent(String pkgName, String sku, String type, Bundle extra) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(9);
		parcel.writeString(pkgName);
		parcel.writeString(sku);
		parcel.writeString(type);
		ParcelHelper.writeTyped(parcel, extra);
		parcel = transact(11, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getSkuDetailsBundle(String pkgName, List skuList, String type, String cToken) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(5);
		parcel.writeString(pkgName);
		// writeStringList writes the list length before its items, so an empty list still takes
		// one int.
		parcel.writeStringList(skuList);
		parcel.writeString(type);
		parcel.writeString(cToken);
		parcel.writeString(null);
		parcel = transact(7, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle consumePurchase(String pkgName, String purchaseToken, Bundle flags) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(9);
		parcel.writeString(pkgName);
		parcel.writeString(purchaseToken);
		ParcelHelper.writeTyped(parcel, flags);
		parcel = transact(902, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}

	@Override
	public final Bundle getPurchaseHistory(String pkgName, String type, String continuationToken) throws RemoteException
	{
		Parcel parcel = obtainData();
		parcel.writeInt(3);
		parcel.writeString(pkgName);
		parcel.writeString(type);
		parcel.writeString(continuationToken);
		parcel = transact(4, parcel);
		Bundle result = (Bundle)ParcelHelper.readTyped(parcel, Bundle.CREATOR);
		parcel.recycle();
		return result;
	}
}
