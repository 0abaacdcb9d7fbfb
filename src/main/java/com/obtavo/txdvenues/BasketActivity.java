/*
 * Shows the current basket's items grouped by course and lets the user pick a table, remove items
 * and submit the order. onCreate wires the views and listeners and registers the REFRESH and
 * order-response receivers, which onDestroy unregisters. When the launching intent sets the submit
 * flag, onCreate also submits straight away. Submitting runs checkBasket first (network, non-empty
 * basket, table chosen) and then submitBasket, which sends signed-out users to signup or asks for
 * confirmation before handing over to checkBasketWeb. Every REFRESH broadcast and every resume
 * rebuilds the list, table number and subtotal through refreshData.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.AreaTable;
import com.obtavo.model.Basket;
import com.obtavo.model.BasketItem;
import com.obtavo.model.Course;
import com.obtavo.model.DisplayRecord;
import com.obtavo.model.Venue;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.BasketItemListAdapter;
import com.obtavo.util.Interface;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BasketActivity extends BaseActivity 
{
	/**
	 * Intent extra key read in onCreate; when true, the basket is checked and submitted as soon as
	 * the screen is created.
	 */
	public static final String INTENTKEY_SUBMIT_BASKET_ON_START = "INTENTKEY_SUBMIT_BASKET_ON_START"; 
	public static final String INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_ID = "INTENTKEY_BASKET_MENUDISPLAYITEM_ADDED_ID";
	
	protected ListView mListBasketItems;
	protected BasketItemListAdapter adaBasketItems;

	/**
	 * Holds the last dialog from Interface.checkNotFoundDialog so that a later REFRESH can tell
	 * whether one is still showing.
	 */
	protected AlertDialog mNotFoundDialog;
	
	/**
	 * Reassigned by Bind from the accessor's current basket on create and on every resume.
	 */
	protected Basket mBasket;
	
	protected TextView txtSubTotal;
	protected TextView txtBasketTableNumber;
	
	protected RelativeLayout rlAreaTableLayout;
	protected Button btnSubmitBasket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basket);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Loads the current basket and sets the bar title before any view is wired.
		Bind();
		
		mListBasketItems = $(R.id.lstBasketItems);
		// The adapter starts with the course-ordered items from getListData; later updates replace
		// its data through refreshData.
		adaBasketItems = new BasketItemListAdapter(this, getListData(), R.layout.listitem_basketitem);
		
		mListBasketItems.setAdapter(adaBasketItems);
		
		btnSubmitBasket = $(R.id.btnSubmitBasket);
		
		rlAreaTableLayout = $(R.id.rlAreaTableLayout);
		
		// Captured so the anonymous listeners below can pass this activity to dialogs, intents and
		// helper methods.
		final BaseActivity activity = this;
		
		rlAreaTableLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// A sales area id of -1 is treated as none chosen, and the table list needs one,
				// so the user is asked to order from a menu first.
				if(getAccessor().getPreferences().getSalesAreaId() == -1)
				{
					new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Please choose something from our menus before selecting a table.")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						}).show();
				}
				else
				{
					Intent selectTableActivityIntent = new Intent(activity, AreaTableListActivity.class);
					// The table list receives the current sales area under the "SalesAreaId"
					// extra.
					selectTableActivityIntent.putExtra("SalesAreaId", getAccessor().getPreferences().getSalesAreaId());
					startActivity(selectTableActivityIntent);
				}	
			}
		});
		
		rlAreaTableLayout.setClickable(true);
		
		txtBasketTableNumber = $(R.id.txtBasketTableNumber);
		
		txtSubTotal = $(R.id.txtSubTotal);
		
		btnSubmitBasket.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				// checkBasket shows its own alert when a precondition fails, so a false result
				// needs no further handling here.
				if(checkBasket(activity))
				{
					submitBasket(activity);
				}
			}
		});
		
		mListBasketItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        public void onItemClick(
	        	AdapterView<?> parent, View view, 
	            int position, long id)
	        {
		       	// Looked up by position in the adapter's current data, which is the list
		       	// refreshData last supplied.
		       	final BasketItem oBasketItem = adaBasketItems.getItem(position);
		       	
		       	// The item's product display record supplies the name used in the dialog title and
		       	// message.
		       	DisplayRecord productDisplayRecord = 
		       		Accessor.getCurrent().getDisplayRecords().getById( 
		       			oBasketItem.getProductDisplayRecordId());
		       	
		       	String productName = productDisplayRecord.getName();
		       	
		        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
	            .setIcon(android.R.drawable.ic_dialog_info)
	            .setTitle(String.format("Remove %s from basket?", productName))
	            .setMessage(String.format("Do you wish to remove the %s product from your basket?", productName))
	            .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                	// After the delete, the REFRESH broadcast also reaches this activity's own
	                	// _UpdateReceiver, which reloads the list and subtotal; sendBasketUpdated
	                	// then runs BaseActivity's own notification.
	                	oBasketItem.delete();
	                	Intent refreshIntent = new Intent("android.intent.action.REFRESH");
	        			activity.sendBroadcast(refreshIntent);
	        			activity.sendBasketUpdated();
	                	
	                }
	            })
	            .setNegativeButton("Keep", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) { }
	            })
	            .show();
	        }
		});
		
		// Registered here and unregistered in onDestroy, so both receivers stay active for the
		// whole life of the activity, not only while it is visible.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");  
        registerReceiver(_UpdateReceiver, intentFilter);
        
        IntentFilter intentOrderResponseFilter = new IntentFilter("android.intent.action.OBTAINED_ORDER_RESPONSE");
        registerReceiver(_OrderResponseReceiver, intentOrderResponseFilter);
        
        // Requests the device location; submitBasket adds its distance warning only when
        // mCurrentLocation is non-null.
        findCurrentLocation();
        
        Bundle extras = getIntent().getExtras();
        
        // Missing extras count as false, so a plain launch never auto-submits.
        boolean autoSubmit = extras != null ? extras.getBoolean(INTENTKEY_SUBMIT_BASKET_ON_START) : false;
        
        if(autoSubmit)
        {
	        if( checkBasket(this))
	        {
	        	submitBasket(this);
	        }
        }
	}

	protected void Bind()
	{
		mBasket = null;
		mBasket = Accessor.getCurrent().getBaskets().getCurrentBasket();
		setBarTitleWithVenueName("Your Order");
	}
	
	/**
	 * A signed-out user is sent to SignupActivity with INTENTKEY_OPENBASKET set and
	 * FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes; a signed-in user gets a confirmation
	 * dialog instead.
	 */
	protected void submitBasket(BaseActivity currentActivity)
	{
       if(!getAccessor().isSignedIn())
       {
    	   Intent openActivityIntent = new Intent(currentActivity, SignupActivity.class);
		   openActivityIntent.putExtra("INTENTKEY_OPENBASKET", true);
		   openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   startActivity(openActivityIntent);
           
		   finish();	
       }
       else
       {	
		   Venue currentVenue = Accessor.getCurrent().getCurrentVenue();
		   
           String messageText = "Are you sure you want to place this order?";
		    
		   // Example: a distance of 23.456 prefixes the question with a line saying about 23.46
		   // miles from the venue; 20 or less, or no known location, leaves only the plain
		   // question.
		   if(mCurrentLocation != null)
		   {
		   		double distance = currentVenue.getDistance(mCurrentLocation.latitude, mCurrentLocation.longitude);
		   
			   	if(distance > 20)
			   	{	
			   		messageText = String.format("Based on your current location you are apporximately %.2f miles away from %s.\n\n", distance, currentVenue.getName()) + messageText;
			   	}
		   }
           
           new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_LIGHT)
           							.setIcon(android.R.drawable.ic_dialog_info)
			                        .setTitle(String.format("Place order at %s?", currentVenue.getName()))
			                        .setMessage(messageText)
			                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton)
			                            {
			                            	// Only Proceed hands the basket to checkBasketWeb with
			                            	// this activity; Cancel just closes the dialog.
			                            	getAccessor().getBaskets().checkBasketWeb(currentActivity);
			                            }
			                        })
			                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton) {
			                                
			                            }
			                        })
			                        .show();
       }
	}
	
	/**
	 * Checks run in this order: network, at least one parent basket item, then a table id other
	 * than -1. The first failure shows its alert and returns false, so an offline user with an
	 * empty basket sees only the network alert. The result is true only when all three pass.
	 */
	protected boolean checkBasket(BaseActivity currentActivity)
	{
		
		boolean result = false;
		if(!currentActivity.isNetworkAvailable())
        {
			new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_LIGHT)
		        .setTitle("Check Prices Issue")
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setMessage("Sorry you can only check prices when you have an internet connection")
		        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                return;
		            }            
		        })
		        .show();
        }
		else if(getAccessor().getBasketItems().getParentBasketItems().size() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_LIGHT);
			builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Check Prices Issue")
					.setMessage("Please add some items to your order before checking prices.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
		}
		else if( getAccessor().getPreferences().getAreaTableId() == -1 )
		{
			new AlertDialog.Builder(currentActivity, AlertDialog.THEME_HOLO_LIGHT)
		        .setTitle("Check Prices Issue")
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setMessage("You must select a table before submitting your order; to do so, click on 'Table No.'")
		        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                return;
		            }            
		        })
		        .show();
		}
		else
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Walks every course (the filter collection is empty) in ascending priority and appends each
	 * course's parent basket items, so items come out grouped course by course. Courses without
	 * items add nothing, and an empty basket gives an empty list.
	 */
	protected List<BasketItem> getListData()
	{
		List<BasketItem> basketItems = new ArrayList<BasketItem>();
		
		ExpressionCollection<Filter> venueFilters = new ExpressionCollection<Filter>();
		ExpressionCollection<Order> venueOrder = new ExpressionCollection<Order>();
		venueOrder.add(new Order("priority", OrderDirection.Ascending));
		
		ExpressionCollection<Order> basketItemOrder = new ExpressionCollection<Order>();
		basketItemOrder.add(new Order("createdTime", OrderDirection.Ascending));
		
		for(Course course : Accessor.getCurrent().getCourses().getAll(venueFilters, venueOrder))
		{
			 basketItems.addAll((Accessor.getCurrent().getBasketItems().getParentBasketItems(course)));
		}
		
		return basketItems;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        // The action-bar up arrow closes the screen; other items fall through to BaseActivity.
        switch (item.getItemId()) 
        {
            case android.R.id.home: 
            {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
	
	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refreshData();
			
			// A new not-found dialog opens only if none is currently showing, so repeated REFRESH
			// broadcasts never stack dialogs.
			if(mNotFoundDialog == null || !mNotFoundDialog.isShowing())
			{
				mNotFoundDialog = Interface.checkNotFoundDialog("basket item", context, adaBasketItems);     
			}
           
        }
	};
	
	private BroadcastReceiver _OrderResponseReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	
        }
    };
	
	/**
	 * Pushes fresh list data into the adapter and updates the two labels. The table number shows
	 * only when the stored table id resolves to a record where isFromDatabase is true; otherwise
	 * the label is blank. A cost of exactly 0 shows "-"; any other cost uses the default locale's
	 * currency format, e.g. 12.5 becomes "£12.50" under a UK locale.
	 */
	public void refreshData()
	{
		adaBasketItems.refreshData(getListData());
		
		AreaTable areaTable = getAccessor().getAreaTables().getById((getAccessor().getPreferences().getAreaTableId()));
		
		txtBasketTableNumber.setText(areaTable.isFromDatabase() ? String.valueOf(areaTable.getTableNumber()) : "");
		
		float basketCost = getAccessor().getBaskets().getBasketCost();
		
		txtSubTotal.setText(basketCost == 0 ? "-" : NumberFormat.getCurrencyInstance().format(basketCost));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds before refreshing so that changes made on other screens, such as a newly chosen
		// table, show on return.
		Bind();
		refreshData();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registrations in onCreate; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(_UpdateReceiver);
		unregisterReceiver(_OrderResponseReceiver);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
}
