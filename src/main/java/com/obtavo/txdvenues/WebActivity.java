package com.obtavo.txdvenues;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obtavo.util.Interface;

/**
 * Shows one web page in a WebView, titled with the given title or else with the page's own title.
 */
public class WebActivity extends BaseActivity
{
	public final static String INTENTKEY_PARENT_WEBVIEW_URL = "INTENTKEY_PARENT_WEBVIEW_URL";
	public final static String INTENTKEY_PARENT_WEBVIEW_TITLE = "INTENTKEY_PARENT_WEBVIEW_TITLE";

	protected WebView myWebView;
	protected String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		String url = getIntent().getStringExtra(INTENTKEY_PARENT_WEBVIEW_URL);
		mTitle = getIntent().getStringExtra(INTENTKEY_PARENT_WEBVIEW_TITLE);

		myWebView = $(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed in by the caller wins over the page's own.
				if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title))
					setBarTitle(title);
			}
		});

		myWebView.setWebViewClient(Interface.loadingWebViewClient(this));

		// Until the page reports its title, the address stands in for it.
		setBarTitle(TextUtils.isEmpty(mTitle) ? url : mTitle);

		if (url != null)
			myWebView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean retval;
		if (item.getItemId() == android.R.id.home) {
			finish();
			retval = true;
		} else {
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through the page history before leaving the screen.
		if (myWebView.canGoBack())
			myWebView.goBack();
		else
			super.onBackPressed();
	}
}
