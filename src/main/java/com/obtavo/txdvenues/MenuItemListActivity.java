/*
 * Shows the menu items of one display group as a list sorted by ascending priority. The group is
 * found from the id in the launching intent. A tap on a product row leads either to a refusal
 * alert, a one-time table prompt or the portion picker. Bind reloads the group and sets the bar
 * title, and getListData reads the group Bind stored, so Bind runs before each list load in
 * onCreate and onResume. Three broadcast receivers live from onCreate to onDestroy; one updates
 * the basket count and one confirms an added item with a dialog.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.model.Accessor;
import com.obtavo.model.MenuDisplayGroup;
import com.obtavo.model.MenuDisplayItem;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.MenuItemListAdapter;
import com.obtavo.txdvenues.fragments.venue.PortionDialogFragment;
import com.obtavo.util.Interface;

import java.util.List;

public class MenuItemListActivity extends BaseActivity {

	/**
	 * Callers must put the group's id here as a long, since getMenuDisplayGroup reads it with
	 * getLong.
	 */
	public static final String INTENTKEY_MENUDISPLAYGROUPID = "MenuDisplayGroupID";

	/*
	 * *****************************************************
	 * Globals
	 * *****************************************************
	 */
	protected MenuDisplayGroup mMenuDisplayGroup;
	protected MenuItemListAdapter adaMenuItems;
	protected ListView mListMenuItems;
	/**
	 * Last dialog built by checkNotFound; kept so a new one is built only when this one is not
	 * showing, and so onDestroy can dismiss it.
	 */
	protected AlertDialog mNotFoundDialog;
	/**
	 * The product prompt most recently shown for a tapped row; the next tap and onDestroy dismiss
	 * it.
	 */
	AlertDialog mAddProductDialog = null;

	/*
	 * *****************************************************
	 * Getters and Setters
	 * *****************************************************
	 */
	public MenuDisplayGroup getMenuDisplayGroup() {
		// Looks the group up by the intent's id once and caches it; later calls return the cached
		// object until Bind clears it. Returns null when nothing is cached and the intent has no
		// id.
		if (mMenuDisplayGroup == null && getIntent().hasExtra(INTENTKEY_MENUDISPLAYGROUPID)) {
			mMenuDisplayGroup = getAccessor().getMenuDisplayGroups().getById(getIntent().getExtras().getLong(INTENTKEY_MENUDISPLAYGROUPID));
		}
		return mMenuDisplayGroup;
	}

	protected List<MenuDisplayItem> getListData() {
		// Reads mMenuDisplayGroup directly rather than through the getter, so Bind must have
		// stored it first; rows come back sorted by the priority column, lowest first.
		return mMenuDisplayGroup.getGroup_MenuDisplayItems().getAll(new Order("priority", OrderDirection.Ascending));
	}

	/*
	 * *****************************************************
	 * Data binding
	 * *****************************************************
	 */
	protected void Bind() {
		// Clearing the cache makes every bind look the group up again by id instead of reusing the
		// instance from the previous bind.
		mMenuDisplayGroup = null;
		mMenuDisplayGroup = getMenuDisplayGroup();
		setBarTitleWithVenueName(getMenuDisplayGroup().getGroupName());
	}

	/*
	 * *****************************************************
	 * Lifecycle methods
	 * *****************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menuitems);

		// Set to Home Up enabled AB.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Must come before getListData below, which reads the group Bind stores.
		Bind();
		
		mListMenuItems = $(R.id.lstMenuItems);
		adaMenuItems = new MenuItemListAdapter(this, getListData(), R.layout.listitem_menuitem);
		mListMenuItems.setAdapter(adaMenuItems);
		
		// Captured so the listener and dialog builders below can use the activity as their
		// context.
		final BaseActivity activity = this;
		mListMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, which onResume replaces through
				// refreshData.
				final MenuDisplayItem oMenuDisplayItem = adaMenuItems.getItem(position);
				
				// The list is disabled while a prompt is open so repeated taps don't stack
				// dialogs. Each dialog branch below enables it again from its button or cancel
				// listener; rows other than products open none and leave it enabled.
				mListMenuItems.setEnabled(!oMenuDisplayItem.isProduct());
				
				// Any earlier prompt is dismissed first, for product and non-product taps alike,
				// so at most one prompt is held at a time.
				if (mAddProductDialog != null) {
					mAddProductDialog.dismiss();
				}
				
				// The checks run in this order and the first match decides: venue cannot take
				// orders, this group's menu cannot take orders, product out of stock, product has
				// no portions, table not set and not yet asked. Only when none match does the
				// portion picker open at once.
				if (oMenuDisplayItem.isProduct()) {
					
					if (!Accessor.getCurrent().getCurrentVenue().getCanOrderFood()) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
						
						builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Sorry, ordering from the app is not supported for this venue")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mListMenuItems.setEnabled(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mListMenuItems.setEnabled(true);
							}
						});
						
						// Kept so the next tap or onDestroy can dismiss it.
						mAddProductDialog = builder.show();
					}
					else if (!mMenuDisplayGroup.getMenu().getCanOrder()) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
						
						builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Menu not yet available")
						.setMessage(String.format("Sorry, ordering is not available for the %s menu at this time.", mMenuDisplayGroup.getMenu().getName()))
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mListMenuItems.setEnabled(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mListMenuItems.setEnabled(true);
							}
						});
						
						mAddProductDialog = builder.show();
					}
					else if (oMenuDisplayItem.getProduct().getIsOutOfStock()) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
						
						builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Sorry this item is out of stock")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mListMenuItems.setEnabled(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mListMenuItems.setEnabled(true);
							}
						});
						
						mAddProductDialog = builder.show();
					}
					else if (oMenuDisplayItem.getProduct().getProduct_Portions().getAll().size() == 0) {
						
						Log.e("TXD/API", "Menu Item with no portion - " + oMenuDisplayItem.getId());
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
						
						builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Sorry this item is out of stock")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mListMenuItems.setEnabled(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mListMenuItems.setEnabled(true);
							}
						});
						
						mAddProductDialog = builder.show();
					}
					else if (!getAccessor().getPreferences().isAreaTableSet() && !getAccessor().getPreferences().getHasAskedForAreaTable()) {
						
						getAccessor().getPreferences().setHasAskedForAreaTable(true);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
						
						builder.setTitle("Add to Order")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(String.format("Adding %s to your order requires you to be sat at a table.\nIf you don't have a table yet then you can set it just before you pay.", oMenuDisplayItem.getProductDisplayRecord().getName()));

						builder.setPositiveButton("Set Table", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								mListMenuItems.setEnabled(true);

								// open the select table activity
								Intent selectTableActivityIntent = new Intent(activity, AreaTableListActivity.class);
								// The table screen receives the stored sales area id and the
								// tapped item's id.
								selectTableActivityIntent.putExtra("SalesAreaId", getAccessor().getPreferences().getSalesAreaId());
								selectTableActivityIntent.putExtra("MenuDisplayItemId", oMenuDisplayItem.getId());
				                startActivity(selectTableActivityIntent);
							}
						});
						builder.setNegativeButton("Set Later", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								mListMenuItems.setEnabled(true);
								
								// Set Later goes on exactly as the final branch does, opening the
								// portion picker for this item without a table.
								PortionDialogFragment portionDialogFragment = new PortionDialogFragment();
								portionDialogFragment.setMenuDisplayItemId(oMenuDisplayItem.getId());
								
								portionDialogFragment.show(getFragmentManager(), "portion");
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling only re-enables the list; the asked flag stays set,
								// so the prompt does not return.
								mListMenuItems.setEnabled(true);
							}
						});

						mAddProductDialog = builder.show();
					}
					else {
						
						// No prompt is shown on this path, so the list disabled above is enabled
						// again before the fragment opens.
						mListMenuItems.setEnabled(true);
						
						PortionDialogFragment portionDialogFragment = new PortionDialogFragment();
						portionDialogFragment.setMenuDisplayItemId(oMenuDisplayItem.getId());
						
						portionDialogFragment.show(getFragmentManager(), "portion");
					}
				}
			}
		});
		
		// Runs after the adapter exists, since checkNotFound hands adaMenuItems to the not-found
		// helper.
		checkNotFound();
		
		// Each receiver registered here is unregistered in onDestroy, so they also stay registered
		// while another screen is in front.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
		registerReceiver(_UpdateReceiver, intentFilter);
		
		IntentFilter basketUpdatedReceiverFilter = new IntentFilter("android.intent.action.BASKET_UPDATED");
		registerReceiver(_BasketUpdatedReceiver, basketUpdatedReceiverFilter);
		
		IntentFilter basketItemAddedReceiverFilter = new IntentFilter("android.intent.action.BASKET_ITEM_ADDED");
		registerReceiver(_BasketItemAddedReceiver, basketItemAddedReceiverFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate on first start too, so the list loads twice then; on later resumes
		// it picks up changes to the group's items.
		Bind();
		adaMenuItems.refreshData(getListData());
		checkNotFound();
	}
	
	protected void checkNotFound() {

		// Both names are read before the guard, so the group and its menu must already be loaded.
		String menuName = mMenuDisplayGroup.getMenu().getName();
		String groupName = mMenuDisplayGroup.getGroupName();
		
		// A new dialog is built only if none exists or the last one is not showing, so repeated
		// resumes do not stack dialogs.
		if (mNotFoundDialog == null || !mNotFoundDialog.isShowing()) {
			mNotFoundDialog = Interface.checkNotFoundDialog(this, adaMenuItems, 
					String.format("Unable to load %s menu page", groupName),
					String.format("Unable to load %s menu page for the %s menu, unfortunately the response received wasn't what we expected. Please try again.", groupName, menuName));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialogs from outliving the activity's window; either field is
		// still null if its dialog was never built.
		if (mAddProductDialog != null) mAddProductDialog.dismiss();
		if (mNotFoundDialog != null) mNotFoundDialog.dismiss();

		// Must match the three registerReceiver calls in onCreate; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(_UpdateReceiver);
		unregisterReceiver(_BasketUpdatedReceiver);
		unregisterReceiver(_BasketItemAddedReceiver);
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
		}
	};
	
	private BroadcastReceiver _BasketUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the basket count reacts to this broadcast; the item list is not reloaded.
			refreshBasketCount(true);
		}
	};
	
	private BroadcastReceiver _BasketItemAddedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The key is a literal string, so the sender must use exactly this key; -1 is returned
			// when the extra is absent.
			long menuItemId = intent.getLongExtra("INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_ID", -1L);
			
			MenuDisplayItem menuDisplayItem = Accessor.getCurrent().getMenuDisplayItems().getById(menuItemId);
			
			// Shown without keeping a reference, so neither a later tap nor onDestroy dismisses
			// it, unlike the product prompt; the OK button just closes it.
			new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Added to order")
			.setMessage(String.format("%s added to your order", menuDisplayItem.getProductDisplayRecord().getName()))
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) { }
			})
			.show();
		}
	};

	/*
	 * *****************************************************
	 * Action bar
	 * *****************************************************
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		// Inflates the main menu, also used by the page list screen, and stores it in mTopMenu
		// inherited from BaseActivity.
		mTopMenu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem favouriteVenues = menu.findItem(R.id.action_favouritevenues);
		MenuItem basket = menu.findItem(R.id.action_basket);
		
		// The main menu holds both items; this screen shows the basket and hides the favourites
		// item, whose icon is still refreshed below.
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

		// result stays true for the two ids handled here; any other id is left to BaseActivity.
		switch (item.getItemId()) {
			case R.id.action_basket: {
				openBasket();
			}
			break;

			case android.R.id.home: {
				// Up simply finishes, returning to whatever activity lies beneath this one on the
				// back stack.
				finish();
			}
			break;

			default: {
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}
}
