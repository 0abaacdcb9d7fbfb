/*
 * Shows the order response held by the application: its line items in a list, plus table number,
 * basket total and estimated wait time, with a button to proceed to payment. Bind drops the cached
 * JSON and re-reads it from the application, and refreshData then pushes the lines into the
 * adapter and fills the summary panel, so onResume calls them in that order. A broadcast receiver
 * registered in onCreate for the refresh action, and unregistered in onDestroy, reruns refreshData
 * when it fires. The payment button passes the response's basketId to PlaceOrderActivity and
 * closes this screen.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavo.model.AreaTable;
import com.obtavo.txdvenues.adapters.OrderResponseListAdapter;
import com.obtavo.util.Interface;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseListActivity extends BaseActivity {

	/**
	 * Cached order response; null means it has not been read yet, and getOrderResponseJSON fills
	 * it lazily.
	 */
	protected JSONObject mOrderResponseJSON = null;

	protected OrderResponseListAdapter adaOrderResponses;
	/**
	 * Kept so a refresh broadcast does not open a second not-found dialog while one is still
	 * showing.
	 */
	protected AlertDialog mNotFoundDialog;

	protected ListView mListOrderResponse;

	protected RelativeLayout rlOrderResponseAreaTableLayout;

	protected LinearLayout llOrderResponsePanel;

	protected TextView txtOrderResponseTableNumber;

	protected TextView txtOrderResponseTotal;

	protected TextView txtOrderResponseWaitTime;

	protected Button btnOrderResponsePlaceOrder;

	protected JSONObject getOrderResponseJSON() {
		// Reads from the application only when the cache is empty; if the application also returns
		// null, the next call tries again.
		if (mOrderResponseJSON == null) {
			mOrderResponseJSON = ((TXDApplication) getApplication())
					.getOrderResponse();
		}
		return mOrderResponseJSON;
	}

	protected List<JSONObject> getListData() {
		JSONObject oOrderResponseJSON = getOrderResponseJSON();

		List<JSONObject> listLines;
		// A missing response, or a missing or non-array "lines" entry, both give an empty list, so
		// the adapter never receives null.
		if (oOrderResponseJSON == null) {
			listLines = new ArrayList<JSONObject>();
		} else {
			try {
				listLines = Util.arrayJSONToList(oOrderResponseJSON
						.getJSONArray("lines"));
			} catch (JSONException e) {
				e.printStackTrace();
				listLines = new ArrayList<JSONObject>();
			}
		}
		return listLines;
	}

	protected void Bind() {
		// Clearing the cache first forces the lazy getter to re-read the application's current
		// response instead of returning the copy loaded earlier.
		mOrderResponseJSON = null;
		mOrderResponseJSON = getOrderResponseJSON();

		setBarTitleWithVenueName("Your Order");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderresponse);

		// Bind runs before the adapter is built so getListData sees the current response.
		Bind();

		mListOrderResponse = $(R.id.lstOrderResponseLines);
		adaOrderResponses = new OrderResponseListAdapter(this, getListData(),
				R.layout.listitem_orderresponseline);
		mListOrderResponse.setAdapter(adaOrderResponses);

		rlOrderResponseAreaTableLayout = $(R.id.rlOrderResponseAreaTableLayout);
		llOrderResponsePanel = $(R.id.llOrderResponsePanel);
		txtOrderResponseTableNumber = $(R.id.txtOrderResponseTableNumber);
		txtOrderResponseTotal = $(R.id.txtOrderResponseTotal);
		txtOrderResponseWaitTime = $(R.id.txtOrderResponseWaitTime);
		btnOrderResponsePlaceOrder = $(R.id.btnOrderResponsePlaceOrder);

		final OrderResponseListActivity activity = this;
		btnOrderResponsePlaceOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connection is checked before the basket id is read, so no screen switch
				// happens offline; the dialog's OK button only closes the dialog.
				if (!isNetworkAvailable()) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

					dialogBuilder.setTitle("Order Issue")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("Sorry you can only place an order when you have an internet connection")
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				} else {
					JSONObject oOrderResponseJSON = getOrderResponseJSON();

					String basketId = "";

					try {
						// getString throws JSONException when "basketId" is absent, which skips
						// the navigation and falls through to the error dialog.
						basketId = oOrderResponseJSON.getString("basketId");

						Intent openActivityIntent = new Intent(
								activity, PlaceOrderActivity.class);
						openActivityIntent.putExtra(PlaceOrderActivity.INTENTKEY_PLACEORDERBASKETID, basketId);
						startActivity(openActivityIntent);

						// Finishing removes this screen from the back stack, so going back from
						// payment does not return here.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

						dialogBuilder
								.setTitle("Order Issue")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"Sorry there was an issue placing your order, please try again")
								.setNeutralButton("Continue",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Continue closes this screen rather than leaving
												// the user on an order that could not be sent.
												finish();
											}
										});

						dialogBuilder.show();

					}
				}
			}
		});

		mListOrderResponse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				JSONObject oOrderResponseJSON = adaOrderResponses.getItem(pos);
			}
		});

		// Registered here and unregistered in onDestroy, so refresh broadcasts reach this screen
		// for its whole lifetime, including while paused.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
		registerReceiver(_UpdateReceiver, intentFilter);
	}

	/**
	 * Updates the list from the cached response, then either fills the summary panel or, when
	 * there is no response, hides the panel and shows a dialog whose OK closes the screen.
	 */
	public void refreshData() {
		adaOrderResponses.refreshData(getListData());

		JSONObject oOrderResponseJSON = getOrderResponseJSON();

		if (oOrderResponseJSON != null) {
			llOrderResponsePanel.setVisibility(View.VISIBLE);

			try {
				AreaTable oAreaTable = getAccessor().getAreaTables().getById(
						getAccessor().getPreferences().getAreaTableId());
				// The table number is shown only when the area table came from the database;
				// otherwise the field is left blank.
				txtOrderResponseTableNumber
						.setText(oAreaTable.isFromDatabase() ? String
								.valueOf(oAreaTable.getTableNumber()) : "");

				// Formatted in the device locale's currency, e.g. 12.5 shows as £12.50 in a UK
				// locale, and the same string goes on the button; a missing "basketTotal" throws,
				// so the total, button text and wait time keep their previous values.
				String basketTotal = NumberFormat.getCurrencyInstance().format(
						oOrderResponseJSON.getDouble("basketTotal"));
				txtOrderResponseTotal.setText(basketTotal);

				btnOrderResponsePlaceOrder.setText(String.format(
						"Proceed to Payment (%s)", basketTotal));

				// optInt falls back to 0, so a missing or non-numeric waitTime hides the line; a
				// value of 15 shows "... is currently 15 minutes".
				int waitTime = oOrderResponseJSON.optInt("waitTime", 0);
				if(waitTime > 0) {
					txtOrderResponseWaitTime.setVisibility(View.VISIBLE);
					txtOrderResponseWaitTime
							.setText(String.format(
									"The estimated wait time at %s is currently %s minutes",
									getAccessor().getCurrentVenue().getName(),
									waitTime));
				} else {
					txtOrderResponseWaitTime.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			llOrderResponsePanel.setVisibility(View.GONE);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			dialogBuilder
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Order Issue")
					.setMessage(
							"Sorry we are unable to process your order at this time, please try again later")
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Bind must come before refreshData so the refresh uses the response the application holds
		// now, not the one cached earlier.
		Bind();
		refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(_UpdateReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Refreshes from the cached response (Bind is not called here), then asks Interface for a
	 * not-found dialog unless one is already showing.
	 */
	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();

			if ((mNotFoundDialog == null) || !mNotFoundDialog.isShowing()) {
				mNotFoundDialog = Interface.checkNotFoundDialog("order item",
						context, adaOrderResponses);
			}
		}
	};
}
