/*
 * A menu list adapter that highlights one entry while the activity's alwaysOn flag is set.
 */
package com.fenmenix.netwometer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class MenuAdapter extends ArrayAdapter<String> {

	// Properties
	
	private StatsTab owner;
	
	// Methods
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		// Index 4 is the always-on entry in MenuList's order. Setting 0 clears the highlight on
		// recycled views.
		itemView.setBackgroundResource(position == 4 && owner.activity.alwaysOn ? R.drawable.selector2 : 0);
		return itemView;
	}
	
	// Implementation
	
	MenuAdapter (StatsTab owner, Context context, int resource, List<String> objects) {
		super(context, R.layout.list_menu, objects);
		this.owner = owner;
	}
	
}
