/*
 * Popup source for the command type selector, starting with one header entry.
 */
package com.fenmenix.netwometer;

import java.util.ArrayList;

final class CommandList extends ArrayList {

  private LogsTab logs = null;

  CommandList(LogsTab logs) {

    this.logs = logs;
    add("# cmd");
  }
}
