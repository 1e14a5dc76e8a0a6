/*
 * Applies the tapped popup entry's text as the command type through LogsTab.setType, which stores
 * and animates it.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.TextView;

final class TypeClickListener implements View.OnClickListener {

  private LogsTab logs = null;

  TypeClickListener(LogsTab logs) {

    this.logs = logs;
  }

  @Override
  public final void onClick(View typeView) {

    logs.setType(((TextView)typeView).getText().toString());
  }
}
