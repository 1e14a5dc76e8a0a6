/*
 * Declares the billing calls a client makes over a binder. Proxy implements each one by
 * marshalling its arguments into a transaction, and Stub.asInterface returns an instance for a
 * given IBinder.
 */
package com.app.billing.inapp.service.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface
{
    int isBillingSupported(int apiVer, String pkgName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVer, String pkgName, String sku, String type, Bundle extra) throws RemoteException;

    Bundle getSkuDetails(String pkgName, String type, Bundle skuIds) throws RemoteException;

    Bundle getPurchaseExtras(String pkgName, String sku, Bundle purchaseBundle, Bundle flags) throws RemoteException;

    Bundle getPurchases(String pkgName, String type, String cToken) throws RemoteException;

    Bundle getSubscriptionIntent(String pkgName, String sku, String type, Bundle extra) throws RemoteException;

    /**
     * skuList is a raw List, but Proxy writes it with writeStringList, so its elements are
     * expected to be Strings.
     */
    Bundle getSkuDetailsBundle(String pkgName, List skuList, String type, String cToken) throws RemoteException;

    Bundle consumePurchase(String pkgName, String purchaseToken, Bundle flags) throws RemoteException;

    Bundle getPurchaseHistory(String pkgName, String type, String cToken) throws RemoteException;
}
