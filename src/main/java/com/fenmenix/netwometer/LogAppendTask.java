/*
 * Appends one line to the log list, keeps the list at 1000 entries, and reacts to status lines
 * that start with "# netwometer" or "# error".
 */
package com.fenmenix.netwometer;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

final class LogAppendTask implements Runnable
{
	private LogsTab owner;
	private final CharSequence text;
	
	LogAppendTask(LogsTab owner, CharSequence item)
	{
		this.owner = owner;
		text = item;
	}
	
	@Override
	public final void run()
	{
		boolean trim = owner.items.add(text) && owner.items.size() > 1000;
		if (trim)
		{
			// Dropping the oldest entry shifts every index by one, so selectedPos is lowered to
			// keep pointing at the same line; for example, 5 becomes 4.
			owner.items.remove(0);
			owner.selectedPos--;
		}
		owner.adapter.notifyDataSetChanged();
		if (owner.atBottom)
			owner.logsList.setSelection(owner.items.size() - 1);
		if (text.toString().startsWith("# netwometer"))
		{
			if (MeterActivity.sdkVersion >= Build.VERSION_CODES.M)
				try
				{
					ArrayList permissions = new ArrayList();
					// Collects every declared permission not yet granted and requests them with
					// code 1. Any failure here is skipped, so the stats still load.
					for (String perm : owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
					{
						if (owner.activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
							permissions.add(perm);
					}
					owner.activity.requestPermissions((String[])permissions.toArray(new String[permissions.size()]), 1);
				}
				catch(Exception e) {}
			owner.activity.getStats().loadStats(null);
			// If the line lacks the app_version string, binaryFile loses its executable flag.
			if (!text.toString().contains(owner.activity.getString(R.string.app_version)))
				owner.activity.binaryFile.setExecutable(false);
		}
		else if (text.toString().startsWith("# error"))
			owner.activity.showMessage(text, 0);
	}
}
