/*
 * Installs freshly gathered stats rows into a StatsTab. It moves the given group and child lists
 * into the tab's own lists and empties the inputs, stamps referenceDate, and picks a row layout
 * from the suffix of statName. A new adapter and header are built only when the list had no
 * adapter or the adapter was empty; otherwise the existing adapter is only notified.
 */
package com.fenmenix.netwometer;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

final class RefreshTask implements Runnable
{
	StatsTab owner;
	private final ArrayList groupItems;
	private final ArrayList childItems;
	
	RefreshTask(StatsTab owner, ArrayList groupItems, ArrayList childItems)
	{
		this.owner = owner;
		this.groupItems = groupItems;
		this.childItems = childItems;
	}
	
	@Override
	public final void run()
	{
		// This is computed before the lists are replaced, so it reflects what was shown until now.
		boolean reuse = owner.listAdapter != null && !owner.listAdapter.isEmpty();
		owner.groups.clear();
		owner.groups.addAll(groupItems);
		groupItems.clear();
		owner.children.clear();
		owner.children.addAll(childItems);
		childItems.clear();
		owner.referenceDate = new Date();
		// The suffix must follow a space: "wlan0 TCP" gives list_tcp. ICMP, ICMPv6 and IGMP share
		// list_icmp, and a name with no match falls back to list_stats.
		owner.layoutId = owner.statName.endsWith(" Ethernet") ? R.layout.list_ether : owner.statName.endsWith(" ARP") ? R.layout.list_arp : owner.statName.endsWith(" IP") ? R.layout.list_ip : owner.statName.endsWith(" IPv6") ? R.layout.list_ipv6 : owner.statName.endsWith(" ICMP") ? R.layout.list_icmp : owner.statName.endsWith(" ICMPv6") ? R.layout.list_icmp : owner.statName.endsWith(" IGMP") ? R.layout.list_icmp : owner.statName.endsWith(" TCP") ? R.layout.list_tcp : owner.statName.endsWith(" UDP") ? R.layout.list_udp : owner.statName.endsWith(" DNS") ? R.layout.list_dns : owner.statName.endsWith(" MDNS") ? R.layout.list_mdns : R.layout.list_stats;
		if (!reuse)
			owner.statList.setAdapter(owner.listAdapter = new ExpandableStatsAdapter(this, owner.activity, owner.groups, owner.layoutId, new String[] { }, new int[] { }, owner.children, owner.layoutId, new String[] {}, new int[] {}));
		if (reuse)
			owner.listAdapter.notifyDataSetChanged();
		else
			try
			{
				// copy column widths, gravity and titles from the row layout to the header
				ViewGroup rowView = (ViewGroup)owner.activity.getLayoutInflater().inflate(owner.layoutId, null);
				for (int i = 0; i < owner.headerView.getChildCount(); i++)
				{
					TextView headerCell = (TextView)owner.headerView.getChildAt(i);
					TextView rowCell = (TextView)rowView.getChildAt(i);
					// Header cells beyond the row's child count get width 0, no gravity and null
					// text.
					headerCell.getLayoutParams().width = rowCell != null ? rowCell.getLayoutParams().width : 0;
					headerCell.setLayoutParams(headerCell.getLayoutParams());
					headerCell.setGravity(rowCell != null ? rowCell.getGravity() : Gravity.NO_GRAVITY);
					// The first title gets statName appended; for example, the hint "Address" with
					// "eth0 TCP" gives "Address (eth0 TCP)".
					headerCell.setText(rowCell != null ? i <= 0 && !owner.statName.isEmpty() ? rowCell.getHint() + " (" + owner.statName + ")" : rowCell.getHint() : null);
				}
				owner.setAllExpanded(true, -1);
			}
			catch(Exception e) {}
	}
}
