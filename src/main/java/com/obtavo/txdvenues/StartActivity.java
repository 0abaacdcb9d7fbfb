/*
 * Splash screen that makes sure a style JSON is cached before moving on. A cached style older than
 * 15 minutes is cleared. A background task then fetches a new style only when the cache is empty,
 * and onPostExecute stores the result with the current time. With a style present, it opens
 * VenueActivity for a venue from the database or VenueListActivity otherwise. Without one, a
 * dialog exits the process.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;

import java.util.Calendar;
import java.util.Date;

public class StartActivity extends Activity
{
	protected ImageView imgSplash;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		imgSplash = (ImageView) findViewById(R.id.imgSplash);
		imgSplash.setImageResource(R.drawable.splash);
		

		final Accessor accessor = Accessor.getCurrent();
		final StartActivity activity = this;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE,-15);
		Date lastStyleDate = accessor.getLastStyleDate();
		// Expired when the stored date is more than 15 minutes ago; e.g. stored 10:00, now 10:20,
		// cutoff 10:05 > 10:00, so expired.
		boolean lastStyleExpired = cal.getTime().compareTo(lastStyleDate)>0;
		if (lastStyleExpired)
		{
			Log.i("TXD/API","!!RESET STYLE!!");
			accessor.getPreferences().setStyleJSON(null);
		}

		new AsyncTask<Void,Void,String>()
		{
			@Override
			protected String doInBackground(final Void... params)
			{
				String json = accessor.getPreferences().getStyleJSON();
				if (json==null || json.equalsIgnoreCase(""))
				{
					json = Accessor.getCurrent().fetchJSONRaw(accessor.getPreferences().getVenueId(), activity.getResources().getString(R.string.settings_api_method_style), null, null, activity);
				}
				else
					json=null;
				return json;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				if (result!=null && !result.contentEquals(""))
				{
					accessor.getPreferences().setStyleJSON(result);
					Accessor.getCurrent().setLastStyleDate(new Date());
				}
				// Re-read so that a freshly fetched style and a still-cached one both count.
				String json = accessor.getPreferences().getStyleJSON();
				if (json!=null && !json.equalsIgnoreCase(""))
				{
					final Venue oVenue = Accessor.getCurrent().getCurrentVenue();
					final Intent i = new Intent();

					if (oVenue!=null && oVenue.isFromDatabase())
					{
						i.setClass(activity,	VenueActivity.class);
					}
					else
					{
						i.setClass(activity,	VenueListActivity.class);
					}

					startActivity(i);
					finish();
				}
				else
				{
					new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("Sorry an internet connection is required, please try again later.")
							.setNeutralButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									System.exit(0);
								}
							})
							.show();
				}
			}
		}.execute((Void)null);
	}
}
