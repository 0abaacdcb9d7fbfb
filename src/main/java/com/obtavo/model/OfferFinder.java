/*
 * Lists the current venue's offers that fall inside their time window, and refreshes offers from
 * the web API. The refresh follows the AsyncTask pattern: progress is shown first, the fetch runs
 * on a background thread, then one SQLite transaction on the main thread updates or inserts each
 * offer and ends with sendRefresh and an error flag. No rows are deleted, so offers missing from a
 * response keep their stored rows.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conveys functionality specific to 'Offer' collections e.g. refreshing from the web
 */
public class OfferFinder extends com.obtavo.model.generated.OfferFinder {
	public OfferFinder(Accessor oAccessor) {
		super(oAccessor);
	}

	/**
	 * The query sorts by priority, and filtering through isValidOffer afterwards keeps that order.
	 * An offer with no start and no end time always passes.
	 */
	public List<Offer> itemsForVenue() {
		ExpressionCollection<Filter> filter = new ExpressionCollection<Filter>();
		filter.add(new Filter("venue_id", Operator.Equal, Long.valueOf(getAccessor().getPreferences().getVenueId())));

		ExpressionCollection<Order> order = new ExpressionCollection<Order>();
		order.add(new Order("priority", OrderDirection.Ascending));

		// check if offers are expired or need to be displayed
		List<Offer> _displayOffers = new ArrayList<Offer>();
		List<Offer> _offers = this.getAll(filter, order);
		for (Offer _offer : _offers) {
			if (_offer.isValidOffer())
				_displayOffers.add(_offer);
		}

		return _displayOffers;
	}

	/**
	 * API method OfferFinder.refreshFromWeb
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
				JSONObject offerJSON = null;

				try {
					// No parameters are sent beyond the venue id; any exception leaves null, which
					// is reported as an error.
					offerJSON = Accessor.getCurrent().fetchJSON(venueId, oActivity.getResources().getString(R.string.settings_api_method_offers), oActivity);
				}
				catch (Exception oException) {
					Log.e("TXD/API", className + " - Unable to sync", oException);
				}

				return offerJSON;
			}

			@Override
			protected void onPostExecute(final JSONObject oOfferJSON) {
				super.onPostExecute(oOfferJSON);

				if (oOfferJSON == null) {
					sendRefresh(null, oActivity, true);
				}
				else {
					SQLiteDatabase oDatabase = accessor.getWritableDatabase();
					boolean isError = true;
					try {
						// Dates carry no time: a startDate parses to midnight local time, and an
						// endDate to the last millisecond of its day, so an offer lasts all that day.
						SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat _endOfDayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						// The formats are built before the transaction starts. A parse failure
						// below throws ParseException, which the generic catch takes, and the
						// whole batch is rolled back.
						oDatabase.beginTransaction();
						JSONArray offers = oOfferJSON.getJSONArray("offers");
						for (int i = 0; i < offers.length(); i++) {
							// An entry that is not a JSON object fails the cast with
							// ClassCastException, with the same rollback.
							final JSONObject offerJSON = (JSONObject) offers.get(i);

							final long offerId = offerJSON.getLong("id");
							Offer xsOffer = Accessor.getCurrent().getOffers().getById(offerId);
							xsOffer.setId(offerId);
							xsOffer.setDescription(offerJSON.getString("description"));
							// An empty startDate or endDate stores null, which isValidOffer reads
							// as no bound on that side.
							xsOffer.setStartTime(offerJSON.getString("startDate").equalsIgnoreCase("") ? null : _dateFormat.parse(offerJSON.getString("startDate")));
							xsOffer.setEndTime(offerJSON.getString("endDate").equalsIgnoreCase("") ? null : _endOfDayFormat.parse(offerJSON.getString("endDate") + " 23:59:59.999"));
							xsOffer.setTitle(offerJSON.getString("title"));
							xsOffer.setImageUrl(Util.getImageUrl("images", offerJSON));
							// An empty sortOrder gives priority 0; "3" gives 3.
							xsOffer.setPriority(offerJSON.getString("sortOrder").equalsIgnoreCase("") ? 0L : Long.parseLong(offerJSON.getString("sortOrder")));
							String code = "";
							// The code is kept as the server wrote it, e.g. 42 gives "42" and "007"
							// stays "007". An absent key stores "".
							if (offerJSON.has("entityCode")) {
								code = offerJSON.optString("entityCode");
							}
							xsOffer.setEntityCode(code);
							xsOffer.setTerms(offerJSON.getString("terms"));
							xsOffer.setVenueId(venueId);

							if (xsOffer.isFromDatabase())
								xsOffer.update(oDatabase);
							else
								xsOffer.insert(oDatabase);
						}

						oDatabase.setTransactionSuccessful();
						// isError becomes false only after the transaction is marked successful.
						isError = false;
					}
					catch (Exception oException) {
						Log.e("TXD/API", className + " - Unable to sync", oException);
					}
					finally {
						// endTransaction commits or rolls back, then sendRefresh runs once in
						// either case.
						oDatabase.endTransaction();

						sendRefresh(null, oActivity, isError);
					}
				}
			}
		}.execute((Void) null);
	}
}
