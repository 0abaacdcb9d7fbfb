/*
 * Sends the payment request for a basket to the payment endpoint inside a WebView and watches the
 * pages it loads to learn the outcome. onCreate reads the basket id from the launching intent and
 * builds a JSON request with credentials, sales area, site, basket id, method and table number. It
 * wraps that request under "request" and form-encodes it as the POST body. The WebViewClient shows
 * a blocking progress dialog while pages load and, when a page finishes, compares its URL with the
 * success and failure scheme URLs: success clears the basket and shows a thank-you message,
 * failure shows a problem message, and any other page is shown to the user. Tapping the message
 * returns to VenueActivity.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.AreaTable;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.Http;
import com.obtavo.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends BaseActivity {

	/**
	 * Extra key under which OrderResponseListActivity passes the basket id.
	 */
	public static final String INTENTKEY_PLACEORDERBASKETID = "PlaceOrderBasketID";

	protected String mBasketId = null;
	/**
	 * A finished page whose lower-cased URL starts with one of these prefixes ends the payment
	 * flow; the comparison uses the lower-cased URL, so these values must stay lower case.
	 */
	protected String failureUrl = "iorder://payment/fail";
	protected String successUrl = "iorder://payment/success";

	public String getBasketId() {
		// Read once from the intent and cached; stays null when the extra is absent.
		if (mBasketId == null) {
			if (getIntent().hasExtra(INTENTKEY_PLACEORDERBASKETID)) {
				mBasketId = getIntent().getExtras().getString(
						INTENTKEY_PLACEORDERBASKETID);
			}
		}
		return mBasketId;
	}

	/**
	 * Writes the endpoint and the request JSON, indented by 3 spaces, to a file named from the
	 * current time, and only when web-call logging is switched on.
	 */
	protected void logPaymentRequest(JSONObject oPaymentRequestResponseJSON,
			String postUrl) {
		Accessor accessor = Accessor.getCurrent();

		if (accessor.logWebCalls()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
			String fileName = "paymentRequest_"
					+ dateFormat.format(new Date()) + ".txt";

			try {
				Util.createFileLog(
						postUrl
								+ "\n"
								+ oPaymentRequestResponseJSON.toString(3),
						fileName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the final success or failure URL, query string included, in the same way as the
	 * request.
	 */
	protected void logPaymentResponse(String sUrl) {
		Accessor accessor = Accessor.getCurrent();

		if (accessor.logWebCalls()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
			String fileName = "paymentResponse_"
					+ dateFormat.format(new Date()) + ".txt";
			Util.createFileLog(sUrl, fileName);
		}
	}

	protected LinearLayout placeOrderContainer;

	protected TextView placeOrderMessage;

	/**
	 * Passing null hides the message; any other text is shown.
	 */
	protected void showMessage(String sText) {
		if (sText == null) {
			placeOrderMessage.setVisibility(View.GONE);
		} else {
			placeOrderMessage.setText(sText);
			placeOrderMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placeorder);

		final Activity activity = this;

		WebView myWebView = $(R.id.placeOrderWebView);

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		placeOrderContainer = $(R.id.placeOrderContainer);
		placeOrderMessage = $(R.id.placeOrderMessage);

		placeOrderMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message doubles as the exit: tapping it opens VenueActivity and closes this
				// screen.
				openActivity(VenueActivity.class, true);
				finish();
			}
		});

		showMessage(null);

		// Resetting the cache forces the id to be read from this activity's own intent.
		mBasketId = null;
		getBasketId();

		String postUrl;

		// In test mode the post goes to a fixed external page instead of the API, and every
		// finished page is then treated as success in onPageFinished.
		if (Accessor.getCurrent().paymentTestMode()) {
			postUrl = "http://www.google.com";
		} else {
			postUrl = Accessor.getCurrent()
					.getAPIUrl(this)
					+ getResources().getString(
							R.string.settings_api_url_payment);
		}

		// The method string from resources is sent in the request JSON and also written to the
		// log.
		String method = getResources().getString(
				R.string.settings_api_method_payment);
		byte[] postData = null;

		try {
			HashMap<String, Object> oRequestPairs = new HashMap<String, Object>();

			JSONObject oRequestJSON = Accessor.getCurrent()
					.createJSONRequestCredentials(this);

			Preferences preferences = Accessor.getCurrent().getPreferences();

			oRequestJSON.put("salesAreaId", preferences.getSalesAreaId());
			oRequestJSON.put("siteId", Accessor.getCurrent()
					.getCurrentVenueId());
			oRequestJSON.put("basketId", mBasketId);
			oRequestJSON.put("method", method);

			// The table number is passed through in the request
			AreaTable oAreaTable = Accessor.getCurrent().getAreaTables().getById(
					preferences.getAreaTableId());
			// The table number is sent as whole-number text, e.g. 12 becomes "12".
			String tableNumber = String
					.valueOf(oAreaTable.getTableNumber().longValue());

			oRequestJSON.put("table", tableNumber);

			// The details end up nested twice: the form field named request carries the outer
			// object, which itself holds the details under request.
			String postPrefix = "request";
			JSONObject outerRequestJSON = new JSONObject();
			outerRequestJSON.put(postPrefix, oRequestJSON);

			oRequestPairs.put(postPrefix, outerRequestJSON);

			logPaymentRequest(outerRequestJSON, postUrl);

			List<NameValuePair> lstNameValuePairs = Http.toNameValuePairs(oRequestPairs);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					lstNameValuePairs);

			// In test mode the encoded entity is still built and logged, but it is not sent as the
			// body.
			if (Accessor.getCurrent().paymentTestMode()) {
				postData = "".getBytes();
			} else {
				postData = EntityUtils.toByteArray(entity);
			}

			Log.i("TXD/API", "WEB REQUEST PAYMENT: " + postUrl);
			Log.i("TXD/API", "WEB REQUEST PAYMENT (Method: "
					+ method + ")");

		} catch (Exception ex) {
			// Any failure while building the request is only logged; the WebView is still posted
			// to, with postData still null.
			Log.e("TXD/API", "Unable to encode payment", ex);
		}

		myWebView.setWebViewClient(new WebViewClient() {
			// Progress dialog for the page being loaded; recreated whenever the previous one is no
			// longer showing.
			ProgressDialog mDialog;

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error both the WebView and the container are hidden, and nothing is
				// shown in their place here.
				view.stopLoading();

				view.setVisibility(View.GONE);
				placeOrderContainer.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				placeOrderContainer.setVisibility(View.GONE);

				// At most one loading dialog shows at a time: a new one is made when none exists
				// or the last was dismissed, and it cannot be cancelled, so it stays until
				// onPageFinished.
				if (mDialog == null) {
					mDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
					mDialog.setTitle("Loading ...");
					mDialog.setCancelable(false);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				} else {
					if (!mDialog.isShowing()) {
						mDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
						mDialog.setTitle("Loading ...");
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				placeOrderContainer.setVisibility(View.GONE);

				if (mDialog != null) {
					mDialog.dismiss();
				}

				// In test mode, or once we have hit the pre-determined
				// success URL, clear the basket
				String lurl = url.toLowerCase();

				if (lurl.startsWith(successUrl)
						|| lurl.startsWith(failureUrl)) {
					logPaymentResponse(lurl);
				}

				// In test mode this branch runs for every finished page, whatever its URL.
				if (lurl.startsWith(successUrl)
						|| (Accessor.getCurrent().paymentTestMode())) {
					view.stopLoading();

					placeOrderContainer.setVisibility(View.GONE);

					// Strips the success prefix plus "/?" and splits the rest on & and =, e.g.
					// "/?waittime=10&ref=ab" gives waittime=10 and ref=ab; pieces without exactly
					// one = are skipped.
					String actualUrl = successUrl + "/?";
					String keyData = lurl.replace(actualUrl, "");

					String[] pairs = keyData.split("&");

					for (int i = 0; i < pairs.length; i++) {
						String pair = pairs[i];

						String[] valuePair = pair.split("=");

						if (valuePair.length == 2) {
							String key = valuePair[0];
							String value = valuePair[1];

							if (key.equalsIgnoreCase("waitTime")) {
							}
						}
					}

					// The basket is cleared before the message appears, so leaving by tapping the
					// message does not keep the paid basket.
					clearBasket();

					showMessage("Thanks, your order has been placed");
				} else if (lurl.startsWith(failureUrl)) {
					// The failure branch stops loading and leaves the basket as it is.
					view.stopLoading();

					placeOrderContainer.setVisibility(View.GONE);

					showMessage("Your order has been paid for but there has been a problem, please see management");
				} else {
					// No out of bounds URL, hence we assume show the web page
					placeOrderContainer.setVisibility(View.VISIBLE);

					super.onPageFinished(view, lurl);
				}
			}
		});

		// Issues a POST with postData as the body; every outcome comes back through the client set
		// above.
		myWebView.postUrl(postUrl, postData);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The bar title is set again on each resume.
		setBarTitle("Payment");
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
