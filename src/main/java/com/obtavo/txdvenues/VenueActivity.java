/*
 * Shows one venue's screen: a navigation drawer whose entries Bind builds from the current venue
 * and the sign-in state, and a content frame whose fragment openFragment swaps. A tap on a drawer
 * entry goes through SlideMenuClickListener to openMenuItem, which either replaces the fragment or
 * starts another activity. mCurrentFragment is shared state: onBackPressed and
 * onPrepareOptionsMenu read its class name to decide what Back does and which action-bar items
 * show. Receivers registered in onCreate and unregistered in onDestroy either rebuild the drawer
 * or show order-result dialogs, and Bind must fill the list before the adapter is built over it.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.model.Accessor;
import com.obtavo.model.SpecialPromotion;
import com.obtavo.model.Venue;
import com.obtavo.txdvenues.adapters.NavDrawerListAdapter;
import com.obtavo.txdvenues.fragments.venue.AboutFragment;
import com.obtavo.txdvenues.fragments.venue.FeedbackFragment;
import com.obtavo.txdvenues.fragments.venue.HomeFragment;
import com.obtavo.txdvenues.fragments.venue.MenuListFragment;
import com.obtavo.txdvenues.fragments.venue.OfferListFragment;
import com.obtavo.txdvenues.fragments.venue.OpeningTimeListFragment;
import com.obtavo.txdvenues.fragments.venue.PromoFragment;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.MenuItemName;

import java.util.ArrayList;

/**
 * Builds on BaseActivity, which supplies the helpers used here such as getAccessor, openActivity,
 * openSignup, openBasket and the mTopMenu field.
 */
