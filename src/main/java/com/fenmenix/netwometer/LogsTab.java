/*
 * Runs the logs tab: output lines, a command field with history, a type selector and two
 * app-launch controls. Enter or the enter button sends the field through runCommand, which toggles
 * a flag, checks a purchase, or logs, runs and records the command. Lines reach items through
 * addLog on the UI thread, and LogsAdapter highlights the row at selectedPos. Tapping a row
 * selects it and opens any web address in it, and a long press copies it.
 */
package com.fenmenix.netwometer;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Scanner;

public final class LogsTab implements OnClickListener, OnKeyListener, OnScrollListener,
    OnItemClickListener {

  MeterActivity activity = null;

  private TextView ctrl1 = null;
  private TextView ctrl2 = null;
  private TextView logsView = null;
  ListView logsList = null;
  private TextView typeView = null;
  private EditText inputField = null;
  private TextView lastButton = null;
  private boolean firstRun = true;

  /**
   * Whether the list was last seen at its end; only user scrolling updates it.
   */
  boolean atBottom = true;
  private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
  ArrayAdapter adapter = null;
  /**
   * Backing list of the adapter, so clearing through the adapter empties it too.
   */
  ArrayList items = new ArrayList();
  int selectedPos = -1;

  public LogsTab(MeterActivity activity) {

    this.activity = activity;

    (ctrl1 = (TextView)this.activity.findViewById(R.id.tvCtrl1)).setOnClickListener(this);
    (ctrl2 = (TextView)this.activity.findViewById(R.id.tvCtrl2)).setOnClickListener(this);
    (logsView = (TextView)this.activity.findViewById(R.id.tvLogs)).setOnClickListener(this.activity);
    (logsList = (ListView)this.activity.findViewById(R.id.lvLogsList)).setOnItemClickListener(this);
    logsList.setOnScrollListener(this);
    (typeView = (TextView)this.activity.findViewById(R.id.tvLogsType)).setOnClickListener(this);
    (inputField = (EditText)this.activity.findViewById(R.id.etLogsInput)).setOnKeyListener(this);
    (lastButton = (TextView)this.activity.findViewById(R.id.tvLogsLast)).setOnClickListener(this);
    ((TextView)this.activity.findViewById(R.id.tvLogsEnter)).setOnClickListener(this);
    logsList.setOnItemLongClickListener(new CopyLongClickListener(this));
    logsList.setAdapter(adapter = new LogsAdapter(this, this.activity, R.layout.list_logs, items));

    // An empty version marks a first launch: the first activation refreshes the drawer, and the
    // history gets three starter commands.
    firstRun = this.activity.version.isEmpty();
    // initial command history
    if (this.activity.version.isEmpty()) {
      this.activity.logs.add("times");
      this.activity.logs.add("getuid 0");
      this.activity.logs.add("getuid 1");
    }
  }

  public final View getTabView() {

    return activity.findViewById(R.id.vwLogsTab);
  }

  public final void setActive(boolean active, boolean invalidate) {

    logsView.setActivated(active);

    // firstRun is cleared here, so refreshDrawer(1) runs at most once per LogsTab.
    if (active && firstRun) {

      firstRun = false;
      activity.refreshDrawer(1);
    }

    if (active && invalidate) {

      activity.refreshDrawer(2);
    }

    // Listeners and labels are set again on every activation and left alone when the tab is
    // inactive.
    if (active) ctrl1.setOnClickListener(this);
    if (active) ctrl2.setOnClickListener(this);

    if (active) ctrl1.setText("Ceromon");
    if (active) ctrl2.setText("Wicap");
  }

  // launches the app or its demo variant, otherwise offers to search for it
  private boolean launchApp(String prefix, CharSequence name) {
    
    // Tries the package's launch intent, then the same name with "demo" appended, and offers a
    // search dialog if both throw; show() returns the dialog, so every path returns true.
    try {
      
        activity.startActivity(
            activity.getPackageManager().getLaunchIntentForPackage(prefix));
      
    } catch(Exception e) {
        try {

            activity.startActivity(
                activity.getPackageManager().getLaunchIntentForPackage(prefix + "demo"));

        } catch(Exception e2) {

            return new AlertDialog.Builder(activity ,R.style.dialog)
                .setMessage(activity.getString(R.string.notInstalled, name))
                .setPositiveButton(R.string.search, new SearchAppListener(this, prefix))
                .show() != null;
        }
    }
    
    return true; 
  }
  
  public final boolean copyItem(int index) {

    // Copies the text to the clipboard and hands it to activity.startProcess; an IOException only
    // shows its message, and the copied notice appears in either case.
    String item = items.get(index).toString();

    ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).
        setPrimaryClip(ClipData.newPlainText(null, item));
    try {
      activity.startProcess(item, true);
    } catch (IOException e) {
      activity.showMessage(e.getMessage(), 0);
    }

    return activity.showMessage(null, R.string.copied);
  }

  public final boolean showMenu(ListView menu) {

    menu.setAdapter(new LogsMenuAdapter(this, activity, R.layout.list_menu,
        new String[] { activity.getString(R.string.clear),
            activity.getString(R.string.saveAs) }));
    menu.setOnItemClickListener(new LogsMenuItemClickListener(this, menu));

    return true;
  }

  public final boolean addLog(CharSequence log) {

    // Posted to the UI thread, so callers on other threads can add lines.
    activity.runOnUiThread(new LogAppendTask(this, log));

    return true;
  }

  public final boolean setType(String type) {

    typeView.setText(activity.defaultCommand = type);
    typeView.startAnimation(AnimationUtils.makeInAnimation(activity, true));

    return true;
  }

  public final boolean clearLogs() {

    // Clears items through the adapter and drops the highlight.
    adapter.clear();
    selectedPos = -1;

    return true;
  }

  public final boolean setInput(String text) {

    inputField.setText(text);
    inputField.setSelection(text.length());
    inputField.startAnimation(AnimationUtils.makeInAnimation(activity, false));

    return true;
  }

  public final boolean saveLogs(String path) {

    boolean result = true;

    // With no path, opens a picker suggesting logs.txt in externalDir and returns its result;
    // otherwise writes each item plus a newline in the default charset, and a failure only shows a
    // message while the result stays true.
    if (path == null) {
      result = activity.pickFile(activity.externalDir + "/logs.txt", "savelogs",
          ".txt", R.string.save);

    } else {

      try (OutputStream output = new FileOutputStream(path)) {

        for (Object item : items) {
          output.write((item + "\n").getBytes());
        }

      } catch (Exception e) {
        activity.showMessage(e.getMessage(), 0);
      }
    }

    return result;
  }

  @Override
  public final void onClick(View view) {

    switch (view.getId()) {
    
    case R.id.tvCtrl1: launchApp("com.fenmenix.ceromon", "Ceromon"); break;
    case R.id.tvCtrl2: launchApp("com.fenmenix.wicap", "Wicap"); break;
    case R.id.tvLogsType:
      activity.showPopupMenu(view, new CommandList(this), new TypeClickListener(this));
      break;
    case R.id.tvLogsLast:
      activity.showPopupMenu(view, activity.logs, new TextClickListener(this));
      break;
    case R.id.tvLogsEnter: runCommand(inputField.getText().toString()); break;
    default:;
    }
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {

    selectedPos = position;
    logsList.invalidateViews();

    // Matches http or https and :// up to a space or '>', searching only the row's first line;
    // when an address is followed by a space, the match ends before that space.
    String url = new Scanner(items.get(position).toString()).findInLine("https*://[^ >]+");

    if (url != null) {
      activity.startActivity(new Intent(activity, BrowserActivity.class).putExtra("url", url));
    }
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent key) {

    // Only the key-up of Enter runs the command, so one press runs it once; other keys return
    // false and reach the field, and the keyboard hides only when runCommand returns true.
    if (key.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

      if (runCommand(inputField.getText().toString())) {

        return ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
            hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }

    return false;
  }

  private boolean runCommand(String command) {

    // Ending in 0 clears maskHw, and anything else sets it; the new value is returned, so "maskhw
    // 0" returns false.
    if (command.contains("maskhw")) {

      boolean mask = !command.endsWith("0");
      activity.maskHw = mask;
      return mask;
    }

    if (command.contains("inapp ")) {

      // Passes the trimmed text after "inapp " to checkPurchase; neither this nor maskhw is
      // logged, run or added to history.
      return activity.checkPurchase(command.substring(command.indexOf("inapp ") + 6).trim());
    }

    addLog(activity.buildStyledText(command, 0xffffa000));
    activity.runShellCommand(command, 0);

    // Removing the first equal entry before inserting at index 0 moves a repeated command to the
    // top instead of listing it twice.
    activity.logs.remove(command);
    activity.logs.add(0, command);

    return true;
  }

  @Override
  public final void onScroll(AbsListView view, int first, int visible, int total) {

    // Idle callbacks leave atBottom unchanged; first 10, visible 5, total 15 gives true, and total
    // 16 gives false.
    if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
      atBottom = first + visible == total;
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {

    this.scrollState = scrollState;
  }
}
