/*
 * Shows every venue from Accessor's venue store in a list, ordered by county and then name, and
 * narrows it as the user types in the SearchView. Tapping a row passes that row's venue to
 * selectVenue. Each resume asks the store to refresh from the web. A REFRESH broadcast, registered
 * in onCreate and unregistered in onDestroy, reloads the adapter and may show a not-found dialog.
 * The menu switches to the map view and finishes this activity.
 */
package com.obtavo.txdvenues;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.adapters.VenueListAdapter;
import com.obtavo.util.Interface;

import java.util.List;

public class VenueListActivity extends BaseActivity
        implements SearchView.OnQueryTextListener {

    protected VenueListAdapter adaVenues;
    protected ListView mListVenues;
    protected AlertDialog mNotFoundDialog;
    private SearchView searchVenues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venues);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        searchVenues = (SearchView) findViewById(R.id.searchVenues);
        mListVenues = $(R.id.lstVenues);
        // The adapter is filled with data before it is attached, and it exists before the receiver
        // is registered, because onReceive dereferences adaVenues.
        adaVenues = new VenueListAdapter(this, getListData(), R.layout.listitem_venue);
        mListVenues.setAdapter(adaVenues);
        mListVenues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectVenue(adaVenues.getItem(position));
            }
        });
        // Enables the ListView text filter that onQueryTextChange drives through setFilterText and
        // clearTextFilter.
        mListVenues.setTextFilterEnabled(true);
        searchVenues.setIconifiedByDefault(false);
        searchVenues.setOnQueryTextListener(this);
        // With no submit button, all narrowing happens as text changes, so onQueryTextSubmit has
        // nothing to do.
        searchVenues.setSubmitButtonEnabled(false);
        searchVenues.setQueryHint("Search All Venues");
        IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
        // Must stay paired with the unregisterReceiver call in onDestroy. Registering twice or
        // unregistering a receiver that is not registered breaks that balance.
        registerReceiver(_UpdateReceiver, intentFilter);
    }
    /**
     * Passes an empty filter collection and two orders, both ascending: county first, then name
     * within each county.
     */
    protected List<Venue> getListData(){
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        ExpressionCollection<Order> orders = new ExpressionCollection<>();
        orders.add(new Order("county", OrderDirection.Ascending));
        orders.add(new Order("name", OrderDirection.Ascending));
        return Accessor.getCurrent().getVenues().getAll(filters, orders);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.venuelist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem showVenueMap = menu.findItem(R.id.action_showvenuemap);
        applyStyle(showVenueMap.getIcon(), "setColorFilter", "rearMenu.row.textColor");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_showvenuemap) {
            Intent openActivityIntent = new Intent(this, VenueMapActivity.class);
            startActivity(openActivityIntent);
            // Finishing here swaps the list for the map instead of stacking both activities.
            finish();
        } else if (itemId == android.R.id.home) {
            finish();
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBarTitle("Browse Venues");
       // Runs on every resume, not only the first, so returning to the screen asks for fresh data
       // each time.
       Accessor.getCurrent().getVenues().refreshFromWeb(this);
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
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null or empty text removes the filter and shows the full list. Any other text becomes
        // the ListView filter string.
        if (TextUtils.isEmpty(newText)) {
            mListVenues.clearTextFilter();
        } else {
            mListVenues.setFilterText(newText.toString());
        }
        return false;
    }

    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adaVenues.refreshData(getListData());
            // A new not-found dialog is only built when none is on screen, so repeated refresh
            // broadcasts do not stack dialogs.
            if(mNotFoundDialog == null || !mNotFoundDialog.isShowing()){
                mNotFoundDialog = Interface.checkNotFoundDialog("venue", context, adaVenues);
            }
        }
    };
}
