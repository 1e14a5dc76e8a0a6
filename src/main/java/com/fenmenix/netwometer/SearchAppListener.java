/*
 * Dialog button handler that opens a market: search intent for prefix, started from the LogsTab's
 * activity.
 */
package com.fenmenix.netwometer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's search for an app that is not installed.
 */
final class SearchAppListener implements DialogInterface.OnClickListener {

  private LogsTab logs = null;
  private final String prefix;

  SearchAppListener(LogsTab logs, String prefix) {

    this.logs = logs;
    this.prefix = prefix;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // Failures, such as no store app, are ignored.
    try {
      // Any button of the dialog starts the search; which is not checked.
      logs.activity.startActivity(
          new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + prefix)));
    } catch (Exception e) {
    }
  }
}
