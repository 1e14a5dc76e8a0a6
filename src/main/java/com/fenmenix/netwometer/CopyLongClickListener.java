/*
 * Forwards a long press on a log row to LogsTab.copyItem and returns its result as the handled
 * flag, so that row's text is copied.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

final class CopyLongClickListener implements OnItemLongClickListener {

  private LogsTab logs = null;

  CopyLongClickListener(LogsTab logs) {

    this.logs = logs;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

    return logs.copyItem(position);
  }
}
