/*
 * Plots venues from Accessor's venue store as markers on a Google Map. onCreate first checks that
 * Play Services are available. If they are not, it shows an error dialog whose result arrives in
 * onActivityResult and skips the rest of the setup. Otherwise it centres the camera on a default
 * position, adds the venue markers through showResults, and after the first layout animates the
 * camera to the box that bounds them. markerVenueMap links each Marker to its Venue for the info
 * window and click handling. receiverRegistered records whether the refresh receiver was
 * registered, so onDestroy only unregisters it when it was.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueMapActivity extends BaseActivity{

    /**
     * The starting zoom and centre are used until the venue bounds can be applied after layout.
     */
    private static final float DEFAULT_ZOOM = 5;
    private static final LatLng DEFAULT_POSITION = new LatLng(54.136696, -3.273926);
    private static final int MAX_RESULTS = 20;
    private static final int MAX_MILES = 150;
    private static final int DISTANCE_MOVED_REQUIRED_FOR_LOAD_MORE = 10000;
    private static final int REQUESTCODE_PLAY_SERVICES_UPDATE = 0;
    private MapFragment mapNearbyVenues;
    private GoogleMap map;
    private LatLng currentLocation = null;
    private LatLng userLocation = null;
    /**
     * Filled in addVenue and cleared alongside map.clear in showResults. The info window adapter
     * and the click listener read it to turn a tapped Marker back into its Venue.
     */
    private Map<Marker, Venue> markerVenueMap = new HashMap<Marker, Venue>();
    private Marker userMarker  = null;
    /**
     * Holds the venues already plotted. addVenues uses it to skip duplicates, and the layout
     * listener uses it to compute the camera bounds.
     */
    List<Venue> lstVenueResults = new ArrayList<Venue>();
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_map);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mapNearbyVenues = (MapFragment) getFragmentManager().findFragmentById(R.id.mapVenues);
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // On any status other than SUCCESS, map stays null and no receiver is registered.
        if(status != ConnectionResult.SUCCESS){
            GooglePlayServicesUtil.getErrorDialog(status, this, REQUESTCODE_PLAY_SERVICES_UPDATE).show();
        }else {
            // getMap can return null when the map is not available, so every map use below is
            // guarded.
            map = mapNearbyVenues.getMap();
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (map != null) {
                CameraPosition mapCentre = new CameraPosition(DEFAULT_POSITION, DEFAULT_ZOOM, 0f, 0f);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(mapCentre));
                final View mapView =  mapNearbyVenues.getView();
                // Adding a listener to an observer that is no longer alive throws
                // IllegalStateException.
                if (mapView.getViewTreeObserver().isAlive()) {
                    // newLatLngBounds with padding needs the map view to have a size, so the
                    // camera fit waits for a layout pass. By then showResults has already filled
                    // lstVenueResults.
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Removing itself first makes the fit happen once, not on every later
                            // layout.
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Fit the camera to the bounding box of all venue locations
                            LatLng minLatLng = null;
                            LatLng maxLatLng = null;
                            // Latitude and longitude are tracked independently, and venues without
                            // a location are ignored. For example, venues at (51.5, -0.1) and
                            // (53.4, -2.2) give a minimum of (51.5, -2.2) and a maximum of (53.4,
                            // -0.1).
                            for (Venue store : lstVenueResults) {
                                LatLng storeLatLng = store.getLocation();
                                if (storeLatLng != null) {
                                    if (minLatLng == null) {
                                        minLatLng = storeLatLng;
                                    } else {
                                        minLatLng = new LatLng(
                                                Math.min(minLatLng.latitude, storeLatLng.latitude),
                                                Math.min(minLatLng.longitude, storeLatLng.longitude));
                                    }
                                    if (maxLatLng == null) {
                                        maxLatLng = storeLatLng;
                                    } else {
                                        maxLatLng = new LatLng(
                                                Math.max(maxLatLng.latitude, storeLatLng.latitude),
                                                Math.max(maxLatLng.longitude, storeLatLng.longitude));
                                    }
                                }
                            }
                            // Both corners stay null only when no venue has a location, and then
                            // the camera keeps its default position. The 100 is padding in pixels
                            // around the box.
                            if (minLatLng != null && maxLatLng != null) {
                                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                        new LatLngBounds(minLatLng, maxLatLng), 100));
                            }
                        }
                    });
                }
                // Captured because inside the anonymous adapter, this refers to the adapter rather
                // than the activity.
                final BaseActivity activity = this;
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null here makes the map use its default window frame and call
                        // getInfoContents for the inner view.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Returns null for a marker with no linked venue, which leaves the map's
                        // default contents in place.
                        View view = null;
                        Venue venue = markerVenueMap.get(marker);
                        if (venue != null) {
                            view = layoutInflater.inflate(R.layout.mapmarkerinfo_venuemap, null, false);
                            TextView txtVenueMapTitle = (TextView) view.findViewById(R.id.txtVenueMapTitle);
                            ImageView imgVenueMapInfoIcon = (ImageView) view.findViewById(R.id.imgVenueMapInfoIcon);
                            txtVenueMapTitle.setText(venue.getName());
                            activity.applyStyle(imgVenueMapInfoIcon.getDrawable(), "setColorFilter", getResources().getString(R.string.path_tag_offerdialogicon));
                            activity.fetchTheme(view);
                        }
                        return view;
                    }

                });
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Only markers other than userMarker lead to selectVenue with their mapped
                        // venue.
                        if (!marker.equals(userMarker)) {
                            selectVenue(markerVenueMap.get(marker));
                        }
                    }
                });
                map.setMyLocationEnabled(false);
            }
            if (map != null) {
                showResults();
            }
            IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
            registerReceiver(_UpdateReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void addVenues(List<Venue> results) {
        // Drop venues that are already shown
        for (int venueIndex = 0; venueIndex < results.size(); ) {
            Venue store = results.get(venueIndex);
            if (lstVenueResults.contains(store)) {
                results.remove(venueIndex);
            } else {
                venueIndex++;
            }
        }
        for (Venue store : results) {
            addVenue(store);
        }
        // Only venues not already present are appended, so the list stays free of duplicates.
        lstVenueResults.addAll(results);
    }

    protected void showResults() {
        // With no arguments, getAll fetches venues without the filters or orders used by the list
        // screen. An empty result leaves the map untouched and only shows an alert.
        List<Venue> results = Accessor.getCurrent().getVenues().getAll();
        if (results.isEmpty()) {
            alert("No results", "No venues could be found");
        }
        else {
            if(map != null) {
                // map.clear removes every marker, so the lookup is cleared too and no stale Marker
                // keys remain.
                map.clear();
                markerVenueMap.clear();
                addVenues(results);
            }
        }
    }

    private int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void addVenue(Venue venue) {
        // Venues without a location get no marker and never appear in markerVenueMap. A hue of 0
        // selects the red default pin.
        if (venue.getLocation() != null) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(venue.getLocation())
                    .title(venue.getName())
                    .icon(BitmapDescriptorFactory.defaultMarker(0f)));
            markerVenueMap.put(marker, venue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code passed to the Play Services error dialog in onCreate.
            case REQUESTCODE_PLAY_SERVICES_UPDATE:
                if(resultCode == Activity.RESULT_OK){
                    openActivity(VenueMapActivity.class, false);
                }else{
                    alert("Error", "Venue list cannot be used without play services update.");
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.venuemap, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem showVenueList = menu.findItem(R.id.action_showvenuelist);
        applyStyle(showVenueList.getIcon(), "setColorFilter", "rearMenu.row.textColor");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_showvenuelist) {
            Intent openActivityIntent = new Intent(this, VenueListActivity.class);
            startActivity(openActivityIntent);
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when play services are available
        if (receiverRegistered) {
            unregisterReceiver(_UpdateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
}
