/*
 * Runs the Logs tab's menu entries on LogsTab: position 0 clears the logs, position 1 saves them,
 * and the menu list is redrawn after every tap.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

/**
 * Handles the log menu: position 0 clears, position 1 saves. This matches the order in showMenu.
 */
final class LogsMenuItemClickListener implements OnItemClickListener {

  private LogsTab logs = null;
  private final ListView listView;

  LogsMenuItemClickListener(LogsTab logs, ListView listView) {

    this.logs = logs;
    this.listView = listView;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int which, long id) {

    if (which == 0) {

      logs.clearLogs();
    }

    // Any other position runs no action but still redraws.
    if (which == 1) {

      logs.saveLogs(null);
    }

    // Redraws the menu after either action.
    listView.invalidateViews();
  }
}
