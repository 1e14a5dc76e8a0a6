/*
 * Handles the save dialog's button: reads the path field at click time and saves either the stats
 * or the logs there, chosen by target.
 */
package com.fenmenix.netwometer;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveDialogClickListener implements DialogInterface.OnClickListener {

	// Properties

	private MeterActivity owner;
	private final EditText path;
	private final String target;

	// Methods

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other target saves nothing, and which button was pressed is not checked.
		if (target.equals("savestat")) owner.stats.saveStats(path.getText().toString());
		if (target.equals("savelogs")) owner.logsModel.saveLogs(path.getText().toString());
	}

	// Implementation

	SaveDialogClickListener(MeterActivity owner, EditText path, String target) {
		this.owner = owner;
		this.path = path;
		this.target = target;
	}

}
