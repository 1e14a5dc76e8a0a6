/*
 * Keeps proxies and the remote side agreeing on nullable Parcelables: writeTyped puts the 0 or 1
 * marker before the object, and readTyped calls the creator only after a nonzero marker.
 */
package com.app.billing.inapp.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A typed object in a parcel is a 0 for null, or a 1 followed by the object.
 */
final class ParcelHelper
{
	private ParcelHelper()
	{
	}

	static void writeTyped(Parcel parcel, Parcelable value)
	{
		if (value == null)
			parcel.writeInt(0);
		else
		{
			parcel.writeInt(1);
			value.writeToParcel(parcel, 0);
		}
	}

	static Object readTyped(Parcel parcel, Parcelable.Creator creator)
	{
		return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
	}
}
