/*
 * Checks the billing service proxy against a Binder that plays the store: StoreBinder checks the
 * interface token, reads each call's arguments in the order the proxy writes them and echoes them
 * back in a Bundle, so each assertion shows both the argument order and the transaction code used.
 */
package com.app.billing.inapp.service.aidl;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

  /** Stands in for the store's billing service: answers each call from what it reads. */
  static final class StoreBinder extends Binder {

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
      // Throws unless the data begins with this token, which proves obtainData wrote the
      // descriptor first.
      data.enforceInterface("com.android.vending.billing.IInAppBillingService");
      Bundle answer = new Bundle();
      answer.putInt("code", code);
      answer.putInt("version", data.readInt());
      answer.putString("package", data.readString());
      // Code 8 reads sku, type, a third string and an optional Bundle in ParcelHelper's 0-or-1
      // form; the test expects that third string to read null.
      if (code == 8) {
        answer.putString("sku", data.readString());
        answer.putString("type", data.readString());
        answer.putString("slot", data.readString());
        answer.putBundle("extra", data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
      } else if (code == 7) {
        answer.putStringArrayList("skus", data.createStringArrayList());
        answer.putString("type", data.readString());
      } else if (code == 902 && "spent".equals(data.readString())) {
        reply.writeException(new IllegalStateException("already consumed"));
        return true;
      }
      reply.writeNoException();
      // Code 1 answers with a plain int, version plus 100, so isBillingSupported(3, ...) gives
      // 103; code 4 answers marker 0, a null Bundle; every other code gets marker 1 and the echo.
      if (code == 1) reply.writeInt(answer.getInt("version") + 100);
      else if (code == 4) reply.writeInt(0);
      else {
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
      }
      return true;
    }
  }

  private final IInAppBillingService store = Stub.asInterface(new StoreBinder());

  @Test
  public void callsReachTheStoreInProxyOrderAndAnswersComeBack() throws Exception {
    assertEquals(103, store.isBillingSupported(3, "app", "inapp"));
    Bundle extra = new Bundle();
    extra.putString("k", "v");
    Bundle buy = store.getBuyIntent(3, "app", "stats", "inapp", extra);
    assertEquals(8, buy.getInt("code"));
    assertEquals("app", buy.getString("package"));
    assertEquals("stats", buy.getString("sku"));
    assertEquals("inapp", buy.getString("type"));
    assertNull(buy.getString("slot"));
    assertEquals("v", buy.getBundle("extra").getString("k"));
    // A null extra travels as marker 0 and reads back null.
    assertNull(store.getBuyIntent(3, "app", "stats", "inapp", null).getBundle("extra"));
    Bundle skus = store.getSkuDetailsBundle("app", List.of("a", "b"), "subs", null);
    assertEquals(List.of("a", "b"), skus.getStringArrayList("skus"));
    assertEquals("subs", skus.getString("type"));
    assertNull(store.getPurchaseHistory("app", "inapp", null));
    // Expected code and first int for each call below, in order; calls without a version argument
    // show the number their proxy sends in its place, such as 10 for getPurchaseExtras.
    int[][] codeAndVersion = {{2, 3}, {901, 10}, {3, 3}, {11, 9}, {902, 9}};
    Bundle[] answers = {
      store.getSkuDetails("app", "inapp", new Bundle()),
      store.getPurchaseExtras("app", "stats", null, null),
      store.getPurchases("app", "inapp", null),
      store.getSubscriptionIntent("app", "stats.1m", "subs", null),
      store.consumePurchase("app", "token", null)};
    for (int i = 0; i < answers.length; i++) {
      assertEquals(codeAndVersion[i][0], answers[i].getInt("code"));
      assertEquals(codeAndVersion[i][1], answers[i].getInt("version"));
    }
  }

  @Test
  public void noBinderGivesNoServiceAndARemoteFailureIsThrown() {
    assertNull(Stub.asInterface(null));
    IllegalStateException thrown = assertThrows(IllegalStateException.class,
        () -> store.consumePurchase("app", "spent", null));
    assertEquals("already consumed", thrown.getMessage());
  }
}
