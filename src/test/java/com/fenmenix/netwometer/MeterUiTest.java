/*
 * Robolectric UI tests drive the meter activity held in app through view clicks, popup picks and
 * menu taps, then check the pager, drawer menu, dialogs, toasts, started intents and the
 * BrowserActivity and AboutActivity built from those intents. Every test but the cookie one calls
 * start() first. After a click whose effect is posted, a test calls idle() before asserting. The
 * helpers text and pickFromPopup keep the lookups and popup checks in one place.
 */
package com.fenmenix.netwometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeterUiTest extends MeterTestBase {

  /**
   * Reads the text of a TextView in app by its id; an id whose view is not a TextView fails the
   * cast with ClassCastException.
   */
  private String text(int id) {
    return ((TextView) app.findViewById(id)).getText().toString();
  }

  @Test
  public void tabsShowTheirPageButtonsAndMenu() {
    start();
    ViewPager pager = (ViewPager) app.findViewById(R.id.vwPager);
    // The logs tab moves the pager to page 1, puts the two launcher names on the control buttons
    // and cuts the drawer menu to 2 entries, against 6 on the stats tab.
    app.findViewById(R.id.tvLogs).performClick();
    assertEquals(1, pager.getCurrentItem());
    assertEquals("Ceromon", text(R.id.tvCtrl1));
    assertEquals("Wicap", text(R.id.tvCtrl2));
    assertEquals(2, app.drawerList.getAdapter().getCount());
    app.findViewById(R.id.tvStat).performClick();
    assertEquals(0, pager.getCurrentItem());
    assertEquals(app.getString(R.string.details), text(R.id.tvCtrl1));
    assertEquals(6, app.drawerList.getAdapter().getCount());
    // Turning the pager by code, with no tab click, must still update tabIndex and the buttons, so
    // the page-change path is tested as well as the tab clicks.
    pager.setCurrentItem(1, true);
    assertEquals(1, app.tabIndex);
    assertEquals("Wicap", text(R.id.tvCtrl2));
  }

  @Test
  public void menuKeyTogglesDrawerAndOpeningRebindsMenu() {
    start();
    assertTrue(app.drawerList.isShown());
    // The drawer starts shown, and this call closes it.
    app.onCreateOptionsMenu(null);
    idle();
    assertFalse(app.drawerList.isShown());
    // With the adapter removed, the next call has to open the drawer and bind a new MenuAdapter,
    // so this checks that the menu is rebuilt.
    app.drawerList.setAdapter(null);
    app.onCreateOptionsMenu(null);
    idle();
    assertTrue(((DrawerLayout) app.findViewById(R.id.vwDrawer)).isDrawerOpen(app.drawerList));
    assertTrue(app.drawerList.getAdapter() instanceof MenuAdapter);
  }

  /**
   * Clicks the anchor, takes the latest popup Robolectric recorded, taps the given row of its
   * R.id.list, and asserts that the popup closed itself after the pick.
   */
  private void pickFromPopup(int anchor, int entry) {
    app.findViewById(anchor).performClick();
    PopupWindow popup = shadowOf(app.getApplication()).getLatestPopupWindow();
    tap((ListView) popup.getContentView().findViewById(R.id.list), entry);
    assertFalse(popup.isShowing());
  }

  @Test
  public void logsPopupsSetTheTypeAndRecallAnEarlierCommand() {
    start();
    app.findViewById(R.id.tvLogs).performClick();
    // Cleared first, so the values checked after picking row 0 must come from the pick.
    app.defaultCommand = "";
    pickFromPopup(R.id.tvLogsType, 0);
    assertEquals("# cmd", app.defaultCommand);
    assertEquals("# cmd", text(R.id.tvLogsType));
    // The row index is looked up in app.logs, so the test holds wherever "getuid 0" sits, as long
    // as app.logs contains it.
    pickFromPopup(R.id.tvLogsLast, app.logs.indexOf("getuid 0"));
    assertEquals("getuid 0", text(R.id.etLogsInput));
  }

  @Test
  public void logsMenuSavesThroughTheFolderDialogAndClears() throws Exception {
    start();
    app.findViewById(R.id.tvLogs).performClick();
    // A subfolder, a .txt file and a .csv file let the dialog check that ".." comes first, that
    // folders end in "/" and that other.csv is filtered out.
    File folder = new File(app.externalDir, "saved");
    folder.mkdirs();
    new File(app.externalDir, "old.txt").createNewFile();
    new File(app.externalDir, "other.csv").createNewFile();
    tapMenu(1);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ListView files = (ListView) dialog.findViewById(R.id.files);
    List<String> entries = new ArrayList<>();
    for (int i = 0; i < files.getAdapter().getCount(); i++) entries.add(files.getAdapter().getItem(i).toString());
    assertEquals("..", entries.get(0));
    assertFalse(entries.contains("other.csv"));
    tap(files, entries.indexOf("old.txt"));
    assertEquals(new File(app.externalDir, "old.txt").getPath(), ((EditText) dialog.findViewById(R.id.path)).getText().toString());
    // Tapping a folder keeps the chosen file name and moves it there: externalDir/old.txt becomes
    // externalDir/saved/old.txt.
    tap(files, entries.indexOf("saved/"));
    assertEquals(new File(folder, "old.txt").getPath(), ((EditText) dialog.findViewById(R.id.path)).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    List<String> saved = Files.readAllLines(new File(folder, "old.txt").toPath());
    // The saved file has one line per log item, and the first line is a "# netwometer" header.
    assertEquals(app.logsModel.items.size(), saved.size());
    assertTrue(saved.get(0).startsWith("# netwometer"));
    // On the logs tab, menu entry 0 clears the items and entry 1 saves them.
    tapMenu(0);
    assertTrue(app.logsModel.items.isEmpty());
  }

  @Test
  public void headerTapSortsRowsAndCtrl2FoldsGroups() {
    start();
    app.stats.headerView.getChildAt(0).performClick();
    // Sorting on the first header column is checked only once the first row starts with "ARP;".
    waitFor(() -> child(0, 0).startsWith("ARP;"));
    for (String name : new String[] {"ARP;", "Ethernet;", "TCP;", "UDP;"})
      assertTrue(child(0, List.of("ARP;", "Ethernet;", "TCP;", "UDP;").indexOf(name)).startsWith(name));
    // tvCtrl2 folds or unfolds group 0, and its label switches between expand and collapse to show
    // what the next click will do.
    app.findViewById(R.id.tvCtrl2).performClick();
    assertFalse(app.stats.statList.isGroupExpanded(0));
    assertEquals(app.getString(R.string.expand), text(R.id.tvCtrl2));
    app.findViewById(R.id.tvCtrl2).performClick();
    assertTrue(app.stats.statList.isGroupExpanded(0));
    assertEquals(app.getString(R.string.collapse), text(R.id.tvCtrl2));
  }

  @Test
  public void sortPutsNumbersLargestFirstThenTextThenMissingFields() throws Exception {
    start();
    // The sort column is set before parsing, so the parsed rows come out sorted on their second
    // field.
    app.stats.sortColumn = 1;
    app.stats.parseStats(new ByteArrayInputStream("\ng;0\nb;x\nc;5\nd\ne;40\nf;a\n".getBytes()));
    idle();
    StringBuilder order = new StringBuilder();
    for (int i = 0; i < 5; i++) order.append(child(0, i).charAt(0));
    // Expected order: e;40 and c;5 (numbers, largest first), then f;a and b;x (text), then d (no
    // second field); the rows from g;0 and the empty line are not among the five checked.
    assertEquals("ecfbd", order.toString());
  }

  @Test
  public void detailsAndOpenInBrowserWithNothingSelectedSaySo() {
    start();
    app.findViewById(R.id.tvCtrl1).performClick();
    idle();
    assertEquals(app.getString(R.string.nothingSelected), ShadowToast.getTextOfLatestToast());
    // The reset means the next assertion sees a new toast from menu entry 3, not the one left over
    // from Details.
    ShadowToast.reset();
    tapMenu(3);
    idle();
    assertEquals(app.getString(R.string.nothingSelected), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void launcherButtonsOfferTheStoreSearchWhenNotInstalled() {
    start();
    app.findViewById(R.id.tvLogs).performClick();
    // On the logs tab both buttons start other apps; when those apps are not installed, a dialog
    // names the app, and its positive button starts a store search for the app's package.
    app.findViewById(R.id.tvCtrl2).performClick();
    assertEquals(app.getString(R.string.notInstalled, "Wicap"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    app.findViewById(R.id.tvCtrl1).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.notInstalled, "Ceromon"), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("market://search?q=com.fenmenix.ceromon", shadowOf(app).getNextStartedActivity().getDataString());
  }

  @Test
  public void addressRowOpensTheBrowserWhichLoadsWhatIsTyped() {
    start();
    // The log line has text around the address, so the "url" extra checked below shows that only
    // the address is taken from the row.
    app.logsModel.addLog("see http://127.0.0.1:8080/status here");
    idle();
    tap(app.logsModel.logsList, app.logsModel.items.size() - 1);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals("http://127.0.0.1:8080/status", intent.getStringExtra("url"));
    // The browser is built from the started intent: it loads that url and keeps app_name as its
    // title until a page finishes loading.
    BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    EditText field = (EditText) browser.findViewById(R.id.url);
    WebView web = (WebView) browser.findViewById(R.id.web);
    assertEquals("http://127.0.0.1:8080/status", shadowOf(web).getLastLoadedUrl());
    assertEquals(app.getString(R.string.app_name), browser.getTitle().toString());
    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
    field.setText("example.org/page");
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    idle();
    assertEquals("http://example.org/page", shadowOf(web).getLastLoadedUrl());
    assertEquals("http://example.org/page", field.getText().toString());
    assertEquals(web.getTitle(), browser.getTitle().toString());
  }

  @Test
  public void browserSetsThePassedCookiesForAHostWithAPort() {
    // A Host header with a port and a Cookie header go in as a map extra; the cookies must then be
    // set for that host and port, with no start() needed.
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Host", "192.168.1.20:8080");
    headers.put("Cookie", "a=1; b=2");
    Intent intent = new Intent().putExtra("url", "http://192.168.1.20:8080/").putExtra("headers", headers);
    Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    assertEquals("a=1; b=2", CookieManager.getInstance().getCookie("http://192.168.1.20:8080/"));
  }

  @Test
  public void aboutShowsTheOrderAndLinksAndHelpAndDetailsOpenHelp() {
    start();
    app.findViewById(R.id.tvTitle).performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    TextView info = (TextView) about.findViewById(R.id.about);
    assertEquals(app.getString(R.string.about, "DEMO"), info.getText().toString());
    // The link views are found by their position beside the about text: child 1 opens the
    // publisher search and child 2 opens the app's store page.
    ViewGroup screen = (ViewGroup) info.getParent();
    screen.getChildAt(1).performClick();
    assertEquals("market://search?q=pub:sampledev", shadowOf(about).getNextStartedActivity().getDataString());
    screen.getChildAt(2).performClick();
    assertEquals("market://details?id=com.fenmenix.netwometer", shadowOf(about).getNextStartedActivity().getDataString());

    // Back on the stats tab, menu entry 0 starts an activity whose "info" extra is helpInfo.
    tapMenu(0);
    assertEquals(app.getText(R.string.helpInfo).toString(), shadowOf(app).getNextStartedActivity().getCharSequenceExtra("info").toString());
    // The first tap switches the stats layout to list_ether, as the waitFor shows; the second tap
    // on the new first row gives Details something to report.
    tapRow(0, 0);
    waitFor(() -> app.stats.layoutId == R.layout.list_ether);
    tapRow(0, 0);
    app.findViewById(R.id.tvCtrl1).performClick();
    intent = shadowOf(app).getNextStartedActivity();
    AboutActivity help = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    String details = ((TextView) help.findViewById(R.id.help)).getText().toString();
    // The help text starts with the details heading, then the first row of the Ethernet layout:
    // the lo interface with an all-zero hardware address.
    assertTrue(details, details.startsWith(app.getString(R.string.details) + "\n\nHardware address (lo Ethernet):  00:00:00:00:00:00"));
  }
}
