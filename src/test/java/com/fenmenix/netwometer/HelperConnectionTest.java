/*
 * End-to-end tests against the real helper process: each test starts MeterActivity through
 * MeterTestBase, drives it by taps and typed commands, and compares what reaches the Logs tab or
 * the StatsTab lists with the host's own /proc and /sys files or with sockets the test opens. The
 * helper answers on other threads, so checks wait with waitFor instead of asserting at once.
 */
package com.fenmenix.netwometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HelperConnectionTest extends MeterTestBase {

  @Test
  public void startInstallsHelperAndShowsInterfaces() throws Exception {
    start();
    assertTrue(app.binaryFile.canExecute());
    assertTrue(logged("# netwometer " + app.getString(R.string.app_version)));
    List<String> shown = new ArrayList<>();
    // Each group's line has the interface name as its first semicolon field; the names must match
    // /proc/net/dev in file order.
    for (int i = 0; i < app.stats.groups.size(); i++) shown.add(group(i).split(";")[0]);
    List<String> expected = new ArrayList<>();
    // Interface lines are those with a colon, and the name is what stands before it.
    for (String line : Files.readAllLines(Path.of("/proc/net/dev")))
      if (line.contains(":")) expected.add(line.split(":")[0].trim());
    assertEquals(expected, shown);
    // Group 0 is lo, as start waits for, and its first child is the hardware address row.
    assertEquals("Ethernet", child(0, 0).split(";")[0]);
  }

  @Test
  public void typedCommandShowsInOrangeWithAnswerAndErrorToast() {
    start();
    ((EditText) app.findViewById(R.id.etLogsInput)).setText("getuid 0");
    app.findViewById(R.id.tvLogsEnter).performClick();
    waitFor(() -> logged("getuid 0: root"));
    // The typed command is the second-to-last entry, just above the helper's answer.
    CharSequence typed = (CharSequence) app.logsModel.items.get(app.logsModel.items.size() - 2);
    assertEquals("getuid 0", typed.toString());
    // The span over all 8 characters of getuid 0 must carry the orange colour 0xffffa000.
    assertEquals(0xffffa000, ((android.text.Spanned) typed).getSpans(0, 8, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());

    EditText input = (EditText) app.findViewById(R.id.etLogsInput);
    input.setText("bogus");
    // Enter on the input field sends the command as the Enter button does; an unknown command is
    // logged as an error and also shown as a toast.
    input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    waitFor(() -> logged("# error unknown command: bogus"));
    assertEquals("# error unknown command: bogus", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void protocolRowOpensItsStatAndBackReturns() {
    start();
    tapRow(0, 0);
    waitFor(() -> app.stats.layoutId == R.layout.list_ether);
    assertEquals("Hardware address (lo Ethernet)", ((TextView) app.stats.headerView.getChildAt(0)).getText().toString());
    app.onBackPressed(); // closes the menu drawer, open since the first start
    idle();
    // The second Back leaves the protocol view for the overview instead of finishing the activity.
    app.onBackPressed();
    waitFor(() -> app.stats.layoutId == R.layout.list_stats);
    assertEquals("Name", ((TextView) app.stats.headerView.getChildAt(0)).getText().toString());
    assertFalse(app.isFinishing());
  }

  @Test
  public void clearRestartsCountsAndOpenInBrowserTakesThePortGroup() throws Exception {
    start();
    // Taken before Clear; field 5 of group 0, parsed as hex, is a millisecond time that must reach
    // at least this once counting has restarted.
    long cleared = System.currentTimeMillis();
    tapMenu(1);
    waitFor(() -> Long.parseLong(group(0).split(";")[5], 16) >= cleared);
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    // A listening server with a connected pair on loopback gives the helper's TCP table a known
    // port to find.
    try (ServerSocket server = new ServerSocket(0, 1, loopback);
        Socket client = new Socket(loopback, server.getLocalPort());
        Socket accepted = server.accept()) {
      tapRow(0, 2);
      waitFor(() -> app.stats.layoutId == R.layout.list_tcp);
      String port = "Port " + server.getLocalPort() + ";";
      int group = 0;
      while (!group(group).startsWith(port)) group++;
      int row = 0;
      while (!child(group, row).startsWith("127.0.0.1;")) row++;
      tapRow(group, row);
      // Menu entry 3 starts the browser with the row's host and port as the url extra.
      tapMenu(3);
      assertEquals("http://127.0.0.1:" + server.getLocalPort(),
          shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
  }

  @Test
  public void maskhwMasksEthernetAddresses() throws Exception {
    start();
    int group = 0;
    while (!Files.readString(Path.of("/sys/class/net", group(group).split(";")[0], "address")).trim().matches(".*:(?!00:00:00).{8}")) group++;
    type("maskhw 1");
    tapRow(group, 0);
    waitFor(() -> app.stats.layoutId == R.layout.list_ether);
    String address = child(0, 0).split(";")[0];
    // maskhw 1 keeps the first 8 characters and zeroes the rest: aa:bb:cc:dd:ee:ff shows as
    // aa:bb:cc:00:00:00.
    assertEquals(address.substring(0, 8) + ":00:00:00", firstCell());
    type("maskhw 0");
    // maskhw 0 shows the full address again in the same row without reopening the view.
    assertEquals(address, firstCell());
  }

  private String firstCell() {
    // A new row view from the adapter each time, so it shows the current maskhw setting.
    ViewGroup row = (ViewGroup) app.stats.listAdapter.getChildView(0, 0, false, null, app.stats.statList);
    return ((TextView) row.getChildAt(0)).getText().toString();
  }

  @Test
  public void backTwiceExitsAndSettingsReturnAtNextStart() throws Exception {
    start();
    // The tab open at exit must come back at the next start as tabIndex 1.
    app.findViewById(R.id.tvLogs).performClick();
    exit();
    assertTrue(ShadowToast.showedToast(app.getString(R.string.pressAgain)));
    waitFor(() -> !helperRunning());
    start();
    assertEquals(1, app.tabIndex);
    app.findViewById(R.id.tvStat).performClick();
    // Menu entry 4 turns Always on, as the last assertion checks.
    tapMenu(4);
    exit();
    // A fixed wait, since what is checked is that the helper did not end.
    Thread.sleep(500);
    assertTrue("Always on leaves the helper running", helperRunning());
    start();
    assertTrue(app.alwaysOn);
  }

  @Test
  public void otherHelperVersionMarksBinaryForReinstall() {
    start();
    // A header with another version makes the binary non-executable; the next start installs it
    // again.
    app.logsModel.addLog("# netwometer 0.9");
    idle();
    assertFalse(app.binaryFile.canExecute());
    exit();
    start();
    assertTrue(app.binaryFile.canExecute());
  }

  @Test
  public void longPressCopiesRowAndRunsItInTheShell() {
    start();
    app.logsModel.addLog("echo shell-said-hi");
    idle();
    ListView list = app.logsModel.logsList;
    // A long press on the last row copies it to the clipboard and runs it, so echo's output
    // appears as a new log line.
    list.getOnItemLongClickListener().onItemLongClick(list, null, app.logsModel.items.size() - 1, 0);
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("echo shell-said-hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    waitFor(() -> logged("shell-said-hi"));
    assertTrue(ShadowToast.showedToast(app.getString(R.string.copied)));
  }
}
