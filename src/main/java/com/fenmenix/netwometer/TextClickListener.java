/*
 * Copies the clicked view's text into the log tab's input; the view must be a TextView.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.TextView;

final class TextClickListener implements View.OnClickListener
{
	private LogsTab owner;
	
	TextClickListener(LogsTab owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		owner.setInput(((TextView)view).getText().toString());
	}
}
