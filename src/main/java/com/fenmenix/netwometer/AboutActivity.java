/*
 * Shows either a help text passed in the "info" extra or the about screen, and opens store pages
 * when its views are clicked.
 */
package com.fenmenix.netwometer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		try
		{
			// A view id above zero opens the publisher search, and any other id opens this
			// package's details page. Failures, such as no app handling market URIs, are ignored.
			startActivity(new Intent(Intent.ACTION_VIEW, v.getId() > 0 ? Uri.parse("market://search?q=pub:sampledev") : Uri.parse("market://details?id=" + getPackageName())));
		}
		catch(Exception e) {}
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		CharSequence info = getIntent().getCharSequenceExtra("info");
		boolean autoLink = getIntent().getBooleanExtra("autoLink", true);
		boolean wrap = getIntent().getBooleanExtra("wordWrap", true);
		// A non-null info selects the help layout. autoLink and wordWrap default to true, and a
		// wordWrap of false turns on horizontal scrolling.
		setContentView(info != null ? R.layout.help : R.layout.about);
		if (info != null)
			((TextView)findViewById(R.id.help)).setAutoLinkMask(autoLink ? Linkify.WEB_URLS : 0);
		if (info != null)
			((TextView)findViewById(R.id.help)).setHorizontallyScrolling(!wrap);
		if (info != null)
			((TextView)findViewById(R.id.help)).setText(info);
		if (info == null)
			((TextView)findViewById(R.id.about)).setText(getString(R.string.about, getIntent().getStringExtra("order")));
	}
}
