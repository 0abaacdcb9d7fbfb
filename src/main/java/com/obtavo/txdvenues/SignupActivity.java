package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.Http;
import com.obtavo.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity
{
	/**
	 * Extra holding a URL to open instead of the default sign-up endpoint;
	 * shouldOverrideUrlLoading also sets it when it opens a new instance of this activity.
	 */
	public final static String INTENTKEY_SIGNUP_WEBVIEW_URL = "INTENTKEY_SIGNUP_WEBVIEW_URL";
	/**
	 * Boolean extra; when true, a handled callback opens BasketActivity asking it to submit on
	 * start, sends a refresh broadcast and finishes.
	 */
	public final static String INTENTKEY_OPENBASKET = "INTENTKEY_OPENBASKET";
	/**
	 * Boolean extra; when true, the thanks dialog is skipped and VenueActivity opens directly.
	 */
	public final static String INTENTKEY_HIDETHANKS = "HideThanks";
    /**
     * Key put as true on the REFRESH_VENUE broadcast sent on the basket path.
     */
    public final static String INTENTKEY_WASSIGNEDIN = "WasSignedUp";

	protected WebView myWebView;
    /**
     * Hidden on every page start, finish and error, then made visible by checkResponse whenever
     * the URL is not the callback.
     */
    protected LinearLayout signupContainer;
    // Set once the sign-up callback is handled; the WebView can report it twice (error, then finished).
    protected boolean mResponseHandled = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		myWebView = $(R.id.signupWebView);

		final Activity activity = this;

		myWebView.getSettings().setJavaScriptEnabled(true);

        signupContainer = $(R.id.signupContainer);
		
		// A missing or empty extra falls back to the API base URL plus the sign-up path resource.
		String postToUrl=(getIntent().getExtras()!=null ? getIntent().getExtras().getString(INTENTKEY_SIGNUP_WEBVIEW_URL) : null);
		if (postToUrl==null || postToUrl.equalsIgnoreCase(""))
			postToUrl=Accessor.getCurrent().getAPIUrl(this)+getResources().getString(R.string.settings_api_url_signup);
		
		String method=getResources().getString(R.string.settings_api_method_signup);
		// Captured before loading, so the success message reflects the state before this sign-up:
		// "updated" if already signed in, "Thanks" otherwise.
		boolean wasSignedIn = Accessor.getCurrent().isSignedIn();
		
		HashMap<String,Object> paramsRequest;
		JSONObject jsRequest;
		JSONObject jsRootRequest;
		
		List<NameValuePair> lstNameValuePairs;
		try
		{		
			paramsRequest=new HashMap<String,Object>();
			// The credentials object gets the method added and is wrapped as {"request": {...}}.
			// That wrapper goes under the form field "request" and is URL-encoded as the POST
			// body.
			jsRequest = Accessor.getCurrent().createJSONRequestCredentials(this);
			jsRequest.put("method",method);		
			jsRootRequest=new JSONObject();
			jsRootRequest.put("request",jsRequest);
			paramsRequest.put("request",jsRootRequest);
			
			logSignupRequest(jsRootRequest,postToUrl);
			lstNameValuePairs=Http.toNameValuePairs(paramsRequest);
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity( lstNameValuePairs);
	 
			// Remote content debugging is turned on only on KitKat or later and only for
			// debuggable builds.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
				if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
					WebView.setWebContentsDebuggingEnabled(true);
	        
            myWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // An empty title, or one containing "not available", clears the bar title
                    // instead of showing it.
                    if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("not available"))
                        setBarTitle(title);
                    else
                        setBarTitle(null);
                }
            });

			myWebView.setWebViewClient(new WebViewClient()
			{
                // Shared by all pages of this client; a new dialog is created only when none is
                // showing, so back-to-back page starts don't stack dialogs.
                ProgressDialog mDialog;

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
				{
					super.onPageStarted(view, url, favicon);

                    if (signupContainer!=null)
                        signupContainer.setVisibility(View.GONE);

                    if (mDialog==null || (mDialog!=null && !mDialog.isShowing()))
                    {
                        mDialog = new ProgressDialog(activity,android.app.AlertDialog.THEME_HOLO_LIGHT);
                        mDialog.setTitle("Loading ...");
                        mDialog.setCancelable(false);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
				}

                @Override
				public void onPageFinished(WebView view, String url) 
				{
                    if (signupContainer != null)
                        signupContainer.setVisibility(View.GONE);

					if (mDialog!=null)
						mDialog.dismiss();
					
					// When checkResponse handled the callback, the default finished handling is
					// skipped.
					if (!checkResponse(activity,view,url,wasSignedIn))
						super.onPageFinished(view, url);
				}
                
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
				{   
					// The failing URL still goes through checkResponse, so a callback reported as
					// an error is handled as well.
					view.stopLoading();

                    view.setVisibility(View.GONE);
                    if (signupContainer!=null)
                        signupContainer.setVisibility(View.GONE);

                    checkResponse(activity, view, failingUrl, wasSignedIn);
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
				{
					return super.shouldInterceptRequest(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
                    // Matching is done on a lowercased copy. A callback carrying error= returns
                    // true so the WebView does not load it, and checkResponse never sees it.
                    String surl=url.toLowerCase();
                    if (surl.startsWith("iorder://user/?") && surl.contains("error="))
                        return true;

                    // Any link with native= opens a fresh SignupActivity given the URL in its
                    // original case.
                    if (surl.contains("native="))
                    {
                        Intent intent = new Intent(activity,SignupActivity.class);
                        intent.putExtra(INTENTKEY_SIGNUP_WEBVIEW_URL, url);
                        startActivity(intent);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
				}

			});
			
			// The credentials body is POSTed only to the API's own scheme, host and port; any
			// other URL is loaded with a plain GET.
			if (isApiUrl(postToUrl))
				myWebView.postUrl(postToUrl, EntityUtils.toByteArray(entity));
			else
				myWebView.loadUrl(postToUrl);
		}
		catch (Exception ex) {}
	}

	private boolean isApiUrl(final String url)
	{
		final Uri target = Uri.parse(url);
		final Uri api = Uri.parse(Accessor.getCurrent().getAPIUrl(this));
		return target.getHost() != null && target.getHost().equalsIgnoreCase(api.getHost())
				&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(api.getScheme())
				&& target.getPort() == api.getPort();
	}

	/**
	 * The home/up button finishes this activity; other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		boolean retval;
		switch (item.getItemId()) 
		{
			case android.R.id.home:
			{
				finish();
				retval=true;    
				break;
			}
			default:
				retval=super.onOptionsItemSelected(item);
		}

		return retval;
	}

	/**
	 * Returns true for a callback URL, even one already handled, and false otherwise, in which
	 * case it shows signupContainer. Each URL it is given is logged first.
	 */
	protected boolean checkResponse(final Activity act, final WebView view, String url, final boolean wasSignedIn)
	{
		boolean retval;
		
		String surl=url.toLowerCase();
		logSignupResponse(url);
		
		if (surl.startsWith("iorder://user/?"))
		{
			// Only the first callback acts; a second report of the same load returns early.
			if (mResponseHandled)
				return true;
			mResponseHandled = true;
			String message;
            final Preferences pref = Accessor.getCurrent().getPreferences();
			String s=url.replace("iorder://user/?", "").replace("iOrder://user/?","");
			if (wasSignedIn)
				message="Your details have been successfully updated.";
			else
				message="Thanks for signing up.";
			// Pairs are split on & and then =. Pairs without exactly one = are skipped, such as
			// "flag" or "a=b=c". Values are URL-decoded, and on a decode failure the raw value is
			// kept. Keys match ignoring case, and message= replaces the default text.
			for (String sPair: s.split("&"))
			{
				String[] splitPair=sPair.split("=");
				if (splitPair.length==2)
				{
					String key=splitPair[0];
					String val=splitPair[1];
                    try
                    {
                        val= URLDecoder.decode(val, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					if (key.equalsIgnoreCase("email"))
					{
						pref.setEmailAddress(val);
					}
					if (key.equalsIgnoreCase("forename"))
					{
						pref.setFirstName(val);
					}
					if (key.equalsIgnoreCase("surname"))
					{
						pref.setSurname(val);
					}
					if (key.equalsIgnoreCase("loyalty"))
					{
						pref.setLoyaltyCode(val);
					}
					if (key.equalsIgnoreCase("message"))
					{
                        message= val;
					}
				}
			}
            // The card name is set only when both first name and loyalty code are non-empty, e.g.
            // forename X gives "X's Card".
            if (!pref.getFirstName().equalsIgnoreCase("") && !pref.getLoyaltyCode().equalsIgnoreCase(""))
                pref.setLoyaltyCardName(String.format("%s's Card", pref.getFirstName()));
			
			// Both flags are false when the intent has no extras.
			boolean hideThanks=(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean(INTENTKEY_HIDETHANKS) ? true : false);
			
			boolean shouldOpenBasket=(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean(INTENTKEY_OPENBASKET) ? true : false);
		
			view.stopLoading();
			
			// Opening the basket takes precedence over hideThanks; without either flag, the user
			// confirms the message before VenueActivity opens.
			if (shouldOpenBasket)
			{
				Intent openBasketIntent = new Intent(this, BasketActivity.class);
				openBasketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openBasketIntent.putExtra("INTENTKEY_SUBMIT_BASKET_ON_START", true);
				startActivity(openBasketIntent);

				final Intent iUpdated = new Intent("android.intent.action.REFRESH_VENUE");
				iUpdated.putExtra(INTENTKEY_WASSIGNEDIN, true);
				act.sendBroadcast(iUpdated);
				finish();
			}
			else if (hideThanks)
			{
				openActivity(VenueActivity.class, true);
				
			}
			else
			{
				new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setNeutralButton("Continue", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {							 
						openActivity(VenueActivity.class, true);
					}
				})
				.show();
			}
			retval=true;
		}
		else
		{
            signupContainer.setVisibility(View.VISIBLE);
			retval=false;
		}
		
		return retval;
	}

	/**
	 * The file name carries a timestamp to the second (dd-MM-yyyy_HH-mm-ss), so two requests in
	 * the same second get the same name.
	 */
	protected void logSignupRequest(final JSONObject jsRequest, final String url)
	{
		if (Accessor.getCurrent().logWebCalls())
		{
			final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
			final String filename="call_signup_request_"+sdf.format(new Date())+".txt";
			String contents;
			try
			{
				// The URL goes on the first line, followed by the JSON indented by 3 spaces.
				contents=url+"\n"+jsRequest.toString(3);
				Util.createFileLog(contents, filename);					
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onBackPressed()
    {
        // Back steps through the WebView's history before leaving the activity.
        if (myWebView.canGoBack())
            myWebView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * Logs the raw URL, including its query, under a timestamped response file name.
     */
    protected void logSignupResponse(final String url)
	{
		if (Accessor.getCurrent().logWebCalls())
		{
			final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
			final String filename="call_signup_response_"+sdf.format(new Date())+".txt";
			Util.createFileLog(url, filename);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume from sign-in state; a page title received later through the
        // WebChromeClient replaces it.
        setBarTitle((Accessor.getCurrent().isSignedIn() ? "Edit Details" : "Sign Up"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
