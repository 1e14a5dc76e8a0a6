/*
 * Prints the app's visible state as text: the Logs items, then the stats header, each group and
 * its children built through the adapter's own views, and finally exits and waits until the helper
 * process has ended.
 */
package com.fenmenix.netwometer;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starts the app under Robolectric with its helper, prints both tabs as the screen shows them,
 * then leaves through the app's own Back and exit. Not part of the test run: see the README.
 */
public class Launcher extends MeterTestBase {

  private static String cells(ViewGroup row) {
    List<String> cells = new ArrayList<>();
    for (int i = 0; i < row.getChildCount(); i++) {
      String cell = ((TextView) row.getChildAt(i)).getText().toString().trim();
      // Zero-width and blank cells are skipped: cells a, blank and b print as a | b.
      if (row.getChildAt(i).getLayoutParams().width != 0 && !cell.isEmpty()) cells.add(cell);
    }
    return String.join(" | ", cells);
  }

  @Test
  public void run() {
    start();
    System.out.println("== Logs");
    for (Object row : app.logsModel.items) System.out.println(row);
    System.out.println("== Stats");
    System.out.println(cells(app.stats.headerView));
    for (int group = 0; group < app.stats.groups.size(); group++) {
      // Each group is built expanded, with no old view to reuse.
      System.out.println(cells((ViewGroup) app.stats.listAdapter.getGroupView(group, true, null, app.stats.statList)));
      for (int child = 0; child < app.stats.listAdapter.getChildrenCount(group); child++)
        System.out.println("  " + cells((ViewGroup) app.stats.listAdapter.getChildView(group, child, false, null, app.stats.statList)));
    }
    exit();
    // The last line prints only once the helper is gone.
    waitFor(() -> !helperRunning());
    System.out.println("== The app has exited and its helper has ended");
  }
}
