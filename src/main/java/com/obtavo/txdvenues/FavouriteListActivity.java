/*
 * Lists the venues marked as favourites, sorted by name, and opens the tapped one through
 * selectVenue. onCreate builds the adapter. bind reloads it on every resume and every REFRESH
 * broadcast and switches between the list and the none-found message. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.FavouriteVenueListAdapter;

import java.util.List;

public class FavouriteListActivity extends BaseActivity {

	protected ListView mListFavouriteVenues;
	protected FavouriteVenueListAdapter adaFavouriteVenues;
	protected ViewGroup msgNoneFound;
	
	protected AlertDialog mNotFoundDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_venues);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mListFavouriteVenues = $(R.id.lstFavouriteVenues);
		
		// Initial data only; the list and message visibility is not set until bind runs in
		// onResume.
		adaFavouriteVenues = new FavouriteVenueListAdapter(this, getListData(), R.layout.listitem_favourite_venue);
		
		mListFavouriteVenues.setAdapter(adaFavouriteVenues);
		
		msgNoneFound = $(R.id.msgNoneFound);
		
		mListFavouriteVenues.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				selectVenue(adaFavouriteVenues.getItem(position));
			}

		});
		
		IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");  
        registerReceiver(_UpdateReceiver, intentFilter);
	}
	
	protected List<Venue> getListData()
	{
		ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
		// Keeps only venues whose isFavourite column equals true, sorted by name ascending below.
		filters.add(new Filter("isFavourite", Operator.Equal, true));
		
		ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
		orders.add(new Order("name", OrderDirection.Ascending));
		
		return Accessor.getCurrent().getVenues().getAll(filters, orders);
	}
	
	/**
	 * Reloads the adapter from getListData and then shows exactly one of the list or msgNoneFound:
	 * a count of 3 shows the list, and a count of 0 shows the message.
	 */
	protected void bind()
	{
		adaFavouriteVenues.refreshData(getListData());
		
		mListFavouriteVenues.setVisibility(adaFavouriteVenues.getCount() > 0 ? View.VISIBLE : View.GONE);
		msgNoneFound.setVisibility(adaFavouriteVenues.getCount() <= 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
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
			bind();
        }
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The title is set on every resume, before the data is rebound.
		setBarTitle("Favourite Venues");
		
		bind();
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
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(_UpdateReceiver);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
