/*
 * Static UI helpers for activities: themed alert dialogs, hiding the soft keyboard, toggling the
 * title-bar loading spinner and loading a page into a WebView. Both dialog builders pass
 * Constants.DIALOG_THEME and give a single OK button that cancels the dialog. checkNotFoundDialog
 * relies on showErrorDialog to build and show its dialog. The WebView helpers tie page-load events
 * to showLoading, so the spinner runs while a page loads.
 */
package com.obtavo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.adapters.ArrayDataAdapter;

public class Interface {
	
	/**
	 * Shows an info-icon dialog and returns nothing, so callers cannot dismiss it themselves;
	 * tapping outside or OK closes it.
	 */
	public static void showDialog(String title, String message, Context oContext)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(oContext,Constants.DIALOG_THEME);
		
		builder.setTitle(title).setMessage(message)
		.setCancelable(true)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns null when the adapter has items; otherwise the error dialog is already on screen
	 * when it is returned.
	 */
	public static AlertDialog checkNotFoundDialog(Context oContext, ArrayDataAdapter adapter, String title, String message){
		
		if(adapter.isEmpty()){	
			return showErrorDialog(title, message, oContext, false);
		}
		
		return null;
	}
	
	
	/**
	 * Fills in a stock title and pluralised message, e.g. objectName "venue" gives "Sorry no
	 * venues could be found at this time.".
	 */
	public static AlertDialog checkNotFoundDialog(String objectName, Context oContext, ArrayDataAdapter adapter){
			return checkNotFoundDialog(oContext, adapter, "Items not found", String.format("Sorry no %ss could be found at this time.", objectName));
	}
	
	/**
	 * Builds and shows the dialog, then returns it so the caller can dismiss it later;
	 * isNetworkError only selects the icon, the network icon or the generic alert icon.
	 */
	public static AlertDialog showErrorDialog(String title, String message, Context oContext, boolean isNetworkError)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(oContext, Constants.DIALOG_THEME);
		builder
			.setTitle(title)
			.setMessage(message)
			.setIcon(isNetworkError ? R.drawable.perm_group_network : android.R.drawable.ic_dialog_alert)
			.setCancelable(true)
			.setNeutralButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
		
		return alert;
	}
	
	public static void hideKeyboard(Activity oActivity){
		// Hides an open keyboard, and keeps it hidden through the window's soft input mode.
		oActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// With no focused view there is no window token to pass, so only the soft input mode
		// change applies.
		View focus = oActivity.getCurrentFocus();
		if (focus != null)
			((InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
	
	/**
	 * Switches the activity's indeterminate progress indicator on or off; it shows only if that
	 * window feature was requested before the content view was set.
	 */
	public static void showLoading(boolean show, Activity oActivity)
	{
		if(show)oActivity.setProgressBarIndeterminateVisibility(Boolean.TRUE);
		else oActivity.setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}

	/**
	 * Loads the page into the WebView, or shows noneFound in its place when there is no page.
	 */
	public static void loadPageOrShowNone(WebView webView, View noneFound, String url, Activity oActivity)
	{
		// A null or empty URL counts as no page; the two visibilities below are always set
		// opposite to each other.
		boolean hasUrl = url != null && !url.equalsIgnoreCase("");
		webView.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
		noneFound.setVisibility(hasUrl ? View.GONE : View.VISIBLE);

		// JavaScript and the loading client are set only when a page is actually loaded.
		if (hasUrl) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(loadingWebViewClient(oActivity));
			webView.loadUrl(url);
		}
	}

	/**
	 * A WebViewClient that shows the loading indicator while a page loads.
	 */
	public static WebViewClient loadingWebViewClient(final Activity oActivity)
	{
		// Each call builds a new client bound to the given activity, so the spinner follows only
		// this WebView's page loads.
		return new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at page start and hidden at page finish, so redirects and later
				// navigations toggle it again.
				showLoading(true, oActivity);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showLoading(false, oActivity);
			}
		};
	}
}
