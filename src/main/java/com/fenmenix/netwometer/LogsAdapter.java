/*
 * Array adapter for the logs list that reuses the default text rows and marks the row at
 * LogsTab.selectedPos as activated.
 */
package com.fenmenix.netwometer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class LogsAdapter extends ArrayAdapter {

  private LogsTab logs = null;

  LogsAdapter(LogsTab logs, Context context, int resource, List items) {

    // Rows always inflate list_logs, whatever resource is passed.
    super(context, R.layout.list_logs, items);
    this.logs = logs;
  }

  @Override
  public final View getView(int position, View recycle, ViewGroup root) {

    View row = super.getView(position, recycle, root);
    // Set on every call because recycled rows keep their old state; -1 matches no row.
    row.setActivated(logs.selectedPos == position);
    return row;
  }
}