public class VenueActivity extends BaseActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	/**
	 * Backs the drawer adapter and the click listener alike, so a row's position in the ListView
	 * is its index here; any change to it must be followed by adapter.notifyDataSetChanged().
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	/**
	 * Maps a drawer entry to its action: the venue sections replace the content fragment, while
	 * the account and app-wide entries start separate activities; header names such as VENUE_TITLE
	 * and APP_NAME reach the default case and do nothing.
	 */
	public void openMenuItem(MenuItemName itemName) {
		switch (itemName) {
		case SIGNUP:
			openSignup();
			break;
		case FAVOURITE_VENUES:
			openActivity(FavouriteListActivity.class, false);
			break;
		case PREVIOUS_ORDERS:
			openActivity(PreviousOrderListActivity.class, false);
			break;
		case LOYALTY:
			openActivity(LoyaltyQRActivity.class, false);
			break;
		case HOME:
			openFragment(new HomeFragment());
			break;
		case LATEST_OFFERS:
			openFragment(new OfferListFragment());
			break;
		case ORDER_FOOD:
			openFragment(new MenuListFragment());
			break;
		case OPENING_TIMES:
			openFragment(new OpeningTimeListFragment());
			break;
		case FEEDBACK:
			openFragment(new FeedbackFragment());
			break;
		case ABOUT_VENUE:
			openFragment(new AboutFragment());
			break;
		case PROMO:
			SpecialPromotion promo = Accessor.getCurrent()
					.getCurrentVenue().getSpecialPromotion();
			// The suffix test ignores case, so a URL ending in ".PDF" goes to an external viewer
			// through ACTION_VIEW, and any other URL is shown in-app by PromoFragment.
			if (promo.getPromotionUrl().toLowerCase().endsWith(".pdf")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(promo.getPromotionUrl()));
				startActivity(i);
			} else
				openFragment(new PromoFragment());
			break;
		case NEARBY_VENUES:
			openActivity(NearbyVenueListActivity.class, false);
			break;
		case ALL_VENUES:
			openActivity(VenueListActivity.class, false);
			break;
		case ABOUT_APP:
			this.openActivity(AboutActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue);
		// The drawer title and the page title both start from the activity's own title.
		mTitle = mDrawerTitle = getTitle();
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		navDrawerItems = new ArrayList<NavDrawerItem>();
		// Bind must run before the adapter on the next lines is created, because the adapter is
		// built over this same list.
		Bind();
		// A TypedArray from obtainTypedArray has to be handed back with recycle once it is done
		// with.
		navMenuIcons.recycle();
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new NavDrawerListAdapter(this, navDrawerItems);
		mDrawerList.setAdapter(adapter);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Both the open and close descriptions use app_name; the overridden callbacks call
		// invalidateOptionsMenu so that onPrepareOptionsMenu runs again and hides the action items
		// while the drawer is open.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
		R.drawable.ic_drawer,
		R.string.app_name,
		R.string.app_name) {
			public void onDrawerClosed(View view) {
				VenueActivity.this.invalidateOptionsMenu();
			}
			public void onDrawerOpened(View drawerView) {
				VenueActivity.this.invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// On a fresh start Home is opened; on recreation the fragment manager has already restored
		// the content fragment, so only the reference is picked up again, which avoids a second
		// replace transaction.
		if (savedInstanceState == null)
			openMenuItem(MenuItemName.HOME);
		else
			mCurrentFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // Each of these seven custom actions is paired with an unregisterReceiver call in
        // onDestroy; adding a receiver here means adding its unregister there.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH_VENUE");
        registerReceiver(_UpdateReceiver, intentFilter); 
        IntentFilter detailsUpdatedIntentFilter = new IntentFilter("android.intent.action.DETAILS_UPDATED");
        registerReceiver(_DetailsUpdatedReceiver, detailsUpdatedIntentFilter);
        IntentFilter orderPlacedIntentFilter = new IntentFilter("android.intent.action.ORDER_PLACED");
        registerReceiver(_OrderPlacedReceiver, orderPlacedIntentFilter);
        IntentFilter orderFailedIntentFilter = new IntentFilter("android.intent.action.ORDER_FAILED");
        registerReceiver(_OrderFailedReceiver, orderFailedIntentFilter);
        IntentFilter basketUpdatedReceiverFilter = new IntentFilter("android.intent.action.BASKET_UPDATED");
        registerReceiver(_BasketUpdatedReceiver, basketUpdatedReceiverFilter);
        IntentFilter basketFailedReceiverFilter = new IntentFilter("android.intent.action.BASKET_FAILED");
        registerReceiver(_BasketCheckFailedReceiver, basketFailedReceiverFilter);
        IntentFilter checkBasketReceiverFilter = new IntentFilter("android.intent.action.CHECK_BASKET");
        registerReceiver(_CheckBasketReceiver, checkBasketReceiverFilter);
	}
	@Override
	public void onBackPressed() {
    	// Back leaves the activity only from Home; from any other fragment, or when no fragment is
    	// recorded, it returns to Home.
    	if (mCurrentFragment != null && mCurrentFragment.getClass().getName().endsWith(".HomeFragment"))
    		super.onBackPressed();
    	else
    		openFragment(new HomeFragment());
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Releases the same seven receivers that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(_UpdateReceiver);
		unregisterReceiver(_DetailsUpdatedReceiver);
		unregisterReceiver(_OrderPlacedReceiver);
		unregisterReceiver(_OrderFailedReceiver);
		unregisterReceiver(_BasketUpdatedReceiver);
        unregisterReceiver(_BasketCheckFailedReceiver);   
        unregisterReceiver(_CheckBasketReceiver);
	}
    
    private BroadcastReceiver _CheckBasketReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}};
	
	/**
	 * On ORDER_PLACED the basket is cleared first, then a confirmation dialog is shown whose OK
	 * button only dismisses it.
	 */
	private BroadcastReceiver _OrderPlacedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clearBasket();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDialogBuilder
					.setTitle("Order Placed")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("Thanks, your order has been placed")
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			alertDialogBuilder.show();
		}
	};
	
	/**
	 * BASKET_FAILED tells the user the order could not be placed and to retry later.
	 */
	private BroadcastReceiver _BasketCheckFailedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDialogBuilder
					.setTitle("Order Issue")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							"Sorry there was a problem placing an order, please try again later")
					.setNeutralButton("Continue",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			alertDialogBuilder.show();
		}

	};
	
	/**
	 * ORDER_FAILED warns that payment went through but the order had a problem.
	 */
	private BroadcastReceiver _OrderFailedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			alertDialogBuilder
					.setTitle("Order Issue")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							"Your order has been paid for but there has been a problem, please see management")
					.setNeutralButton("Continue",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			alertDialogBuilder.show();
		}
	};
    
    /**
     * On REFRESH_VENUE the drawer list is rebuilt, and the adapter is notified so that the
     * ListView reads the new entries.
     */
    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bind();
			adapter.notifyDataSetChanged();
		}
	};
	
    /**
     * After details change, sign-in state can differ, which adds or removes entries, so the drawer
     * is rebuilt the same way.
     */
    private BroadcastReceiver _DetailsUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getBooleanExtra("WasSignedUp", false);
			Bind();
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * BASKET_UPDATED passes true to the inherited refreshBasketCount.
	 */
	private BroadcastReceiver _BasketUpdatedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshBasketCount(true);
		}};

	    
   /**
    * Rebuilds the drawer list from scratch and its order fixes the row positions; for example a
    * signed-in user at a venue that takes food orders, with no feedback URL and no promotion, gets
    * 14 rows: profile, loyalty, favourites, orders, venue header, home, offers, order food,
    * opening times, about venue, app header, nearby, all venues, about app.
    */
   protected void Bind() {
	  Venue mVenue = getAccessor().getCurrentVenue();
	  String venueName = mVenue.getName();
	  // The subtitle reads "Town, County".
	  setBarTitle(venueName, mVenue.getTown() + ", " + mVenue.getCounty());
      Preferences prefs = getAccessor().getPreferences();
      boolean isSignedIn = getAccessor().isSignedIn();
      navDrawerItems.clear();
      // The full name is built on every call but is shown only when the user is signed in;
      // otherwise the first row invites sign-up.
      String s = String.format("%s %s", prefs.getFirstName(), prefs.getSurname());
      navDrawerItems.add(new NavDrawerItem(MenuItemName.SIGNUP, !isSignedIn ? "Sign up to receive offers" : s, R.drawable.selector_profile));
      if (isSignedIn)
    	  navDrawerItems.add(new NavDrawerItem(MenuItemName.LOYALTY, "My Loyalty Card", R.drawable.selector_loyalty));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.FAVOURITE_VENUES, "My Favourite Venues", R.drawable.selector_heart));
      // My Orders needs both a signed-in user and a venue that allows food orders.
      if (isSignedIn && mVenue.getCanOrderFood())
    	  navDrawerItems.add(new NavDrawerItem(MenuItemName.PREVIOUS_ORDERS, "My Orders", R.drawable.selector_question));
      // Header rows use the constructor without an icon, and taps on them fall through
      // openMenuItem without effect.
      navDrawerItems.add(new NavDrawerItem(MenuItemName.VENUE_TITLE, venueName.toUpperCase(), true));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.HOME, "Home", R.drawable.selector_home));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.LATEST_OFFERS, "Latest Offers", R.drawable.selector_offers));
      if (mVenue.getCanOrderFood())
    	  navDrawerItems.add(new NavDrawerItem(MenuItemName.ORDER_FOOD, "View Menus & Order Food", R.drawable.selector_question));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.OPENING_TIMES, "Opening Times", R.drawable.selector_opening));
      // The feedback entry appears only when the venue has a non-empty feedback URL.
      if (!mVenue.getFeedbackUrl().equalsIgnoreCase(""))
         navDrawerItems.add(new NavDrawerItem(MenuItemName.FEEDBACK, "Tell us what you think", R.drawable.selector_question));
      final SpecialPromotion promo = mVenue.getSpecialPromotion();
      // A promotion entry needs a promotion with a non-empty URL; a null or empty title falls back
      // to "Special Promotions".
      if (promo != null && !promo.getPromotionUrl().equalsIgnoreCase("")) { 
        String title = promo.getTitle() == null || promo.getTitle().equalsIgnoreCase("") ? "Special Promotions" : promo.getTitle();
        navDrawerItems.add(new NavDrawerItem(MenuItemName.PROMO, title, R.drawable.selector_promo));
      }
      navDrawerItems.add(new NavDrawerItem(MenuItemName.ABOUT_VENUE, "About " + getAccessor().getCurrentVenue().getName(), R.drawable.selector_info));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.APP_NAME, getResources().getString(R.string.settings_app_appname).toUpperCase(), true));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.NEARBY_VENUES, "View Nearby Venues", R.drawable.selector_nearby));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.ALL_VENUES, "Browse All Venues", R.drawable.selector_list));
      navDrawerItems.add(new NavDrawerItem(MenuItemName.ABOUT_APP, "About this app", R.drawable.selector_info));
  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu is also kept in the inherited mTopMenu.
		getMenuInflater().inflate(R.menu.main, menu);
		mTopMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The drawer toggle gets the first chance at the home button and consumes it there.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		switch (item.getItemId()) {
		case R.id.action_favouritevenues:
			final Venue venue = Accessor.getCurrent().getCurrentVenue();
			// Removing a favourite happens at once, but adding one asks for confirmation first; in
			// both cases the icon on the captured item is refreshed after toggling.
			if (venue.getIsFavourite()) {
				toggleFavouriteVenue(Accessor.getCurrent().getCurrentVenue());
				refreshFavouriteIcon(item);
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
				alertDialogBuilder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(
								String.format(
										"Would you like to add %s as a favourite venue?",
										venue.getName()))
						.setMessage(
								String.format(
										"Adding %s to your favourites gives you easy access to their offers, promotions and menus.",
										venue.getName()))
						.setNeutralButton("Add",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										toggleFavouriteVenue(Accessor.getCurrent()
												.getCurrentVenue());
										refreshFavouriteIcon(item);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// the dialog will be closed
									}

								});
				alertDialogBuilder.show();
			}
			return true;
		case R.id.action_basket:
			openBasket();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both action items start hidden; with the drawer closed, Home shows the favourite button
		// and MenuListFragment shows the basket, and every other fragment shows neither.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		MenuItem favouriteVenues = menu.findItem(R.id.action_favouritevenues);
		MenuItem basket = menu.findItem(R.id.action_basket);
		basket.setVisible(false);
		favouriteVenues.setVisible(false);
		if (drawerOpen) {
			basket.setVisible(false);
			favouriteVenues.setVisible(false);
		} else {
			if (mCurrentFragment != null) {
				String fragmentName = mCurrentFragment.getClass().getName();
				if (fragmentName.endsWith(".HomeFragment"))
					favouriteVenues.setVisible(true);
				else if (fragmentName.endsWith(".MenuListFragment"))
					basket.setVisible(true);
			}
		}
		// The icons are refreshed whether or not their items are visible.
		refreshFavouriteIcon(favouriteVenues);
		refreshBasketIcon(basket);
		return super.onPrepareOptionsMenu(menu);
	}

	protected Fragment mCurrentFragment = null;

	/**
	 * mCurrentFragment is assigned before the null check, so a null argument clears it and logs an
	 * error without touching the content frame.
	 */
	protected void openFragment(Fragment fragment) {
		mCurrentFragment = fragment;
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			// Invalidating the menu makes onPrepareOptionsMenu choose action items for the new
			// fragment, and the drawer is closed because a drawer tap usually leads here.
			invalidateOptionsMenu();
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after state restore makes the drawer indicator match whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private class SlideMenuClickListener implements 
							ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes navDrawerItems directly, which holds only because the adapter
			// is built over this same list.
			NavDrawerItem navDrawerItem = navDrawerItems.get(position);
			VenueActivity.this.openMenuItem(navDrawerItem.getItemName());
		}
	}
}
