/*
 * Lists the tables of one sales area so the user can pick one. The sales area and a menu display
 * item id come from intent extras. onResume clears the list and asks the area tables to refresh
 * from the web, and a REFRESH broadcast then drives the result. If that broadcast carries an error
 * flag, a dialog appears that closes the screen; otherwise the adapter is reloaded with the area's
 * tables sorted by table number. Picking a row stores its table id in preferences and finishes the
 * activity, and the search view filters rows as text is typed.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.obtavo.model.Accessor;
import com.obtavo.model.AreaTable;
import com.obtavo.model.SalesArea;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.TableListAdapter;
import com.obtavo.util.Interface;

import java.util.ArrayList;
import java.util.List;

public class AreaTableListActivity extends BaseActivity implements SearchView.OnQueryTextListener {

	// region Intent keys

	public static final String INTENTKEY_SALESAREAID = "SalesAreaId";
	public static final String INTENTKEY_MENUDISPLAYITEM = "MenuDisplayItemId";

	// endregion

	// region Fields

	protected ListView mListAreaTables;
	protected AlertDialog mNotFoundDialog;

	protected SalesArea mSalesArea;

	/**
	 * -1 means no menu display item was given; Bind overwrites it from the extras, where getLong
	 * yields 0 if the key is absent.
	 */
	protected long mMenuDisplayItemId = -1;

	// endregion

	// region Properties

	public SalesArea getSalesArea() {
		// Loaded lazily and cached, and only when the intent carries a sales area id.
		if (mSalesArea == null && getIntent().hasExtra(INTENTKEY_SALESAREAID)) {
			mSalesArea = getAccessor().getSalesAreas()
				.getById(getIntent().getExtras().getLong(INTENTKEY_SALESAREAID));
		}

		return mSalesArea;
	}

	// endregion

	// region Fields

	protected TableListAdapter adaAreaTables;
	private SearchView searchTables;

	// endregion

	// region Methods

	protected void Bind() {
		// Clearing the cache first forces getSalesArea to read the current intent again each time
		// Bind runs, including from onResume.
		mSalesArea = null;
		mSalesArea = getSalesArea();
		// getExtras() returns null when the intent has no extras, so this activity must be started
		// with extras.
		mMenuDisplayItemId = getIntent().getExtras()
			.getLong(INTENTKEY_MENUDISPLAYITEM);

		setBarTitleWithVenueName("Available Tables");
	}

	protected List<AreaTable> getListData() {
		// Reads the cached sales area, so Bind must have run first; rows are ordered by
		// tableNumber ascending.
		return mSalesArea.getSalesArea_AreaTables().
		getAll(new Order("tableNumber", OrderDirection.Ascending));
	}

	// endregion

	// region Listeners

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tables);
		Bind();

		searchTables = (SearchView) findViewById(R.id.searchTables);

		mListAreaTables = $(R.id.lstTables);

		// Starts empty; rows arrive only when the refresh broadcast is received.
		adaAreaTables = new TableListAdapter(this, new ArrayList<AreaTable>(), R.layout.listitem_table);
		mListAreaTables.setAdapter(adaAreaTables);

		mListAreaTables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AreaTable oAreaTable = adaAreaTables.getItem(position);
				// The chosen table is handed back through preferences rather than a result intent,
				// and then the screen closes.
				getAccessor().getPreferences().setAreaTableId(oAreaTable.getId());
				finish();

				if (mMenuDisplayItemId != -1) {
				}

			}
		});

		mListAreaTables.setTextFilterEnabled(true);

		searchTables.setIconifiedByDefault(false);
		searchTables.setOnQueryTextListener(this);
		searchTables.setSubmitButtonEnabled(false);
		searchTables.setQueryHint("Search Main Tables");

		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the activity, including while it is paused.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
		registerReceiver(_UpdateReceiver, intentFilter);

	}

	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast with no extras bundle is treated as success.
			if (intent.getExtras() != null && intent.getExtras().getBoolean("isError")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("Available Tables")
					.setMessage("Sorry there was an issue retrieving a list of available tables, please try again later")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Pressing OK also finishes the activity.
								finish();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				adaAreaTables.refreshData(getListData());

				//Only show the not-found dialog if it isn't already showing
				if (mNotFoundDialog == null || !mNotFoundDialog.isShowing()) {
					// The returned dialog is stored so later broadcasts can check whether it is
					// still showing.
					mNotFoundDialog = Interface
						.checkNotFoundDialog("table", context, adaAreaTables);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Bind();
		// The list is emptied before the web refresh so old rows are not shown while waiting for
		// the broadcast.
		adaAreaTables.refreshData(new ArrayList<AreaTable>());
		Accessor.getCurrent()
			.getAreaTables()
			.refreshFromWeb(this);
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

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView default; filtering happens as
		// the text changes.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text clears the filter so all rows show again; otherwise the typed text becomes
		// the list's filter.
		if (TextUtils.isEmpty(newText)) {
			mListAreaTables.clearTextFilter();
		} else {
			mListAreaTables.setFilterText(newText.toString());
		}
		return false;
	}

	// endregion
}
