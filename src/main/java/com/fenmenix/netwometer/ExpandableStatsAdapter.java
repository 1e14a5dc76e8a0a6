/*
 * A list adapter that fills group and child rows from single strings. Each row map holds its whole
 * line under the null key. The adapter splits that line on StatsTab.SEPARATOR, turns the fields
 * into cell texts with owner.owner.buildRow, and writes them into the row's child TextViews by
 * index. It reads the selection and activity through owner.owner, so the group and children lists
 * it reads from must match the ones passed to the base adapter.
 */
package com.fenmenix.netwometer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ExpandableStatsAdapter extends SimpleExpandableListAdapter {
	
	// Properties

	private RefreshTask owner;
	
	// Methods
	
	@Override
	public final View getChildView(int group, int child, boolean lastChild, View convertView, ViewGroup parent) {
		View row = super.getChildView(group, child, lastChild, convertView, parent);
		// The cast chain expects each children entry to be an ArrayList of HashMaps whose text is
		// stored under the null key, as the map classes here do.
		String line = ((HashMap<String, String>) ((ArrayList<?>)owner.owner.children.get(group)).get(child)).get(null);
		String[] values = owner.owner.buildRow(false, false, line.split(StatsTab.SEPARATOR));
		// Only the child whose group and child indexes both match the selection is shown as
		// activated.
		row.setActivated(owner.owner.selectedGroup == group && owner.owner.selectedChild == child);
		for (int i = 0; i < values.length; ++i) 
			((TextView) ((ViewGroup)row).getChildAt(i)).setText(values[i]);
		return row;
	}
	
	@Override
	public final View getGroupView(int groupIndex, boolean expanded, View convertView, ViewGroup parent) {
		View group = super.getGroupView(groupIndex, expanded, convertView, parent);
		String line = ((HashMap<String, String>) owner.owner.groups.get(groupIndex)).get(null);
		String[] values = owner.owner.buildRow(false, true, line.split(StatsTab.SEPARATOR));
		int viewPadding = owner.owner.activity.getResources().getDimensionPixelOffset(R.dimen.margin3);
		// A group counts as selected only when selectedChild is -1, so a selected child never also
		// lights up its group.
		group.setActivated(owner.owner.selectedGroup == groupIndex && owner.owner.selectedChild == -1);
		group.setBackgroundResource(R.drawable.selector_);
		// The bottom padding is a quarter of the top padding. For example, a margin3 of 16px gives
		// 16px above and 4px below.
		group.setPadding(0, viewPadding, 0, viewPadding / 4);
		for (int i = 0; i < values.length; ++i) 
			((TextView) ((ViewGroup)group).getChildAt(i)).setText(i > 0 ? values[i] : owner.owner.activity.buildStyledText(values[i], 0xFFFFA000, true));
		return group;
	}
	
	// Implementation
	
	ExpandableStatsAdapter(RefreshTask owner, Context context, List<? extends Map<String, ?>> groups, int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> children, int childLayout, String[] childFrom, int[] childTo) {
		super(context, groups, groupLayout, groupFrom, groupTo, children, childLayout, childFrom, childTo);
		this.owner = owner;
    }
	
}
