package com.fenmenix.netwometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void starts() throws Exception {
    ActivityController<MeterActivity> c = Robolectric.buildActivity(MeterActivity.class).setup();
    MeterActivity a = c.get();
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end && a.stats.groups.size() < 2) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    System.out.println("LOGS " + a.logsModel.items);
    System.out.println("GROUPS " + a.stats.groups);
    System.out.println("CHILDREN " + a.stats.children);
    a.onBackPressed();
    a.onBackPressed();
    a.onBackPressed();
    System.out.println("finishing " + a.isFinishing());
    c.pause().stop().destroy();
    Thread.sleep(1000);
  }
}
