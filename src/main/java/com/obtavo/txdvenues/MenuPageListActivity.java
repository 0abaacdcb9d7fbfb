/*
 * Lists the display groups, or pages, of one menu, sorted by ascending priority. The menu is found
 * from the id in the launching intent. A tapped page opens MenuItemListActivity unless it has no
 * items. onCreate starts a web refresh of the menu's display groups. The REFRESH receiver reloads
 * the list and runs the not-found check, and onResume reloads the menu and list each time the
 * screen returns.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Menu;
import com.obtavo.model.MenuDisplayGroup;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.MenuPageListAdapter;
import com.obtavo.util.Interface;

import java.util.List;

public class MenuPageListActivity extends BaseActivity {

	/**
	 * Callers must put the menu's id here as a long, since getMenu reads it with getLong.
	 */
	public static final String INTENTKEY_MENUID = "MenuID";

	/*
	 * *****************************************************
	 * Globals
	 * *****************************************************
	 */
	protected Menu mMenu;
	protected MenuPageListAdapter adaMenuPages;
	protected ListView mListMenuPages;
	protected AlertDialog mNotFoundDialog;

	/*
	 * *****************************************************
	 * Getters and Setters
	 * *****************************************************
	 */
	public Menu getMenu() {
		// Looks the menu up by the intent's id once and caches it until Bind clears it; returns
		// null when nothing is cached and the intent has no id.
		if (mMenu == null && getIntent().hasExtra(INTENTKEY_MENUID)) {
			mMenu = getAccessor().getMenus().getById(getIntent().getExtras().getLong(INTENTKEY_MENUID));
		}
		return mMenu;
	}
	
	protected List<MenuDisplayGroup> getListData() {
		// Reads mMenu directly, so onCreate or Bind must have stored it first; pages come back
		// sorted by priority, lowest first.
		return mMenu.getMenu_MenuDisplayGroups().getAll(new Order("priority", OrderDirection.Ascending));
	}

	/*
	 * *****************************************************
	 * Options (Action bar)
	 * *****************************************************
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		mTopMenu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * *****************************************************
	 * Data binding
	 * *****************************************************
	 */
	protected void Bind() {
		// Clearing the cache makes every bind look the menu up again by id.
		mMenu = null;
		mMenu = getMenu();
		setBarTitleWithVenueName(mMenu.getName());
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		MenuItem favouriteVenues = menu.findItem(R.id.action_favouritevenues);
		MenuItem basket = menu.findItem(R.id.action_basket);

		// The basket item is shown and favourites hidden, matching the item list screen.
		basket.setVisible(true);
		favouriteVenues.setVisible(false);
		
		// check if the favourite should be highlighted
		refreshFavouriteIcon(favouriteVenues);

		// set the basket count
		refreshBasketIcon(basket);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.action_basket: {
				openBasket();
			}
			break;

			case android.R.id.home: {
				finish();
			}
			break;

			default: {
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}

	/*
	 * *****************************************************
	 * Lifecycle methods
	 * *****************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menupages);

		// Loaded before the list is built because getListData reads mMenu directly; Bind is not
		// called here, so the title is first set in onResume.
		mMenu = getMenu();
		
		// Set to Home Up enabled AB.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mListMenuPages = $(R.id.lstMenuPages);
		adaMenuPages = new MenuPageListAdapter(this, getListData(), R.layout.listitem_menupage);
		mListMenuPages.setAdapter(adaMenuPages);
		
		final BaseActivity activity = this;
		mListMenuPages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				MenuDisplayGroup oMenuDisplayGroup = adaMenuPages.getItem(position);
				
				// Fetches every item of the page only to test for emptiness; an empty page shows
				// an error and opens nothing.
				if (oMenuDisplayGroup.getGroup_MenuDisplayItems().getAll().size() == 0) {
					Interface.showErrorDialog("Empty Menu Page", 
											  "Sorry there are no items available on this menu page, please try again later", 
											  activity, 
											  false);
				}
				else {
					Intent openActivityIntent = new Intent(activity, MenuItemListActivity.class);
					// Sent as a long under the item screen's own key, which its
					// getMenuDisplayGroup reads back.
					openActivityIntent.putExtra(MenuItemListActivity.INTENTKEY_MENUDISPLAYGROUPID, oMenuDisplayGroup.getId());
					startActivity(openActivityIntent);
				}
			}
		});
		
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
		registerReceiver(_UpdateReceiver, intentFilter);
		
		IntentFilter basketUpdatedReceiverFilter = new IntentFilter("android.intent.action.BASKET_UPDATED");
		registerReceiver(_BasketUpdatedReceiver, basketUpdatedReceiverFilter);

		// to kick-off refresh
		Accessor.getCurrent().getMenuDisplayGroups().refreshFromWeb(this, mMenu.getSalesAreaId(), mMenu.getId());
	}

	@Override
	public void onResume() {
		super.onResume();
		Bind();
		// Reloads the menu and its pages on every resume, including the first one right after
		// onCreate.
		adaMenuPages.refreshData(getListData());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Must match the two registerReceiver calls in onCreate.
		unregisterReceiver(_UpdateReceiver);
		unregisterReceiver(_BasketUpdatedReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * *****************************************************
	 * Broadcast receivers
	 * *****************************************************
	 */
	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Reloads the pages before the not-found check so the helper sees the adapter's new
			// contents; the guard below keeps repeated broadcasts from stacking dialogs.
			adaMenuPages.refreshData(getListData());
			
			String menuName = mMenu.getName();
			
			if (mNotFoundDialog == null || !mNotFoundDialog.isShowing()) {
				mNotFoundDialog = Interface.checkNotFoundDialog(context, adaMenuPages, 
						String.format("Unable to load %s menu", menuName),
						String.format("Unable to load %s menu, unfortunately the response received wasn't what we expected. Please try again.", menuName));
			}
		}
	};
	
	private BroadcastReceiver _BasketUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshBasketCount(true);
		}
	};
}
