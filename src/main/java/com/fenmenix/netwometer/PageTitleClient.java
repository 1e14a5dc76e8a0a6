/*
 * After each page load in BrowserActivity's WebView, puts the loaded address in the activity's URL
 * field and the page title in its title.
 */
package com.fenmenix.netwometer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageTitleClient extends WebViewClient
{
	private BrowserActivity owner;
	
	PageTitleClient(BrowserActivity owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// The loaded page's address goes to the field and its title to the activity.
		owner.urlField.setText(url);
		owner.setTitle(view.getTitle());
	}
}
