package com.fenmenix.netwometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.Details;
import com.android.billingclient.api.E;
import com.android.billingclient.api.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends MeterTestBase {

  private final List<String> flows = new ArrayList<>();

  /** The store's client, as the app builds it, noting each purchase flow it starts. */
  private void noteFlows() {
    app.billingClient = new f(new PurchaseUpdateListener(app)) {
      @Override
      public int a(Activity activity, Details details) {
        flows.add(details.sku + " " + details.type);
        return super.a(activity, details);
      }
    };
  }

  @Test
  public void fullStatsStartsThePurchaseFlowAndStaysDemoWhenUnpaid() {
    start();
    noteFlows();
    tapMenu(5);
    assertEquals(List.of("stats inapp"), flows);
    assertNull(app.purchase);
    app.findViewById(R.id.tvTitle).performClick();
    assertEquals("DEMO", shadowOf(app).getNextStartedActivity().getStringExtra("order"));
    tapMenu(2);
    idle();
    assertEquals(app.getString(R.string.demoLimited), ShadowToast.getTextOfLatestToast());
    tapRow(0, 0);
    waitFor(() -> app.stats.layoutId == R.layout.list_ether);
    String[] row = app.stats.buildRow(false, false, "aa;1;2;3;4;3e8;6;7;8;9;10;11;12;13".split(";"));
    assertEquals("2 KB", row[2]);
    assertTrue(Arrays.stream(row, 6, 14).allMatch(" "::equals));
  }

  @Test
  public void inappCommandAsksForThatSkuAsSubscriptionWhenMonthly() {
    start();
    noteFlows();
    type("inapp stats.1m");
    type("inapp extra");
    assertEquals(List.of("stats.1m subs", "extra inapp"), flows);
    assertNull(app.purchase);
  }

  @Test
  public void purchasesThatFailTheCheckLeaveTheAppInDemo() {
    start();
    app.billingClient.addPurchase("inapp", new E("{\"productId\":\"stats\"}", "c2lnbmF0dXJl"));
    app.billingClient.b();
    app.checkPurchase(null);
    assertNull(app.purchase);
    exit();
    assertEquals("", app.getSharedPreferences("config", 0).getString("stats", null));
    app.getSharedPreferences("config", 0).edit().putString("stats", "{}\u0000c2lnbmF0dXJl").commit();
    ShadowToast.reset();
    start();
    assertNull(app.purchase);
    assertEquals(1, ShadowToast.shownToastCount());
  }
}
