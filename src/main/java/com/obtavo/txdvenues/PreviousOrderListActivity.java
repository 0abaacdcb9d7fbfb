/*
 * Lists the user's previous orders held by the application and opens a dialog with the basket
 * items of a tapped order. onCreate reads whatever response the application already holds,
 * registers a refresh receiver and asks the baskets accessor to fetch previous orders from the
 * web. When the refresh broadcast arrives, Bind reloads the response and refreshData updates the
 * list or shows an error dialog. The receiver is unregistered in onDestroy.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.txdvenues.adapters.PreviousOrderListAdapter;
import com.obtavo.txdvenues.fragments.venue.PreviousOrderBasketItemDialogFragment;
import com.obtavo.util.Interface;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousOrderListActivity extends BaseActivity {

	/**
	 * Cached previous-orders response; null means it must be read from the application again.
	 */
	protected JSONObject mPreviousOrderJSON = null;

	protected PreviousOrderListAdapter adaPreviousOrders;
	protected AlertDialog mNotFoundDialog;

	protected ListView mListPreviousOrders;

	protected JSONObject getPreviousOrdersResponseJSON() {
		if (mPreviousOrderJSON == null) {
			mPreviousOrderJSON = ((TXDApplication) getApplication())
					.getPreviousOrdersResponse();
		}
		return mPreviousOrderJSON;
	}

	protected List<JSONObject> getListData() {
		JSONObject mPreviousOrderJSON = getPreviousOrdersResponseJSON();

		List<JSONObject> listPreviousOrders;
		// A missing response, or a missing or non-array "myOrders" entry, gives an empty list
		// rather than null.
		if (mPreviousOrderJSON == null) {
			listPreviousOrders = new ArrayList<JSONObject>();
		} else {
			try {
				listPreviousOrders = Util.arrayJSONToList(mPreviousOrderJSON
						.getJSONArray("myOrders"));
			} catch (JSONException e) {
				e.printStackTrace();
				listPreviousOrders = new ArrayList<JSONObject>();
			}
		}
		return listPreviousOrders;
	}

	protected void Bind() {
		// Clearing the cache forces the getter to pick up the application's latest response.
		mPreviousOrderJSON = null;
		mPreviousOrderJSON = getPreviousOrdersResponseJSON();

		setBarTitleWithVenueName("My Orders");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previousorders);

		// The up arrow is handled in onOptionsItemSelected by finishing this screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bind();

		mListPreviousOrders = $(R.id.lstPreviousLines);
		adaPreviousOrders = new PreviousOrderListAdapter(this, getListData(),
				R.layout.listitem_previousorder);
		mListPreviousOrders.setAdapter(adaPreviousOrders);

		mListPreviousOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				JSONObject oPreviousOrderJSON = adaPreviousOrders.getItem(pos);

				PreviousOrderBasketItemDialogFragment basketItemListDialogFragment = new PreviousOrderBasketItemDialogFragment();
				// Orders without a "uniqueReference" pass -1 to the fragment.
				basketItemListDialogFragment
						.setOrderUniqueReference(oPreviousOrderJSON.optInt(
								"uniqueReference", -1));
				basketItemListDialogFragment.show(getFragmentManager(),
						"previousOrderBasketItems");
			}
		});

		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
		// Registered before previousOrdersWeb is called and kept until onDestroy, so refresh
		// broadcasts are handled even while the screen is paused.
		registerReceiver(_UpdateReceiver, intentFilter);

		getAccessor().getBaskets().previousOrdersWeb(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * With a response, the adapter gets the new rows; with none, the list keeps its old rows and
	 * an alert with a do-nothing OK is shown while the screen stays open.
	 */
	public void refreshData() {
		JSONObject mPreviousOrderJSON = getPreviousOrdersResponseJSON();

		if (mPreviousOrderJSON != null) {
			adaPreviousOrders.refreshData(getListData());
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			dialogBuilder
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Previous Order Issue")
					.setMessage(
							"Sorry we are unable to obtain your previous orders at this time, please try again later")
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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

	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bind(); // re-reads the orders just fetched, not those read in onCreate
			refreshData();

			// A not-found dialog is requested only when none is currently showing, so repeated
			// broadcasts do not stack dialogs.
			if ((mNotFoundDialog == null) || !mNotFoundDialog.isShowing()) {
				mNotFoundDialog = Interface.checkNotFoundDialog(
						"previous order", context, adaPreviousOrders);
			}
		}
	};
}
