/*
 * Reads menus for the stored sales area in ascending priority, and refreshes one sales area's
 * menus and courses from the web API. The refresh is an AsyncTask: onPreExecute shows progress,
 * doInBackground fetches JSON with salesAreaId as a parameter, and onPostExecute, on the main
 * thread, writes everything in one SQLite transaction. That write deletes the area's menus,
 * upserts each menu, passes each course to the course finder and stamps the sales area's modified
 * time. Every path ends in one sendRefresh call.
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Conveys functionality specific to 'Menu' collections e.g. refreshing from the web
 */
public class MenuFinder extends com.obtavo.model.generated.MenuFinder {
	public MenuFinder(Accessor oAccessor) {
		super(oAccessor);
	}

	/**
	 * Uses the sales area id from preferences, not one passed in.
	 */
	public List<Menu> itemsForSalesArea() {
		ExpressionCollection<Filter> filter = new ExpressionCollection<Filter>();
		filter.add(new Filter("salesArea_id", Operator.Equal, Long.valueOf(getPrefs().getSalesAreaId())));

		ExpressionCollection<Order> order = new ExpressionCollection<Order>();
		order.add(new Order("priority", OrderDirection.Ascending));

		return getAll(filter, order);
	}

	/**
	 * API method MenuFinder.refreshFromWeb
	 */
	public void refreshFromWeb(final Activity oActivity, final long salesAreaId) {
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
				JSONObject menuJSON = null;

				Log.i("TXD/API", className + " - START Menu.refreshFromWeb, salesAreaID: " + salesAreaId);

				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("salesAreaId", salesAreaId);
				try {
					// Any exception is logged and leaves the result null, which onPostExecute
					// treats as a failed sync.
					menuJSON = Accessor.getCurrent().fetchJSON(venueId, oActivity.getResources().getString(R.string.settings_api_method_menus), hashMap, oActivity);
				}
				catch (Exception oException) {
					Log.e("TXD/API", className + " - Unable to sync", oException);
				}

				return menuJSON;
			}

			@Override
			protected void onPostExecute(final JSONObject oMenuJSON) {
				super.onPostExecute(oMenuJSON);

				// There are three outcomes. No JSON reports an error. A response with
				// loadFromCache equal to 1, while checkForCache is on, leaves the database
				// untouched and calls the two-argument sendRefresh. Anything else is written, and
				// optInt's -1 default sends a response lacking that key to the write branch.
				if (oMenuJSON == null) {
					sendRefresh(null, oActivity, true);
				}
				else if (Accessor.getCurrent().checkForCache() && oMenuJSON.optInt("loadFromCache", -1) == 1) {
					Log.i("TXD/API", className + " - USE_CACHED Menu.refreshFromWeb, salesAreaID: " + salesAreaId);
					sendRefresh(null, oActivity);
				}
				else {
					Log.i("TXD/API", className + " - HAS_WEB_RESULT Menu.refreshFromWeb, salesAreaID: " + salesAreaId);

					SQLiteDatabase oDatabase = accessor.getWritableDatabase();

					boolean isError = true;
					try {

						// The delete and inserts commit together; unless setTransactionSuccessful
						// is reached, endTransaction rolls all of them back and the old menus
						// stay.
						oDatabase.beginTransaction();

						// remove menus for sales area before inserting JSON again
						oDatabase.delete("tblMenus", "salesArea_id = ?", new String[] { String.valueOf(salesAreaId) });

						for (JSONObject menuJSON : Util.arrayJSONToList(oMenuJSON.getJSONArray("menus"))) {
							final long menuId = menuJSON.getLong("id");
							Menu xsMenu = Accessor.getCurrent().getMenus().getById(menuId);

							xsMenu.setId(menuId);
							// canOrder is true only when the key exists and equals 1; absence
							// gives false.
							xsMenu.setCanOrder(menuJSON.has("canOrder") && menuJSON.getLong("canOrder") == 1L);
							xsMenu.setName(menuJSON.getString("name"));
							xsMenu.setDescription(menuJSON.getString("description"));
							// sortOrder is required here (getString throws if it is missing), and
							// an empty string gives priority 0.
							long priority = 0L;
							if (!menuJSON.getString("sortOrder").equalsIgnoreCase(""))
								priority = Long.parseLong(menuJSON.getString("sortOrder"));
							xsMenu.setPriority(priority);
							xsMenu.setImageUrl(menuJSON.getString("image"));
							xsMenu.setSalesAreaId(salesAreaId);

							if (xsMenu.isFromDatabase())
								xsMenu.update(oDatabase);
							else
								xsMenu.insert(oDatabase);
						}

						for (JSONObject courseJSON : Util.arrayJSONToList((oMenuJSON.getJSONArray("courses")))) {
							getAccessor().getCourses().updateFromJSON(courseJSON, salesAreaId, oDatabase);
						}

						// The modified time is only written when the sales area row already
						// exists; no sales area row is created here.
						SalesArea xSalesArea = Accessor.getCurrent().getSalesAreas().getById(salesAreaId);
						if (xSalesArea.isFromDatabase()) {
							xSalesArea.setModifiedTime(new Date());
							xSalesArea.update(oDatabase);
						}

						oDatabase.setTransactionSuccessful();
						// isError flips only after the transaction is marked successful, so any
						// exception above leaves it true for sendRefresh.
						isError = false;

						Log.i("TXD/API", className + " - SUCCESS Menu.refreshFromWeb, salesAreaID: " + salesAreaId);
					}
					catch (Exception oException) {
						Log.e("TXD/API", className + " - Unable to sync", oException);
					}
					finally {
						oDatabase.endTransaction();

						// Runs on success and on failure once the fetch returned data; a failure sets isError.
						sendRefresh(null, oActivity, isError);
					}
				}
			}
		}.execute((Void) null);
	}
}
