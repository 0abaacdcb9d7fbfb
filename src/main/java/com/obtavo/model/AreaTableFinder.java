/*
 * Downloads the tables of the stored sales area and replaces the local area-table rows with them.
 * refreshFromWeb reads the venue and sales-area ids once and shows a cancelable progress dialog.
 * It fetches in the background, then on the main thread deletes the old rows and writes each
 * returned table through updateFromJSON inside one transaction. sendRefresh runs on every path
 * that completes, with an error flag.
 */
package com.obtavo.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaTableFinder extends com.obtavo.model.generated.AreaTableFinder
{
    public AreaTableFinder(Accessor Accessor)
    {
    	super(Accessor);
    }

	public void refreshFromWeb(Activity oActivity)
	{
		Accessor oAccessor = getAccessor();
		
		Preferences oPreferences = oAccessor.getPreferences();

    	long VenueId = oPreferences.getVenueId();
    	long SalesAreaId = oPreferences.getSalesAreaId();
    	
    	// Captured before the task starts, so every callback logs the same name and uses the ids
    	// read at call time.
    	final String ClassName = getClassName();

		new AsyncTask<Void, Void, JSONObject>()
		{
			ProgressDialog mDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				// Cancelling hides progress, cancels the task and finishes the activity; after
				// cancel(true), AsyncTask skips onPostExecute, so no sendRefresh follows.
				mDialog = new ProgressDialog(oActivity, ProgressDialog.THEME_HOLO_LIGHT);
				mDialog.setTitle("Loading tables...");
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
				final AsyncTask<Void, Void, JSONObject> o = this;
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog)
					{
						progressVisibility(false, oActivity);
						o.cancel(true);
						oActivity.finish();
					}});

				mDialog.show();
			}

			@Override
			protected JSONObject doInBackground(Void... params)
			{
				JSONObject responseJSON = null;

				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("salesAreaId", SalesAreaId);
				
				try
				{
					// Any exception here is logged and becomes a null reply, which onPostExecute
					// treats as an error.
					responseJSON = Accessor.getCurrent().fetchJSON(VenueId, oActivity.getResources().getString(R.string.settings_api_method_tables), parameters, oActivity);
				}
				catch (Exception ex)
				{
					Log.e("TXD/API", ClassName + " - Unable to sync", ex);
				}

				return responseJSON;
			}

			@Override
			protected void onPostExecute(JSONObject ResponseJSON)
			{
				super.onPostExecute(ResponseJSON);

				// A null reply leaves the local rows untouched.
				if(ResponseJSON == null)
				{					
					sendRefresh(mDialog, oActivity, true);
				}
				else
				{
					SQLiteDatabase database = oAccessor.getWritableDatabase();

					boolean isError = true;
					try
					{
						database.beginTransaction();

						JSONArray jsonTables = ResponseJSON.getJSONArray("tables");

						// Old tables are deleted in the same transaction as the inserts, so a
						// reply that fails to parse keeps them.
						for ( AreaTable oAreaTable : oAccessor.getAreaTables()) 
						{
							oAreaTable.delete(database);
						}

						// A reply listing tables 1 and 2 writes two rows, each matched by sales
						// area and number.
						for (JSONObject jsonBookingSlot : Util.arrayJSONToList(jsonTables))
						{
							 getAccessor().getAreaTables().updateFromJSON(jsonBookingSlot, SalesAreaId, database);
						}

						database.setTransactionSuccessful();
						isError = false;
					}
					catch (Exception ex)
					{
						Log.e("TXD/API", ClassName + " - Unable to sync", ex);
					}
					finally
					{
						// If any table fails, none of the new rows commit and the old ones stay;
						// the refresh is still sent.
						database.endTransaction();
						sendRefresh(mDialog, oActivity, isError);
					}					
				}
			}
		}.execute((Void) null);
	}
	
	/**
	 * Finds the row for this sales area and table number, copies the server id and number onto it,
	 * then updates it if it came from the database or inserts it otherwise. Example:
	 * {"id":12,"number":4} with SalesAreaId 3 is saved as table 4 with id 12. A missing "id" or
	 * "number" throws JSONException, which rolls back the caller's transaction.
	 */
	public AreaTable updateFromJSON(JSONObject TableJSON, long SalesAreaId, SQLiteDatabase database) throws JSONException
	{
		long LocalId = TableJSON.getLong("id");
		int LocalNumber = TableJSON.getInt("number");

		ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();    			
		filters.add( new Filter("salesArea_id", Operator.Equal,  SalesAreaId) );
		filters.add( new Filter("tableNumber", Operator.Equal,  LocalNumber) );
		AreaTable xsAreaTable = getAccessor().getAreaTables().filters(filters).getFirst(filters);
		
		xsAreaTable.setId(LocalId);
		xsAreaTable.setTableNumber((long)TableJSON.getInt("number"));
		xsAreaTable.setSalesAreaId(SalesAreaId);
		
		if( xsAreaTable.isFromDatabase() )
			xsAreaTable.update(database);
		else
			xsAreaTable.insert(database);
	
		return xsAreaTable;
	}
}
