/*
 * Lists venues by name and, once a position is known, shows each venue's distance from it.
 * setCurrentLocation stores the coordinates and turns on the distance line. Rows already on screen
 * keep their old text until getView runs for them again.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.txdvenues.R;

import java.util.List;

public class NearbyVenueListAdapter extends ArrayDataAdapter<Venue> {
	/**
	 * Stays false until setCurrentLocation is called, and until then the two coordinates are never
	 * read.
	 */
	private boolean mHasLocation = false;
	private double mCurrentLatitude;
	private double mCurrentLongitude;

	public NearbyVenueListAdapter(Activity context, List<Venue> data, int listResourceId) {
		super(context, data, listResourceId);
	}
	
	public void setCurrentLocation( double latitude, double longitude ) {
		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		mHasLocation = true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Venue oVenue = getItem(position);
		if(oVenue == null)
			oVenue = new Venue(Accessor.getCurrent());
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_nearby_venue, null);
			holder.txtNearbyVenueTitle = (TextView) convertView.findViewById(R.id.txtNearbyVenueTitle);
			holder.txtNearbyVenueDistance = (TextView) convertView.findViewById(R.id.txtNearbyVenueDistance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNearbyVenueTitle.setText(oVenue.getName());
		// The distance is printed with two decimals, so a getDistance of 1.234 shows as "1.23
		// miles away". Without a location the line is hidden, so a recycled row shows no earlier
		// text.
		if( mHasLocation == true ) {
			holder.txtNearbyVenueDistance.setVisibility(View.VISIBLE);
			holder.txtNearbyVenueDistance.setText(String.format("%.2f miles away", oVenue.getDistance(mCurrentLatitude, mCurrentLongitude)));
		} else {
			holder.txtNearbyVenueDistance.setVisibility(View.GONE);
		}

		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtNearbyVenueTitle;
		TextView txtNearbyVenueDistance;
	}

}
