/*
 * Parses opening-times API data into Date values for each opening and closing time, and stores one
 * row per entry for the current venue. Two SimpleDateFormat fields are shared by every
 * parseOpeningTime call. The refresh AsyncTask fetches on a background thread, writes all rows in
 * one transaction from onPostExecute, then calls sendRefresh. itemsForVenue returns this finder
 * set up with a venue filter and order, not a list.
 */
package com.obtavo.model;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conveys functionality specific to 'OpeningTime' collections
 */
public class OpeningTimeFinder extends com.obtavo.model.generated.OpeningTimeFinder {
	/**
	 * Only the hour and minute are meaningful in the parsed Date; the date part is whatever
	 * SimpleDateFormat fills in for fields it does not read.
	 */
	SimpleDateFormat _dateFormat = new SimpleDateFormat("HHmm");
	SimpleDateFormat _colonDateFormat = new SimpleDateFormat("HH:mm");


	public OpeningTimeFinder(Accessor oAccessor) {
		super(oAccessor);
	}

	/**
	 * Filters on the venue id from preferences and orders by openingTime_id. The chained result is
	 * cast back to OpeningTimeFinder for the caller to run.
	 */
	public OpeningTimeFinder itemsForVenue() {
		ExpressionCollection<Filter> filter = new ExpressionCollection<Filter>();
		filter.add(new Filter("venue_id", Operator.Equal, Long.valueOf(getAccessor().getPreferences().getVenueId())));

		Order oOrder = new Order("openingTime_id", OrderDirection.Ascending) ;
		return  (OpeningTimeFinder) this.filters(filter).order(oOrder);
	}

	// accepts "HHmm", "Hmm" or "HH:mm"; returns null when unparseable
	protected Date parseOpeningTime(String timeToParse)
	{
		Date time = null;
		// A three-character value gets a leading zero, so "930" becomes "0930" and parses as 09:30
		// with the HHmm format. The padding runs before the colon check.
		if (timeToParse.length() == 3)
			timeToParse = "0"+timeToParse;

		if (timeToParse.contains(":"))
		{
			try {
				time = _colonDateFormat.parse(timeToParse);

			} catch (Exception e) {
			}
		}
		else
		{
			try {
				time = _dateFormat.parse(timeToParse);

			} catch (Exception e) {
			}
		}
		// A parse failure is swallowed in either branch, so the result is null and no error
		// reaches the caller.
		return time;
	}

	/**
	 * API method OpeningTimeFinder.refreshFromWeb
	 */
	public void refreshFromWeb(final Activity oActivity) {
		final Accessor accessor = getAccessor();
		final long venueId = accessor.getPreferences().getVenueId();
		final String className = this.getClassName();

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressVisibility(true, oActivity);
			}

			@Override
			protected JSONObject doInBackground(Void... oVoid) {
				JSONObject oObject = null;
				try {
					oObject = Accessor.getCurrent().fetchJSON(venueId, oActivity.getResources().getString(R.string.settings_api_method_opening), oActivity);
				}
				catch (Exception oException) {
					Log.e("TXD/API", className + " - Unable to sync", oException);
				}

				return oObject;
			}

			@Override
			protected void onPostExecute(final JSONObject oOpeningTimeJSON) {
				super.onPostExecute(oOpeningTimeJSON);

				if (oOpeningTimeJSON == null) {
					sendRefresh(null, oActivity, true);
				}
				else {
					SQLiteDatabase oDatabase = accessor.getWritableDatabase();
					boolean isError = true;
					try {
						oDatabase.beginTransaction();
						JSONArray openingTimes = oOpeningTimeJSON.getJSONArray("openingTimes");
						for (int i = 0; i < openingTimes.length(); i++) {
							final JSONObject oOpeningTimeJSONOne = (JSONObject) openingTimes.get(i);
							final long id = oOpeningTimeJSONOne.getLong("id");
							OpeningTime xsOpeningTime = Accessor.getCurrent().getOpeningTimes().getById(id);
							xsOpeningTime.setId(id);
							xsOpeningTime.setShortLabel(oOpeningTimeJSONOne.getString("label"));
							// An unparseable time stores null rather than failing the sync, but
							// both keys must still exist or getString throws.
							Date _closingDate = parseOpeningTime(oOpeningTimeJSONOne.getString("closingTime"));
							Date _openingDate = parseOpeningTime(oOpeningTimeJSONOne.getString("openingTime"));
							xsOpeningTime.setClosingTime(_closingDate);
							xsOpeningTime.setOpeningTime(_openingDate);
							xsOpeningTime.setIsClosed(Util.getBool(oOpeningTimeJSONOne, "closed"));
							xsOpeningTime.setVenueId(venueId);

							if (xsOpeningTime.isFromDatabase())
								xsOpeningTime.update(oDatabase);
							else
								xsOpeningTime.insert(oDatabase);
						}

						// Reached only when every entry was written; any earlier exception leaves
						// isError true and the transaction rolls back.
						oDatabase.setTransactionSuccessful();
						isError = false;
					}
					catch (Exception oException) {
						Log.e("TXD/API", className + " - Unable to sync", oException);
					}
					finally {
						oDatabase.endTransaction();
						sendRefresh(null, oActivity, isError);
					}
				}
			}
		}.execute((Void) null);
	}
}
