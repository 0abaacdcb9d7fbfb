/*
 * Shows venues near the user as map markers and as a list. When Google Play services are available
 * it sets up the map's info windows, location button and camera listener, then runs a background
 * task that waits up to about 50 seconds for a device location while a progress dialog is shown. A
 * found location goes to showResults, which replaces the list and markers with the nearest venues
 * and fits the camera to them. After that, each camera move of more than 10 km from the last
 * loaded centre fetches venues in the background, and addVenues merges the ones not already
 * listed. Tapping a list row or a venue's info window passes that venue to selectVenue.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.obtavo.model.VenueFinder;
import com.obtavo.txdvenues.adapters.NearbyVenueListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyVenueListActivity extends BaseActivity {

    /**
     * Request code given to the Play services error dialog; onActivityResult matches it to reopen
     * this screen after an update.
     */
    private static final int REQUESTCODE_PLAY_SERVICES_UPDATE = 0;

    /**
     * Initial camera target and zoom, used until a location is known.
     */
    private static final float DEFAULT_ZOOM = 5;
    private static final LatLng DEFAULT_POSITION = new LatLng(54.136696, -3.273926);

    /**
     * In metres, because it is compared with Location.distanceBetween output: the camera centre
     * must move more than 10,000 m from the last loaded position before more venues are fetched.
     */
    private static final int DISTANCE_MOVED_REQUIRED_FOR_LOAD_MORE = 10000;
    /**
     * Radius and result cap passed to getByMaxDistance, for both the initial search and
     * camera-driven loads.
     */
    private static final int MAX_MILES = 150;
    private static final int MAX_RESULTS = 20;

    protected Button btnNearbyBrowseAllVenues;
    protected ListView mListNearbyVenues;
    protected NearbyVenueListAdapter adaNearbyVenues;

    private MapFragment mapNearbyVenues;

    /**
     * Centre of the latest showResults search. It is also the first reference point for camera
     * loads and the point merged venues are sorted around.
     */
    private LatLng currentLocation = null;
    /**
     * Set only from the startup location task. Marker snippets and info windows measure distance
     * from it and show empty text while it is null.
     */
    private LatLng userLocation = null;
    private GoogleMap map;

    /**
     * Lets the info window and click handlers find the venue behind a marker. showResults clears
     * it together with map.clear() so that it never holds removed markers.
     */
    private Map<Marker, Venue> markerVenueMap = new HashMap<Marker, Venue>();
    /**
     * Marker for the searched centre. It has no entry in markerVenueMap, so info-window clicks on
     * it are ignored.
     */
    private Marker userMarker = null;

    // The receiver is only registered when play services are available
    private boolean updateReceiverRegistered = false;
    // The "Finding location..." dialog; closed in onDestroy so it doesn't outlive the screen.
    private ProgressDialog mDialog;

    /**
     * Registered for the refresh action in onCreate and unregistered in onDestroy, guarded by
     * updateReceiverRegistered.
     */
    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_venues);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Venue result list
        mListNearbyVenues = $(R.id.lstNearbyVenues);
        // The adapter starts empty. showResults refills it, and addVenues appends to its backing
        // list.
        adaNearbyVenues = new NearbyVenueListAdapter(this, new ArrayList<Venue>(), R.layout.listitem_nearby_venue);
        mListNearbyVenues.setAdapter(adaNearbyVenues);

        mapNearbyVenues = (MapFragment) getFragmentManager().findFragmentById(R.id.mapNearbyVenues);

        // button for return to top venue list
        btnNearbyBrowseAllVenues = $(R.id.btnNearbyBrowseAllVenues);
        // Captured for the anonymous listener, where this refers to the listener rather than the
        // activity.
        final Activity activity = this;
        btnNearbyBrowseAllVenues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openActivityIntent = new Intent(activity, VenueListActivity.class);
                startActivity(openActivityIntent);
                // Finishing removes this screen, so going back from the venue list does not return
                // here.
                finish();
            }
        });

        // Without Play services none of the map, list-click or location setup runs. Only the error
        // dialog is shown, and its result comes back through onActivityResult with
        // REQUESTCODE_PLAY_SERVICES_UPDATE.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    REQUESTCODE_PLAY_SERVICES_UPDATE);
            errorDialog.show();
        } else {

            // Getting map reference
            map = mapNearbyVenues.getMap();
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Map setup and the location task are both skipped when the map reference is null.
            if (map != null) {

                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(DEFAULT_POSITION, DEFAULT_ZOOM, 0, 0)));

                // Info window showing the venue of a marker
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, and the Maps API then
                        // asks getInfoContents for the body.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View result = null;
                        // The user marker has no entry here, so it gets null and falls back to the
                        // default contents with its "Your location" title.
                        Venue venue = markerVenueMap.get(marker);
                        if (venue != null) {
                            result = layoutInflater.inflate(R.layout.mapmarkerinfo_nearby, null, false);
                            TextView name = (TextView) result.findViewById(R.id.txtMapNearbyVenueName);
                            TextView txtDistance = (TextView) result.findViewById(R.id.txtMapNearbyVenueDistance);
                            name.setText(venue.getName());
                            // Distance is taken from the device location, not from the searched
                            // centre. For example, 3.456 miles is shown as "3.46 miles away".
                            txtDistance.setText(userLocation != null ? String.format("%.2f miles away", venue.getDistance(userLocation.latitude, userLocation.longitude)) : "");
                        }
                        return result;
                    }
                });
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (!marker.equals(userMarker)) {
                            selectVenue(markerVenueMap.get(marker));
                        }
                    }
                });

                map.setMyLocationEnabled(true);
                // Tapping the location button reruns the search around the map's current fix but
                // leaves userLocation unchanged.
                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        Location myLocation = map.getMyLocation();
                        // Returning true consumes the tap, so the map does not also recentre
                        // itself. With no fix yet it returns false and the map's default behaviour
                        // runs.
                        boolean result = false;
                        if (myLocation != null) {
                            showResults(myLocation.getLatitude(), myLocation.getLongitude());
                            result = true;
                        }
                        return result;
                    }
                });

                // Only one load runs at a time. While mUpdateTask is non-null, further camera
                // changes are dropped, not queued.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    private LatLng _previousPosition = null;
                    private AsyncTask<Void, Void, List<Venue>> mUpdateTask = null;

                    private LatLng getPreviousPosition() {
                        // Until the first camera load finishes, distance is measured from the last
                        // showResults centre. If neither is set, nothing loads.
                        return _previousPosition == null ? currentLocation : _previousPosition;
                    }

                    @Override
                    public void onCameraChange(final CameraPosition position) {
                        if (mUpdateTask == null) {

                            LatLng previous = getPreviousPosition();
                            if (previous != null) {
                                float[] results = new float[1];
                                Location.distanceBetween(previous.latitude, previous.longitude, position.target.latitude, position.target.longitude, results);
                                // For example, if the previous centre is 8 km away, results[0] is
                                // about 8000 and nothing loads; at 12 km a load starts.
                                if (results[0] > DISTANCE_MOVED_REQUIRED_FOR_LOAD_MORE) {

                                    mUpdateTask = new AsyncTask<Void, Void, List<Venue>>() {

                                        @Override
                                        protected List<Venue> doInBackground(Void... params) {
                                            // Lowest priority keeps this query from competing with
                                            // the UI thread.
                                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                                            return getAccessor().getVenues()
                                                    .getByMaxDistance(position.target, MAX_MILES, MAX_RESULTS);
                                        }

                                        @Override
                                        protected void onPostExecute(List<Venue> venues) {
                                            super.onPostExecute(venues);

                                            // onPostExecute runs on the UI thread, so touching the
                                            // map and the adapter here is allowed.
                                            addVenues(venues);
                                            // Only a finished load moves the reference point.
                                            // Small pans therefore add up until they are more than
                                            // 10 km from it, and then the next load starts.
                                            _previousPosition = position.target;

                                            // Clearing the task lets the next camera change start
                                            // a new load.
                                            mUpdateTask = null;
                                        }
                                    };

                                    mUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                                }
                            }
                        }
                    }
                });
            }

            mListNearbyVenues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    selectVenue(adaNearbyVenues.getItem(position));
                }
            });

            if (map != null) {
                // Looks for the device location off the UI thread while a non-cancelable progress
                // dialog blocks the screen.
                AsyncTask<Void, Void, LatLng> task = new AsyncTask<Void, Void, LatLng>() {
                    // Volatile because the listener writes it on the main looper while
                    // doInBackground polls it on a pool thread.
                    private volatile Location location;

                    @Override
                    protected LatLng doInBackground(Void... params) {

                        // Get the location manager
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        // Try the last known network location first
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // Listens for fresh fixes in two cases: when there is no cached network
                        // fix and the network provider is on, or whenever GPS is on.
                        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            // Define a listener that responds to location updates
                            LocationListener locationListener = new LocationListener() {
                                public void onLocationChanged(Location newLocation) {
                                    // Called when a new location is found by a location provider.
                                    if (newLocation != null) {
                                        location = newLocation;
                                    }
                                }

                                public void onStatusChanged(String provider, int status, Bundle extras) {
                                }

                                public void onProviderEnabled(String provider) {
                                }

                                public void onProviderDisabled(String provider) {
                                }
                            };

                            // Register the listener with the Location Manager to receive location updates
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, getMainLooper());
                            // Updates are delivered through the main looper because the pool
                            // thread has none. A minimum time and distance of 0 ask for every fix.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, getMainLooper());

                            // Wait for location
                            int count = 0;
                            // Polls every 500 ms for at most 100 rounds, so it gives up after
                            // about 50 seconds. Any fix, including a cached one, ends the wait at
                            // once. An interrupt only cuts one sleep short.
                            while (count < 100 && location == null) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count++;
                            }

                            // Removing the listener stops both providers once a fix arrives or the
                            // wait times out.
                            locationManager.removeUpdates(locationListener);
                        }

                        LatLng result = null;
                        if (location != null) {
                            result = new LatLng(location.getLatitude(), location.getLongitude());
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(LatLng latLng) {
                        super.onPostExecute(latLng);
                        // The result is used only while the dialog is showing. If the activity was
                        // finishing in onPreExecute, the dialog was never shown, and onDestroy closes
                        // it; either way the result is dropped.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            if (latLng == null) {
                                alert("Location not found", "Your current location could not be found.");
                            } else {
                                userLocation = latLng;
                                // Only this path sets userLocation, so distance text appears only
                                // on markers added after this point.
                                showResults(latLng.latitude, latLng.longitude);
                            }
                        }
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        mDialog = new ProgressDialog(NearbyVenueListActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                        mDialog.setTitle("Finding location...");
                        mDialog.setCancelable(false);
                        mDialog.setCanceledOnTouchOutside(false);
                        // If the activity is already finishing, the dialog is not shown, and
                        // onPostExecute then drops the result.
                        if (!isFinishing()) mDialog.show();
                    }
                };

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }

            IntentFilter filter_refresh = new IntentFilter("android.intent.action.REFRESH");
            registerReceiver(_UpdateReceiver, filter_refresh);
            // Tells onDestroy whether there is a registration to undo.
            updateReceiverRegistered = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Merges camera-load results into the list. It drops venues already listed, adds markers for
     * the rest, appends them and re-sorts by distance from currentLocation. The passed list is
     * changed in place.
     */
    private void addVenues(List<Venue> venues) {

        List<Venue> alreadyAdded = adaNearbyVenues.getData();
        int index = 0;
        // The index advances only when nothing was removed, because remove shifts the next element
        // into the same slot. For example, with [A,B,C] and B already listed: A is kept (index 1),
        // B is removed, and C, now at index 1, is kept.
        while (index < venues.size()) {
            Venue venue = venues.get(index);
            if (alreadyAdded.contains(venue)) {
                venues.remove(index);
            } else {
                index++;
            }
        }

        for (Venue venue : venues) {
            addVenue(venue);
        }

        alreadyAdded.addAll(venues);
        // Sort failures are caught so the newly added venues are still shown.
        try {
            VenueFinder.sortByDistance(currentLocation, alreadyAdded);
        } catch (RuntimeException ex) {
            // A failed sort leaves the list unsorted
            ex.printStackTrace();
        }
        // The list returned by getData was changed directly, so the adapter is told to redraw.
        adaNearbyVenues.notifyDataSetChanged();
    }

    /**
     * Starts a new search around the given point. It sets currentLocation, reloads the list with
     * the nearest venues and, if any are found, redraws all markers and fits the camera to them.
     * The startup location task and the location button call it on the UI thread.
     */
    protected void showResults(double latitude, double longitude) {

        currentLocation = new LatLng(latitude, longitude);
        LatLng southwest = null;
        LatLng northeast = null;

        // Unlike camera loads, this query runs on the calling thread.
        List<Venue> venues = Accessor.getCurrent().getVenues()
                .getByMaxDistance(latitude, longitude, MAX_MILES, MAX_RESULTS);
        adaNearbyVenues.setCurrentLocation(latitude, longitude);
        adaNearbyVenues.refreshData(venues);

        // An empty result only shows an alert. The map and its markers stay as they were.
        if (venues.isEmpty()) {
            alert("No results", "No venues could be found near this location");

        } else if (map != null) {
            // Clearing the map also removes the old user marker, so the lookup map is cleared with
            // it and a new user marker is added.
            map.clear();
            markerVenueMap.clear();

            userMarker = map.addMarker(new MarkerOptions().position(currentLocation)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    .title("Your location"));

            for (Venue venue : venues) {
                LatLng location = venue.getLocation();
                // Venues without a location stay in the list but get no marker and do not affect
                // the bounds.
                if (location != null) {
                    addVenue(venue);

                    // Grows a bounding box over the venue locations. For example, venues at
                    // (10,20) and (12,18) give southwest (10,18) and northeast (12,20).
                    if (southwest == null) {
                        southwest = location;
                    } else {
                        southwest = new LatLng(Math.min(southwest.latitude, location.latitude),
                                Math.min(southwest.longitude, location.longitude));
                    }

                    if (northeast == null) {
                        northeast = location;
                    } else {
                        northeast = new LatLng(Math.max(northeast.latitude, location.latitude),
                                Math.max(northeast.longitude, location.longitude));
                    }
                }
            }

            // The box holds only venue markers, so the user marker can end up outside it. The 100
            // is padding in pixels.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast), 100));
            // Scrolls the list back to its first row for the new results.
            mListNearbyVenues.setSelection(0);
        }
    }

    /**
     * Returns the display width
     */
    private int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Add a poi marker on the current map.
     *
     * @param venue The venue to mark on the map.
     */
    private void addVenue(Venue venue) {

        // Needs a non-null map and a venue location. The snippet holds the distance text, which is
        // empty before a device fix.
        Marker marker = map.addMarker(new MarkerOptions().position(venue.getLocation())
                .title(venue.getName())
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .snippet(userLocation != null ? String.format("%.2f miles away", venue.getDistance(userLocation.latitude, userLocation.longitude)) : ""));

        // Registering the marker lets getInfoContents and the info-window click listener find this
        // venue.
        markerVenueMap.put(marker, venue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_PLAY_SERVICES_UPDATE:
                // After a successful Play services update the screen is opened again, so its setup
                // can run with services available.
                if (resultCode == RESULT_OK) {
                    openActivity(NearbyVenueListActivity.class, false);
                } else {
                    alert("Error", "Venue list cannot be used without play services update.");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setBarTitle("Nearby Venues");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) mDialog.dismiss();
        // The flag keeps onDestroy from unregistering a receiver that was never registered.
        if (updateReceiverRegistered) {
            unregisterReceiver(_UpdateReceiver);
            updateReceiverRegistered = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
