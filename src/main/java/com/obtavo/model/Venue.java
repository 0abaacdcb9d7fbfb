/*
 * Adds behaviour to the generated venue model. It saves the favourite flag in its own transaction,
 * looks up the venue's promotion, joins the address fields into one line, and measures distance in
 * miles from a point. getDistance relies on getLocation, which is null unless both coordinates are
 * set; that case yields a large sentinel distance, which getByMaxDistance filters out.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;

public class Venue extends com.obtavo.model.generated.Venue {
	public Venue(Accessor oAccessor) {
		super(oAccessor);
	}

	/**
	 * Any exception is logged and swallowed; without setTransactionSuccessful, the endTransaction
	 * in the finally block rolls the update back.
	 */
	public void alterIsFavourite (final boolean newFavouriteState) {
		final SQLiteDatabase oDatabase = Accessor.getCurrent().getWritableDatabase();

		try {
			oDatabase.beginTransaction();

			this.setIsFavourite(newFavouriteState);
			this.update(oDatabase);

			oDatabase.setTransactionSuccessful();
		} catch (final Exception e) {
			Log.e("TXD/API", "Unable to toggle favourite", e);
		} finally {
			oDatabase.endTransaction();
		}
	}
	
	public SpecialPromotion getSpecialPromotion () {
		final ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
		filters.add(new Filter("venue_id", Operator.Equal, this.getId()));

		return this.getAccessor().getSpecialPromotions().filters(filters).getFirst(filters);
	}

	public String getAddressString() {
		// Each non-empty part gets a trailing comma and space, and the regex then strips the last
		// one, e.g. line1 "1 Main St" and town "Town" give "1 Main St, Town".
		return ((this.getAddressLine1() != null && !(this.getAddressLine1().equalsIgnoreCase("")) ? this.getAddressLine1() + ", " : "")
				+ (this.getAddressLine2() != null && !(this.getAddressLine2().equalsIgnoreCase("")) ? this.getAddressLine2() + ", " : "")
				+ (this.getAddressLine3() != null && !(this.getAddressLine3().equalsIgnoreCase("")) ? this.getAddressLine3() + ", " : "")
				+ (this.getTown() != null && !(this.getTown().equalsIgnoreCase("")) ? this.getTown() + ", " : "")
				+ (this.getCounty() != null && !(this.getCounty().equalsIgnoreCase("")) ? this.getCounty() + ", " : "")
				+ (this.getPostcode() != null && !(this.getPostcode().equalsIgnoreCase("")) ? this.getPostcode() + ", " : ""))
				.replaceAll(", $", "");
	}
	
	/**
	 * Same joining as getAddressString but without the postcode.
	 */
	public String getVenueAddressString() {
		return ((this.getAddressLine1() != null && !(this.getAddressLine1().equalsIgnoreCase("")) ? this.getAddressLine1() + ", " : "")
		+ (this.getAddressLine2() != null && !(this.getAddressLine2().equalsIgnoreCase("")) ? this.getAddressLine2() + ", " : "")
		+ (this.getAddressLine3() != null && !(this.getAddressLine3().equalsIgnoreCase("")) ? this.getAddressLine3() + ", " : "")
		+ (this.getTown() != null && !(this.getTown().equalsIgnoreCase("")) ? this.getTown() + ", " : "")
		+ (this.getCounty() != null && !(this.getCounty().equalsIgnoreCase("")) ? this.getCounty() + ", " : ""))
		.replaceAll(", $", "");
	}

	public double getDistance(double latitude, double longitude) {
		float[] results = new float[1];
		double distance;
		if(getLocation() == null)
		{
			// With no stored location the distance is 999999999 miles, which is beyond any search
			// radius.
			distance = 999999999;
		}
		else
		{	
			Location.distanceBetween(latitude, longitude, this.getLatitude(), this.getLongitude(), results);
			// Metres from distanceBetween; times 0.000621371 this gives miles, e.g.
			// 1609.344 m gives 1 mile.
			double meters = results[0];
	
			// Conversion from meters to miles
			distance = 0.000621371192237334 * meters;
		}

		return distance;
	}

	/**
	 * Spherical distance in metres by the cosine law: degrees are converted to radians by dividing
	 * by about 57.29, and the central angle is scaled by a radius of 6366000 metres.
	 */
	private double distance(float lat_a, float lng_a, float lat_b, float lng_b) {
		double pk = 57.294003f;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;


		double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
		double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
		double t3 = Math.sin(a1)*Math.sin(b1);
		// Worked in double, and the cosine capped at 1 so rounding at one point gives 0, not NaN.
		double tt = Math.acos(Math.min(1, t1 + t2 + t3));

		return 6366000*tt;
	}

	public String toString() {
		return getName();
	}

	public boolean equals(Object o)
	{
		// Equality depends only on the id, and the cast throws ClassCastException when the
		// argument is not a Venue.
		return this.getId().equals(((Venue)o).getId());
	}

	public LatLng getLocation() {
		return this.getLatitude() != null && this.getLongitude() != null
				? new LatLng(this.getLatitude(), this.getLongitude()) : null;
	}
}
