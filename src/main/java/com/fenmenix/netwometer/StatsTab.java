/*
 * Drives the statistics tab. It fetches a named statistics report through the activity's shell
 * command and parses the text into groups of semicolon-separated rows for an expandable list. It
 * then maps each row's tokens to display columns that depend on the current layout. Selection,
 * sort column and report name are kept in fields that the click handlers, the drill-down in
 * onChildClick and the save and link actions all read. parseStats builds new lists off the view
 * and hands them to a RefreshTask on the UI thread. `loadStats` starts a fetch, and passing a
 * different name first clears the adapter, the selection and the sort.
 */
package com.fenmenix.netwometer;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;

final public class StatsTab implements View.OnClickListener,
ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	
	/**
	 * quoteReplacement only escapes backslash and dollar, so this stays ";". That character is not
	 * special in a regex either, so split(SEPARATOR) cuts on a literal semicolon.
	 */
	static final String SEPARATOR = Matcher.quoteReplacement(";");
	
	MeterActivity activity = null;
	private TextView detailsButton = null;
	private TextView expandButton = null;
	private TextView statView = null;
	ExpandableListView statList = null;
	private HorizontalScrollView statScroll = null;
	ViewGroup headerView = null;
	private boolean firstRun = true;
	String statName = "";
	
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("HH:mm:ss.SSS, dd/MM/yy", Locale.US);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	
	SimpleExpandableListAdapter listAdapter = null;
	/**
	 * groups and children are parallel lists: children.get(i) is the row list for groups.get(i).
	 * Every entry is read back as a HashMap whose null key holds the raw semicolon-separated line.
	 */
	ArrayList groups = new ArrayList();
	ArrayList children = new ArrayList();
	/**
	 * -1 means no selection. A valid group with selectedChild -1 means the group row itself is
	 * selected.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;
	
	/**
	 * Chooses which column mapping buildRow applies. -1 matches no layout, so buildRow returns
	 * null.
	 */
	int layoutId = -1;
	/**
	 * Column index taken from a clicked header cell's tag. Any negative value turns sorting off in
	 * parseStats.
	 */
	int sortColumn = -1;
	
	/**
	 * buildRow compares short timestamps against this date, so it must be set before a
	 * non-detailed row with a start time is built.
	 */
	Date referenceDate = null;
	private SparseArray uidNames = new UidNames(this);
	
	public StatsTab(MeterActivity activity) {
		super();
		this.activity = activity;
		// An empty version string marks the first run, which triggers one drawer refresh on the
		// first activation.
		this.firstRun = this.activity.version.isEmpty();
		
		// Grab the button and set a listener
		this.detailsButton = (TextView) this.activity.findViewById(R.id.tvCtrl1);
		this.detailsButton.setOnClickListener(this);
		
		this.expandButton = (TextView) this.activity.findViewById(R.id.tvCtrl2);
		this.expandButton.setOnClickListener(this);
		
		this.statView = (TextView) this.activity.findViewById(R.id.tvStat);
		this.statView.setOnClickListener(this.activity);
		
		this.statScroll = (HorizontalScrollView) this.activity.findViewById(R.id.hsStatScroll);
		this.statScroll.setEnabled(true);
		this.headerView = (ViewGroup) this.activity.findViewById(R.id.vwStatHeader);
		this.headerView.setEnabled(true);
		this.statList = (ExpandableListView) this.activity.findViewById(R.id.lvStatList);
		this.statList.setEnabled(true);
		this.statList.setOnGroupClickListener(this);
		this.statList.setOnChildClickListener(this);
		
		// Header cells share one id and carry their column index as tag
		for (int i=0; i < this.headerView.getChildCount(); i++) {
			// Header cells all share the header's id so that onClick routes them to a single case.
			// The tag supplies the column index used as sortColumn.
			this.headerView.getChildAt(i).setId(R.id.vwStatHeader);
			this.headerView.getChildAt(i).setTag(i);
			this.headerView.getChildAt(i).setOnClickListener(this);
		}
		
		// Make the toggle icon obsolete
		this.statList.setIndicatorBounds(0, 0);
		// Both the absolute and the relative bounds are zeroed, so the group indicator gets no
		// room on either layout direction.
		this.statList.setIndicatorBoundsRelative(0, 0);
	}
	
	/**
	 * Builds "uid:label" from a decimal uid string, for example "10123:Maps". The label lists up
	 * to min(maxNames, 10) application labels of the uid's packages. ", ..." is appended when
	 * there are more packages than maxNames, so 3 packages with maxNames 1 give "A, ...". A uid of
	 * zero or less gives " " with no prefix. A non-numeric rawUid throws from parseInt, outside
	 * the try.
	 */
	private String formatUidLabel(String rawUid, int maxNames) {
		String uidName = null;
		int uid = Integer.parseInt(rawUid);
		if (uid <= 0) {
			uidName = " ";
		} else {
			// The cache is consulted only for single-name labels. A miss, or any request for more
			// names, queries the package manager again.
			if (maxNames > 1 || (uidName = (String) this.uidNames.get(uid)) == null) {
				try {
					String packs[] = this.activity.getPackageManager().getPackagesForUid(uid);
					if (packs == null) {
						uidName = "";
					} else {
						uidName = (packs.length > 0 && maxNames > 0 ? this.activity.getPackageManager()
								.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[0], 0)) : "") + 
								(packs.length > 1 && maxNames > 1 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[1], 0)) : "") +
								(packs.length > 2 && maxNames > 2 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[2], 0)) : "") +
								(packs.length > 3 && maxNames > 3 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[3], 0)) : "") +
								(packs.length > 4 && maxNames > 4 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[4], 0)) : "") +
								(packs.length > 5 && maxNames > 5 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[5], 0)) : "") +
								(packs.length > 6 && maxNames > 6 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[6], 0)) : "") +
								(packs.length > 7 && maxNames > 7 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[7], 0)) : "") +
								(packs.length > 8 && maxNames > 8 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[8], 0)) : "") +
								(packs.length > 9 && maxNames > 9 ? ", " + this.activity.getPackageManager()
										.getApplicationLabel(this.activity.getPackageManager().getApplicationInfo(packs[9], 0)) : "") +
								(packs.length > maxNames ? ", ..." : "");
					}
					// Only the short single-name labels are cached
					if (maxNames == 1) {
						// Cached labels can be empty when the uid has no packages. A lookup that
						// throws is not cached, so it is retried on the next call.
						this.uidNames.put(uid, uidName);
					}
				} catch(Exception e) {
					// A package that cannot be resolved gives an empty label, as no packages do
					uidName = "";
				}
			}
			uidName = rawUid + ":" + uidName;
		}
		return uidName;
	}
	
	/**
	 * Returns true when any group will be expanded once the group at index done has been toggled,
	 * and sets the button to offer collapse in that case. The XOR flips the expected state of the
	 * clicked group only. For example, a collapsed group 2 with done 2 counts as expanded. With -1
	 * nothing is flipped, so the result is simply whether any group is expanded now.
	 */
	private boolean updateExpandButton(int done) {
		boolean undo = false;
		for (int i = 0; i < this.groups.size(); i++) {
			if ((i == done) ^ this.statList.isGroupExpanded(i)) {
				undo = true;
				break;
			}
		}
		this.expandButton.setText(undo ? R.string.collapse : R.string.expand);
		return undo;
	}
	
	/**
	 * Turns one split line into the fixed-width string array for the current layout, with " " for
	 * every missing token. Tokens 2 and 4 get " KB" and token 5 is a hex millisecond start time.
	 * Most columns beyond the sixth are blanked unless a purchase exists. A "0/0/0" or "0/0"
	 * timing shows blank, and detailed output adds " ms" to timings.
	 */
	final String[] buildRow(boolean detailed, boolean multiline, String tokens[]) {
		boolean isPro = this.activity.purchase != null;
		Date startTime = null;
		if (tokens.length > 5) {
			// A token 5 that is not valid hex throws a NumberFormatException here.
			startTime = new Date(Long.parseLong(tokens[5], 16));
		}
		// Detailed rows get full time and date. Otherwise a start on a different day of the month,
		// or in a different month, than referenceDate shows only the date, and anything else shows
		// only the time. For example, 14:05:09 on the same 3rd as the reference shows "14:05:09".
		String startTxt = startTime == null? " " : (detailed? 
				this.fullDateFormat.format(startTime) : 
				startTime.getDate() != this.referenceDate.getDate()? 
						this.dateFormat.format(startTime) : 
						startTime.getMonth() != this.referenceDate.getMonth()? 
								this.dateFormat.format(startTime) : this.timeFormat.format(startTime));
		// Each layout yields a fixed column count whatever the token count. onClick pairs column i
		// with header cell i, so the header needs at least that many children.
		return 
			this.layoutId == R.layout.list_stats?  new String[] {
				tokens.length > 0? (multiline && tokens.length > 6? tokens[0] + " (" + tokens[6]+ ")" : tokens[0]) : " ",
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt
			} : this.layoutId == R.layout.list_ether? new String[] {
				tokens.length > 0? this.activity.maskMac(tokens[0]) : " ",
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] + " KB" : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] + " KB" : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] + " KB" : " ",
				tokens.length >= 13 && isPro? tokens[12] : " ",
				tokens.length >= 14 && isPro? tokens[13] + " KB" : " "
			} : this.layoutId == R.layout.list_arp? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] : " ",
				tokens.length >= 13 && isPro? (!tokens[12].equals("0/0/0")? tokens[12] + (detailed? " ms" : "") : " ") : " "
			} : this.layoutId == R.layout.list_ip? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] + " KB" : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] + " KB" : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] + " KB" : " ",
				tokens.length >= 13 && isPro? tokens[12] : " ",
				tokens.length >= 14 && isPro? tokens[13] + " KB" : " ",
				tokens.length >= 15 && isPro? tokens[14] : " ",
				tokens.length >= 16 && isPro? tokens[15] : " ",
				tokens.length >= 17 && isPro? this.formatUidLabel(tokens[16], detailed? 10 : 1) : " ",
				tokens.length >= 18 && isPro? tokens[17] : " "
			} : this.layoutId == R.layout.list_ipv6? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] + " KB" : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] + " KB" : " ",
				tokens.length >= 11 && isPro? this.formatUidLabel(tokens[10], detailed? 10 : 1) : " ",
				tokens.length >= 12 && isPro? tokens[11] : " "
			} : this.layoutId == R.layout.list_icmp? new String[] {
				tokens.length > 0? (multiline? tokens[0].replace(":", "\n") : tokens[0]) : " ",
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length < 7? " " : tokens[6]
			} : this.layoutId == R.layout.list_tcp? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] + " KB" : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] + " KB" : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] : " ",
				tokens.length >= 13 && isPro? tokens[12] : " ",
				tokens.length >= 14 && isPro? tokens[13] : " ",
				tokens.length >= 15 && isPro? tokens[14] : " ",
				tokens.length >= 16 && isPro? tokens[15] : " ",
				tokens.length >= 17 && isPro? tokens[16] : " ",
				tokens.length >= 18 && isPro? tokens[17] : " ",
				tokens.length >= 19 && isPro? (!tokens[18].equals("0/0/0")? tokens[18] + (detailed? " ms" : "") : " ") : " ",
				tokens.length >= 20 && isPro? (!tokens[19].equals("0/0")? tokens[19] + (detailed? " ms" : "") : " ") : " ",
				tokens.length >= 21 && isPro? this.formatUidLabel(tokens[20], detailed? 10 : 1) : " ",
				tokens.length >= 22 && isPro? tokens[21] : " "
			} : this.layoutId == R.layout.list_udp? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? (!tokens[6].equals("0/0/0")? tokens[6] + (detailed? " ms" : "") : " ") : " ",
				tokens.length >= 8 && isPro? (!tokens[7].equals("0/0/0")? tokens[7] + (detailed? " ms" : "") : " ") : " ",
				tokens.length >= 9 && isPro? this.formatUidLabel(tokens[8], detailed? 10 : 1) : " ",
				tokens.length >= 10 && isPro? tokens[9] : " "
			} : this.layoutId == R.layout.list_dns? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] : " ",
				tokens.length >= 13 && isPro? (!tokens[12].equals("0/0/0")? tokens[12] + (detailed? " ms" : "") : " ") : " "
			} : this.layoutId == R.layout.list_mdns? new String[] {
				tokens.length > 0? tokens[0] : " ", 
				tokens.length < 2? " " : tokens[1], 
				tokens.length < 3? " " : tokens[2] + " KB",
				tokens.length < 4? " " : tokens[3],
				tokens.length < 5? " " : tokens[4] + " KB",
				tokens.length < 6? " " : startTxt,
				tokens.length >= 7 && isPro? tokens[6] : " ",
				tokens.length >= 8 && isPro? tokens[7] : " ",
				tokens.length >= 9 && isPro? tokens[8] : " ",
				tokens.length >= 10 && isPro? tokens[9] : " ",
				tokens.length >= 11 && isPro? tokens[10] : " ",
				tokens.length >= 12 && isPro? tokens[11] : " "
			} : null;
	}
	
    public final View getTabView() {
        return this.activity.findViewById(R.id.vwStatTab);
    }
    
	/**
	 * The first activation ever refreshes the drawer once. firstTime reloads the current report.
	 * Every activation re-registers the control listeners and resets the button texts.
	 */
	final public void setActive(boolean active, boolean firstTime) {
        // Set the text active
        this.statView.setActivated(active);
        if (active && this.firstRun) {
        	this.firstRun = false;
        	// firstRun is cleared before the refresh, so later activations skip it.
        	this.activity.refreshDrawer(1);
        }
        if (active && firstTime) {
			this.loadStats(null);
        }
        if (active) {
	        this.detailsButton.setOnClickListener(this);
        }
        if (active) {
        	this.expandButton.setOnClickListener(this);
        }
        if (active) {
        	this.detailsButton.setText(R.string.details);
        }
        if (active) {
        	// Passing -1 makes the expand button reflect whether any group is open now.
        	updateExpandButton(-1);
        }
	}
    
	final public boolean bindMenu(ListView listView) {
		listView.setAdapter(new MenuAdapter(this, this.activity,
				R.layout.list_menu, new MenuList(this)));
		listView.setOnItemClickListener(new MenuItemClickListener(this, listView));
		return true;
	}
	
	/**
	 * The first line, and every later empty line, opens a new group built from that line and the
	 * reader. Every other non-empty line becomes a child row of the latest group. Input "A", "a1",
	 * "", "B" gives two groups. Only the first gets a direct child row; what a group's header
	 * object takes from the reader is up to it.
	 */
	final public boolean parseStats(InputStream s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s));
		String line;
		ArrayList targetChildren = null;
		ArrayList newChildren = new ArrayList();
		ArrayList newGroups = new ArrayList();
		// An empty line starts a new group; the line after it is the group header
		while ((line = in.readLine()) != null) {
			if (!line.isEmpty() && targetChildren != null) {
				targetChildren.add(new SingleValueMap(this, line));
				continue;
			}
			targetChildren = new ArrayList();
			newChildren.add(targetChildren);
			newGroups.add(new SingleLineMap(this, line, in));
		}
		
		// Groups and child lists are added in pairs, so both are empty together. The placeholder
		// pair keeps the two lists the same size.
		if (newGroups.isEmpty()) {
			newGroups.add(new NoTrafficMap(this));
		}
		if (newChildren.isEmpty()) {
			newChildren.add(new PressStatsList(this));
		}
		
		// Only rows within each group are sorted; group order stays as read.
		if (this.sortColumn >= 0) {
			for (int i=0; i < newChildren.size(); i++) {
				Collections.sort((List) newChildren.get(i), new StatRowComparator(this));
			}
		}
		
		// The new lists are applied through runOnUiThread, because Android allows views and their
		// adapters to change only on the UI thread.
		this.activity.runOnUiThread(new RefreshTask(this, newGroups, newChildren));
		
		return true;	
	}
	
    /**
     * null re-runs the current report. Any other name that differs, including "", drops the
     * adapter, selection and sort before the shell command is built from the stored name.
     */
    public final boolean loadStats(String newStat) {
    	if (newStat != null && !newStat.equals(this.statName)) {
    		this.listAdapter = null;
    		this.selectedGroup = -1;
    		this.selectedChild = -1;
    		
    		this.sortColumn = -1;
    	}
		
    	this.activity.runShellCommand("stats " + (this.statName = newStat != null? newStat : this.statName), 0);
    	
    	return true;
    }
    
    /**
     * Expands or collapses every group, then scrolls the selection into view over 100 ms. With no
     * selection it scrolls to the top. A group row goes to the top of the list and a child goes a
     * quarter of the list height down. The horizontal scroll is reset to the left edge.
     */
    final public boolean setAllExpanded(boolean expanded, int forceTarget) {
    	for (int i = 0; i < this.groups.size(); i++) {
    		if (expanded) {
    			this.statList.expandGroup(i);
    		} else {
    			this.statList.collapseGroup(i);
    		}
    	}
    	this.statList.invalidateViews();
    	this.statList.smoothScrollToPositionFromTop(this.selectedGroup < 0? 0 : 
    		this.statList.getFlatListPosition(this.selectedChild < 0? ExpandableListView.getPackedPositionForGroup(this.selectedGroup) : 
    			ExpandableListView.getPackedPositionForChild(this.selectedGroup, this.selectedChild)), 
    			this.selectedChild < 0? 0 : this.statList.getHeight() / 4, 100);
    	this.statScroll.scrollTo(0, 0);
    	// The button text is only touched while the tab is active, which setActive marks on
    	// statView.
    	if (this.statView.isActivated()) {
    		this.expandButton.setText(expanded? R.string.collapse : R.string.expand);
    	}
    	return expanded;
	}
    
    /**
     * Only when tab 0 is showing a named report does this go back to the top-level list through
     * loadStats(""). In every other case it does nothing and returns false.
     */
    public final boolean reloadStats() {
    	return this.activity.tabIndex == 0 && !this.statName.isEmpty()? loadStats("") : false;
    }
    
    /**
     * Without a purchase this only shows the demo-limit message. With a null fileName it opens a
     * file picker, suggesting for example externalDir + "/stats_port_80.csv" for a report named
     * "Port 80". With a name, it writes the visible header cells and then, per group, a blank
     * line, the raw group line and the raw child lines.
     */
    public final boolean saveStats(String fileName) {
		boolean success = true;
		if (this.activity.purchase == null) {
			success = this.activity.showMessage(null, R.string.demoLimited, new Object[0]);
		} else {
			if (fileName == null) {
				success = this.activity.pickFile(this.activity.externalDir + "/stats_" + 
						this.statName.replace(' ', '_').toLowerCase() + ".csv", 
						"savestat", ".csv", R.string.save);
			} else {
				try (FileOutputStream out = new FileOutputStream(fileName)) {
					for (int i=0; i < this.headerView.getChildCount(); i++) {
						// Cells with zero width are hidden in the current layout and are left out
						// of the header row.
						if (this.headerView.getChildAt(i).getWidth() > 0) {
							out.write(((TextView) this.headerView.getChildAt(i)).getText().toString().
									replace(":Application", "").replace('\n', ' ').
									concat(";").getBytes());
						}
					}
					for (int i=0; i < this.groups.size(); i++) {
						out.write("\n".getBytes());
						out.write(((String) ((HashMap) this.groups.get(i)).get(null)).concat("\n").getBytes());
						for (int j=0; j < ((ArrayList) this.children.get(i)).size(); j++) {
							out.write(((String) ((HashMap) ((ArrayList) 
									this.children.get(i)).get(j)).get(null)).concat("\n").getBytes());
						}
					}
				} catch (Exception e) {
					// A write error is reported as a message, but success stays true.
					this.activity.showMessage(e.getMessage(), 0);
				}
			}
		}
		return success;
	}
    
	/**
	 * The "clear" command is issued first, and loadStats("") then returns to the top-level list.
	 */
	public final boolean clearStats() {
		this.activity.runShellCommand("clear", 100);
		return this.loadStats("");
	}
	
	/**
	 * Needs a selected child row, not just a group. It takes a web address from the row and
	 * appends the port when the group label starts with "Port ". Returns true whenever the
	 * selection is valid, even if no address is found.
	 */
	public final boolean openLink() {
		
		boolean success = false;
		if (this.selectedGroup < 0 || this.selectedGroup >= this.children.size() ||
				this.selectedChild < 0 || this.selectedChild >= 
				((ArrayList) this.children.get(this.selectedGroup)).size()) {
			this.activity.showMessage(null, R.string.nothingSelected);
		} else {
			Scanner values = new Scanner((String) ((HashMap) 
					((ArrayList) this.children.get(this.selectedGroup)).get(this.selectedChild)).get(null));
			String label = (String) ((HashMap) this.groups.get(this.selectedGroup)).get(null);
			// For a label like "Port 443;...", splitting on space, colon or semicolon gives "443",
			// so port becomes ":443".
			String port = label.startsWith("Port ")? 
					":" + label.split("[ :;]")[1] : "";
			// The second address found, if any, takes precedence over the first
			String url = values.findInLine(Patterns.WEB_URL);
			String url6 = values.findInLine(Patterns.WEB_URL);
			if (url6 != null) {
				url = url6;
			}
			if (url != null) {
				try {
					// Any port ending in 443, such as ":8443", selects https. No port, or any
					// other port, uses http.
					String link = (!port.endsWith("443")? "http://" : "https://") + url + port;
					this.activity.startActivity(new Intent(this.activity, BrowserActivity.class).
							putExtra("url", link));
					this.activity.showMessage(link, 0);
				} catch(Exception e) {
					this.activity.showMessage(e.getMessage(), 0);
				}
			} else {
				this.activity.showMessage(null, R.string.linkNotFound);
			}
			success = true;
		}
		return success;
	}
	
	@Override
	public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvCtrl1:
        	String tokens[] = null;
        	// selectedChild -1 passes the check, so a selected group row shows its own details.
        	// Multiline output is used in that case.
        	if (this.selectedGroup >= 0 && this.selectedGroup < this.children.size() &&
        			this.selectedChild < ((ArrayList) this.children.get(this.selectedGroup)).size()) {
        		tokens = buildRow(true, this.selectedChild < 0, 
        				this.selectedChild < 0? ((String) ((HashMap) this.groups.get(this.selectedGroup)).
        						get(null)).split(SEPARATOR) : ((String) ((HashMap) ((ArrayList) this.children
        								.get(this.selectedGroup)).get(this.selectedChild)).get(null)).split(SEPARATOR));
        		SpannableStringBuilder text = new SpannableStringBuilder(
        				this.activity.buildStyledText(this.activity.getString(R.string.details), true, "\n"));
        		// Each detail line pairs header cell i, with its newlines flattened, with column i
        		// of the built row.
        		for (int i=0; tokens != null && i < tokens.length; i++) {
        			text.append(this.activity.buildStyledText("\n", 
        					((TextView) this.headerView.getChildAt(i)).
        					getText().toString().replace('\n', ' ') + ":  ",
        					tokens[i]));
        		}
	    		this.activity.openAbout(text, true);
        	} else {
        		this.activity.showMessage(null, R.string.nothingSelected);
        	}
			
			break;
        case R.id.tvCtrl2: 
            // Clearing the child selection makes the following scroll target the selected group
            // row, or the top.
            this.selectedChild = -1;
        	// If any group is open, all of them collapse; otherwise all of them expand.
        	setAllExpanded(!updateExpandButton(-1), -1);
            break;
        case R.id.vwStatHeader:
        	// Re-fetching the current report lets parseStats sort each group by the new column.
        	this.sortColumn = (Integer) v.getTag();
        	this.loadStats(null);
			break;
        }
    }

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		String group = (String) ((HashMap) this.groups.get(groupPosition)).get(null);
		String child = (String) ((HashMap) ((ArrayList) this.children.get(groupPosition)).
				get(childPosition)).get(null);
		this.selectedGroup = groupPosition;
		this.selectedChild = childPosition; 
		this.statList.invalidateViews();
		// Drill-down only happens from the top-level list. For example, group "TCP;..." and child
		// "443;..." load the report "TCP 443".
		if (this.statName.isEmpty() && group.contains(SEPARATOR)) {
			this.loadStats(group.split(SEPARATOR)[0] + " " + child.split(SEPARATOR)[0]);
		}
		// Returning false leaves ExpandableListView's default child-click handling in place.
		return false;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		this.selectedGroup = groupPosition;
		this.selectedChild = -1;
		// The list toggles the group only after this returns false, so the button text is computed
		// for the state after that toggle.
		updateExpandButton(groupPosition);
		return false;
	}
}
