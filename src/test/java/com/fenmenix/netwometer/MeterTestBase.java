/*
 * Shared driver for the app's Robolectric tests: start builds and sets up MeterActivity and waits
 * until the helper has logged its header and the stats list shows lo first; the tap and type
 * helpers act as a user would; exit presses Back until the activity finishes and then runs the
 * rest of its lifecycle. endApp runs exit after any test that left the app open, with alwaysOn
 * cleared first.
 */
package com.fenmenix.netwometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MeterActivity with its helper, and leaves it through the app's own exit. */
@RunWith(RobolectricTestRunner.class)
public abstract class MeterTestBase {

  ActivityController<MeterActivity> controller;
  MeterActivity app;

  /** Starts the app and waits for the helper's header line and the overview. */
  MeterActivity start() {
    controller = Robolectric.buildActivity(MeterActivity.class).setup();
    app = controller.get();
    waitFor(() -> logged("# netwometer") && group(0).startsWith("lo;"));
    return app;
  }

  /** Back until the app finishes, then its end: the helper is told to exit (or "-"). */
  void exit() {
    // At most 5 presses, so a test still ends if Back never finishes the activity; the lifecycle
    // then ends either way.
    for (int i = 0; i < 5 && !app.isFinishing(); i++) {
      app.onBackPressed();
      idle();
    }
    controller.pause().stop().destroy();
    // Cleared so endApp does not exit a second time.
    controller = null;
  }

  @After
  public void endApp() {
    if (controller != null) {
      // Cleared first so a test that turned Always on does not leave the helper running.
      app.alwaysOn = false;
      exit();
    }
  }

  /** Runs what the main looper has due, then draws a frame, which moves the drawer's slide on. */
  void idle() {
    // 400 ms of looper time lets delayed posts, such as the drawer's animation steps, come due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    View decor = app.getWindow().getDecorView();
    // A decor not yet laid out has width 0, and no frame is drawn.
    if (decor.getWidth() > 0)
      decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    // Runs what the drawn frame posted.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void waitFor(BooleanSupplier condition) {
    // A 30 s limit in real time: the helper answers on other threads, so the loop sleeps between
    // idles instead of only moving the looper clock.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      idle();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // One more check, so a condition still false fails as timed out.
    assertTrue("timed out", condition.getAsBoolean());
  }

  boolean logged(String prefix) {
    for (Object row : app.logsModel.items)
      if (row.toString().startsWith(prefix)) return true;
    return false;
  }

  String group(int index) {
    // Each group is a HashMap whose null key holds its semicolon line; a missing index gives an
    // empty line in place of an exception, so startsWith checks inside waitFor stay false.
    return app.stats.groups.size() > index ? (String) ((HashMap) app.stats.groups.get(index)).get(null) : "";
  }

  String child(int group, int child) {
    return (String) ((HashMap) ((java.util.List) app.stats.children.get(group)).get(child)).get(null);
  }

  /** Types a command into the Logs tab and taps Enter. */
  void type(String command) {
    ((EditText) app.findViewById(R.id.etLogsInput)).setText(command);
    app.findViewById(R.id.tvLogsEnter).performClick();
  }

  /** A live process named netwometer; an ended one that waits to be reaped does not count. */
  static boolean helperRunning() {
    try {
      // -x matches the name exactly and -r keeps only running, sleeping, disk-waiting or stopped
      // processes, so a zombie does not count; exit status 0 means one matched.
      return new ProcessBuilder("pgrep", "-x", "-r", "R,S,D,T", "netwometer").start().waitFor() == 0;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Taps a stat row as the list does. */
  void tapRow(int group, int child) {
    ExpandableListView list = app.stats.statList;
    // Clicks at the child's flat position, which counts the expanded groups above it; the view
    // passed is a blank one.
    list.performItemClick(new View(app),
        list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
  }

  /** Taps an entry of a list as the list does. */
  void tap(AdapterView<?> list, int position) {
    // The row view comes from the adapter, so listeners get a real row for that position.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
  }

  /** Taps an entry of the drawer's menu. */
  void tapMenu(int position) {
    tap(app.drawerList, position);
  }
}
