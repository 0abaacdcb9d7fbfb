/*
 * Syncs venues from the web service and queries stored venues by distance. refreshFromWeb fetches
 * in an AsyncTask unless the last sync is under 20 minutes old. It then writes every venue through
 * updateFromJSON in a single transaction on the UI thread and reports the result through
 * sendRefresh. The distance queries order rows roughly in SQL, cap how many are taken, then drop
 * distant or unlocated venues and sort the rest by true distance in miles.
 */
package com.obtavo.model;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.obtavo.sql.Order;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueFinder extends com.obtavo.model.generated.VenueFinder {
	public VenueFinder(Accessor oAccessor) {
		super(oAccessor);
	}

	public void refreshFromWeb(final Activity oActivity) {
		// -1 is passed to fetchJSON unchanged as restrictToVenueId.
		this.refreshFromWeb(oActivity, -1);
	}

	public void refreshFromWeb(final Activity oActivity, final int restrictToVenueId) {
		final Accessor oAccessor = this.getAccessor();
		final String className = this.getClassName();
		new AsyncTask<Void, Void, JSONObject> () {
			protected void onPreExecute () {
				super.onPreExecute();
				VenueFinder.this.progressVisibility(true, oActivity);
			}

			protected JSONObject doInBackground(final Void... params) {
				Log.i("TXD/API", className + " - START Venue.refreshFromWeb, restrictToVenueId: " + restrictToVenueId);
				final Calendar cal = Calendar.getInstance();
				// cal holds now minus 20 minutes; a last sync date later than that means the
				// stored data is reused.
				cal.add(Calendar.MINUTE, -20);
				JSONObject result = null;
				if (Accessor.getCurrent().getLastSyncDate() != null &&
						Accessor.getCurrent().getLastSyncDate().compareTo(cal.getTime()) > 0) {
					try {
						// This is a marker object rather than server data, and onPostExecute
						// recognises it by loadFromCache being 1.
						result = new JSONObject("{loadFromCache:1}");
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Any failure here leaves result null, which onPostExecute reports as an
						// error.
						result = Accessor.getCurrent().fetchJSON(
								restrictToVenueId,
								oActivity.getResources().getString(R.string.settings_api_method_venues),
								oActivity
								);
					} catch (final Exception e) {
						Log.e("TXD/API", className + " - Unable to sync", e);
					}
				}
				return result;
			}

			protected void onPostExecute (final JSONObject jsonInstruction) {
				super.onPostExecute(jsonInstruction);


				// There are three outcomes: null means the fetch failed, the marker means there is
				// nothing to write, and anything else is server data to store.
				if (jsonInstruction == null) {
					VenueFinder.this.sendRefresh(null, oActivity, true);
				} else if (jsonInstruction.optInt("loadFromCache", -1) == 1) {
					Log.i("TXD/API", className + " - USE_CACHED Venue.refreshFromWeb, restrictToVenueId: " + restrictToVenueId);
					// Broadcasts the REFRESH action so that listeners reload, then reports success
					// with isError false.
					final Intent refreshIntent = new Intent("android.intent.action.REFRESH");
					oActivity.sendBroadcast(refreshIntent);
					VenueFinder.this.sendRefresh(null, oActivity, false );
				} else {
					Log.i("TXD/API", className + " - HAS_WEB_RESULT Venue.refreshFromWeb, restrictToVenueId: " + restrictToVenueId);
					final SQLiteDatabase oDatabase = oAccessor.getWritableDatabase();
					// Starts as true so that any exception before the transaction is marked
					// successful makes the refresh report an error.
					boolean isError = true;
					try {
						oDatabase.beginTransaction();
						final boolean supportsLoyalty = Util.getBool(jsonInstruction, "supportsLoyalty");
						Accessor.getCurrent().getPreferences().setSupportsLoyalty(supportsLoyalty);
						// Every venue is written with this same database handle, so all venues and
						// their child rows commit or roll back together.
						for (final JSONObject jsonVenue : Util.arrayJSONToList(jsonInstruction.getJSONArray("venues"))) {
							VenueFinder.this.getAccessor().getVenues().updateFromJSON(jsonVenue, oDatabase);
						}

						oDatabase.setTransactionSuccessful();
						isError = false;
						// Set only once the transaction is marked successful; this starts the
						// 20-minute reuse window checked in doInBackground.
						Accessor.getCurrent().setLastSyncDate(new Date());
						Log.i("TXD/API", className + " - SUCCESS Venue.refreshFromWeb, restrictToVenueId: " + restrictToVenueId);
					} catch (final Exception e) {
						Log.e("TXD/API", className + " - Unable to sync", e);
					} finally {
						oDatabase.endTransaction();
						// Runs whether the transaction committed or rolled back; a rollback sets isError.
						VenueFinder.this.sendRefresh(null, oActivity, isError);
					}
				}
			}
		}.execute((Void)null);
	}

	/**
	 * Upserts one venue from JSON together with its photos, sales areas and special promotion. A
	 * missing required key throws JSONException partway through and leaves the earlier writes to
	 * the caller's transaction.
	 */
	public Venue updateFromJSON (final JSONObject jsonVenue, final SQLiteDatabase oDatabase) throws JSONException {
		final long venueId = jsonVenue.getLong("id");
			
		final Venue xsObject = Accessor.getCurrent().getVenues().getById(venueId);
		xsObject.setId(venueId);
		xsObject.setName(jsonVenue.getString("name"));

		xsObject.setAboutText(jsonVenue.getString("about"));
		xsObject.setManagerName(jsonVenue.getString("manager"));
		xsObject.setCanOrderFood(Util.getBool(jsonVenue, "venueCanOrder"));

		// getJSONObject throws if contactDetails or address is absent.
		final JSONObject jsonContactDetails = jsonVenue.getJSONObject("contactDetails");
		xsObject.setEmailAddress(jsonContactDetails.getString("email"));
		xsObject.setTelephoneNumber(jsonContactDetails.getString("telephone"));
		xsObject.setUrl(jsonContactDetails.getString("website"));

		final JSONObject jsonAddress = jsonVenue.getJSONObject("address");
		xsObject.setAddressLine1(jsonAddress.getString("line1"));
		xsObject.setAddressLine2(jsonAddress.getString("line2"));
		xsObject.setAddressLine3(jsonAddress.getString("line3"));
		xsObject.setTown(jsonAddress.getString("town"));
		xsObject.setCounty(jsonAddress.getString("county"));
		xsObject.setPostcode(jsonAddress.getString("postcode"));

		final JSONObject jsonLocation = jsonAddress.getJSONObject("location");

		// A coordinate is set only when its text is neither empty nor NULL in any case; otherwise
		// the venue keeps whatever value it already has.
		if(!jsonLocation.getString("longitude").equalsIgnoreCase("") && !jsonLocation.getString("longitude").equalsIgnoreCase("NULL")) xsObject.setLongitude(jsonLocation.getDouble("longitude"));
		if(!jsonLocation.getString("latitude").equalsIgnoreCase("") && !jsonLocation.getString("latitude").equalsIgnoreCase("NULL")) xsObject.setLatitude(jsonLocation.getDouble("latitude"));	

		// The venue's photos are deleted first so that displayImages replaces them entirely; when
		// that key is absent the venue is left with no photos.
		oDatabase.delete("tblVenuePhotos", "venue_id = ?", new String[]{String.valueOf(venueId)});
		if (jsonVenue.has("displayImages")) {
			for (final JSONObject jsonVenuePhoto : Util.arrayJSONToList(jsonVenue.getJSONArray("displayImages"))) {
				this.getAccessor().getVenuePhotos().updateFromJSON(jsonVenuePhoto, venueId, oDatabase);
			}
		}

		//Force our web service values into our venue object.
		xsObject.setAboutText(jsonVenue.getString("about"));
		xsObject.setManagerName(jsonVenue.getString("manager"));
		xsObject.setCanOrderFood(Util.getBool(jsonVenue, "venueCanOrder"));
		xsObject.setAddressLine1(jsonAddress.getString("line1"));
		xsObject.setAddressLine2(jsonAddress.getString("line2"));
		xsObject.setAddressLine3(jsonAddress.getString("line3"));
		xsObject.setTown(jsonAddress.getString("town"));
		xsObject.setCounty(jsonAddress.getString("county"));
		xsObject.setPostcode(jsonAddress.getString("postcode"));
		// When replacement data is on, a fixed placeholder is used instead of feedbackURL.
		xsObject.setFeedbackUrl(this.getAccessor().useReplacementData() ? "http://www.google.co.uk" : jsonVenue.getString("feedbackURL"));

		//Now add the venue object to our database.
		if (xsObject.isFromDatabase()) {
			xsObject.update(oDatabase);
			Log.i("TXD/API", "Updated venue: " + xsObject.getId());
		} else {
			xsObject.insert(oDatabase);
			Log.i("TXD/API", "Insert venue: " + xsObject.getId());
		}

		// Sales areas are written after the venue row and each is tagged with venueId; a missing
		// salesArea array throws.
		for (final JSONObject jsonSalesArea : Util.arrayJSONToList(jsonVenue.getJSONArray("salesArea"))) {
			this.getAccessor().getSalesAreas().updateFromJSON(jsonSalesArea, venueId, oDatabase);
		}

		final SpecialPromotion oSpecialPromo = Accessor.getCurrent().getSpecialPromotions().itemForVenue(venueId);
		// optJSONObject gives null when specialPromos is absent or is not an object.
		final JSONObject specialPromoJSON = jsonVenue.optJSONObject("specialPromos");

		// The promotion is keyed by the venue id itself.
		oSpecialPromo.setId(venueId);
		oSpecialPromo.setVenueId(venueId);
		// Without a title the promotion is still saved with every text field empty, so any earlier
		// promotion text is overwritten.
		if (specialPromoJSON != null && specialPromoJSON.has("title"))
		{
			// Fill in all the details
			oSpecialPromo.setBackgroundColour(specialPromoJSON.getString("backgroundColor"));
			oSpecialPromo.setTextColour(specialPromoJSON.getString("textColor"));
			oSpecialPromo.setPromotionUrl(specialPromoJSON.getString("url"));
			oSpecialPromo.setTitle(specialPromoJSON.getString("title"));
		}
		else
		{
			//We're going to force all values added to the database to be empty.
			oSpecialPromo.setBackgroundColour("");
			oSpecialPromo.setTextColour("");
			oSpecialPromo.setPromotionUrl("");
			oSpecialPromo.setTitle("");
		}
		// Replacement data overrides the values set above with fixed sample values.
		if (this.getAccessor().useReplacementData()) {
			oSpecialPromo.setBackgroundColour("000000");
			oSpecialPromo.setTextColour("FFFFFF");
			oSpecialPromo.setPromotionUrl("http://www.google.co.uk");
			oSpecialPromo.setTitle("My Promo");

		}
		if (oSpecialPromo.isFromDatabase()) {
			oSpecialPromo.update(oDatabase);
		}
		else {
			oSpecialPromo.insert(oDatabase);
		}

		return xsObject;
	}

	public VenueFinder orderByDistance (final double latitude, final double longitude) {

		final VenueFinder finder = (VenueFinder) this.clone();

		// Orders by the sum of the absolute latitude and longitude differences, a rough measure of
		// nearness; Locale.US keeps the decimal point as a dot, e.g. 51.5 is written as 51.50000.
		finder.getOrder().add(new Order(String.format(Locale.US, " ABS(%.5f - latitude) + ABS(%.5f - longitude) ", latitude, longitude)));

		return finder;
	}
		
	public List<Venue> getByMaxDistance (final LatLng oPointOfInterest, final int maxDistanceMiles, final int maxResults) {
		return getByMaxDistance(oPointOfInterest.latitude, oPointOfInterest.longitude, maxDistanceMiles, maxResults);
	}

	public List<Venue> getByMaxDistance (final double latitude, final double longitude, final int maxDistanceMiles, final int maxResults) {
		// maxResults caps the rows taken in rough order before exact filtering, so fewer than
		// maxResults may be returned.
		final List<Venue> stores = this.orderByDistance(latitude, longitude).getAll(maxResults);

		for (final Iterator<Venue> iterator = stores.iterator(); iterator.hasNext(); ) {
			final Venue store = iterator.next();
	        // Removes venues farther than maxDistanceMiles and venues with no location.
	        if (store.getDistance(latitude, longitude) > maxDistanceMiles || store.getLocation() == null) {
	        	iterator.remove();
	        }
		}

        // If the sort throws a RuntimeException, the exception is printed and the list is returned
        // as it stands.
        try {
			sortByDistance(latitude, longitude, stores);
        } catch (final RuntimeException ex) {
        	ex.printStackTrace();
        }

        return stores;
	}

	public static void sortByDistance (final LatLng oPointOfInterest, final List<Venue> stores) {
		sortByDistance(oPointOfInterest.latitude, oPointOfInterest.longitude, stores);
	}

	/**
	 * Sorts in place by ascending distance in miles from the point; venues with no location go
	 * last because of their sentinel distance.
	 */
	public static void sortByDistance (final double latitude, final double longitude, final List<Venue> venues) {
		Collections.sort(venues, new Comparator<Venue>() {
	        @Override
	        public int compare(Venue lhs, Venue rhs) {
	        	final Double leftDistance = lhs.getDistance(latitude, longitude);
	        	final Double rightDistance = rhs.getDistance(latitude, longitude);

	        	if (leftDistance == null || rightDistance == null) {
		        	throw new RuntimeException(String.format("null in sort: leftDistance: %.2f, rightDistance: %.2f", leftDistance, rightDistance));
	        	}

	            return leftDistance.compareTo(rightDistance);
	        }
  		});
	}
}
