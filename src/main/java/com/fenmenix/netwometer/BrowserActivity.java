/*
 * A small in-app browser. onCreate reads the url, an optional POST body and a header map from the
 * intent, clears all stored cookies, seeds new cookies from the headers, configures the WebView
 * and loads the page. The address field reuses loadUrl when Enter is pressed, and Back walks web
 * history before leaving.
 */
package com.fenmenix.netwometer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.Map;

public class BrowserActivity extends Activity implements View.OnClickListener, View.OnKeyListener
{
	EditText urlField = null;
	private WebView webView = null;
	/**
	 * These headers are sent with GET loads. onCreate removes "Host" from the map, so it is never
	 * sent.
	 */
	private Map headers = null;
	private WebViewClient webClient = new PageTitleClient(this);
	
	private void loadUrl(String url, byte[] post)
	{
		if (url == null || !url.contains("://"))
			url = "http://" + url;
		urlField.setText(url);
		if (post == null)
			webView.loadUrl(url, headers);
		if (post != null)
			webView.postUrl(url, post);
	}
	
	@Override
	public void onBackPressed()
	{
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View view)
	{
		finish();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.browser);
		urlField = (EditText)findViewById(R.id.url);
		webView = (WebView)findViewById(R.id.web);
		headers = (Map)getIntent().getSerializableExtra("headers");
		String host = headers == null ? null : (String)headers.remove("Host");
		String userAgent = headers == null ? null : (String)headers.get("User-Agent");
		// The cookie is looked up under "Cookie" first, then under "cookie".
		String cookie = headers == null ? null : headers.get("Cookie") != null ? (String)headers.get("Cookie") : (String)headers.get("cookie");
		// Cookies are wiped first, using the method each API level offers, so pages see only the
		// cookies set below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			CookieManager.getInstance().removeAllCookie();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			CookieManager.getInstance().removeAllCookies(null);
		if (host != null && cookie != null)
			try
			{
				// cookies go to the bare IP, or to the parent domain of the host, without its port
				host = host.substring(host.lastIndexOf('/') + 1).replaceFirst(":[0-9]*$", "");
				for (String s : cookie.split(";"))
					CookieManager.getInstance().setCookie(host.matches("[0-9.]+") ? host : host.indexOf('.') == host.lastIndexOf('.') ? "." + host : host.substring(host.indexOf('.')), s.trim());
			}
			catch(Exception e)
			{
			}
		webView.getSettings().setUserAgentString(userAgent);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(webClient);
		urlField.setOnKeyListener(this);
		loadUrl(getIntent().getStringExtra("url"), getIntent().getByteArrayExtra("content"));
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
			loadUrl(urlField.getText().toString(), null);
		return false;
	}
}
