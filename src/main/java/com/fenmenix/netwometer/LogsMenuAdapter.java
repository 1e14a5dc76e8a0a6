/*
 * Array adapter for the Logs tab's menu: its rows always use the list_menu layout, and getView
 * never reuses an old row, so each call builds a new row view through the super adapter.
 */
package com.fenmenix.netwometer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Adapter for the Clear / Save as menu.
 */
final class LogsMenuAdapter extends ArrayAdapter {

  private LogsTab logs = null;

  LogsMenuAdapter(LogsTab logs, Context context, int resource, String[] items) {

    super(context, R.layout.list_menu, items);
    this.logs = logs;
  }

  @Override
  public final View getView(int position, View recycle, ViewGroup root) {

    // Passing null as the recycle view inflates every row anew.
    return super.getView(position, null, root);
  }
}
