/*
 * Keeps every followed link loading inside the same WebView instead of another app.
 */
package com.alroro.feeder.mUtil;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient
{
	/**
	 * Loads the URL itself and returns true to mark the navigation as handled.
	 */
	public boolean shouldOverrideUrlLoading(WebView view,String url){

		view.loadUrl(url);
		return true;

	}
}
