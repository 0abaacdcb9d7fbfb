/*
 * Lists favourite venues by name and address. Tapping either text selects that venue through the
 * activity. The remove button clears the venue's favourite flag and drops it from the visible and
 * backup lists. Each row stores its Venue as the tag of a RelativeLayout found by walking up from
 * the button. The click handlers read that tag back, so they act on whichever venue the row shows
 * now.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.txdvenues.R;

import java.util.List;

/// <summary>
/// Adapter for the Venue list
/// </summary>
public class FavouriteVenueListAdapter extends ArrayDataAdapter<Venue>
{

	public FavouriteVenueListAdapter(Activity context, List<Venue> data, int listResourceId)
	{
		super(context, data, listResourceId);
	}

	/**
	 * Caches the two text views and the remove button once per inflated row.
	 */
	static class ViewHolder
	{
		TextView txtFavouriteVenueTitle;
		TextView txtFavouriteVenueAddress;
		Button btnRemoveFavouriteVenue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Venue oVenue = getItem(position);
		if (oVenue == null)
		{
			oVenue = new Venue(Accessor.getCurrent());
		}

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_favourite_venue, null);
			holder.txtFavouriteVenueTitle = (TextView)convertView.findViewById(R.id.txtFavouriteVenueTitle);
			holder.txtFavouriteVenueAddress = (TextView)convertView.findViewById(R.id.txtFavouriteVenueAddress);
			holder.btnRemoveFavouriteVenue = (Button)convertView.findViewById(R.id.btnRemoveFavouriteVenue);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		holder.txtFavouriteVenueTitle.setText(oVenue.getName());
		holder.txtFavouriteVenueAddress.setText(oVenue.getVenueAddressString());

		// The button's grandparent must be a RelativeLayout, or this cast throws. The tag is reset
		// on every bind, so recycled rows point to their current venue.
		ViewParent grandParent = holder.btnRemoveFavouriteVenue.getParent().getParent();
		RelativeLayout venueRowLayout = (RelativeLayout)grandParent;
		venueRowLayout.setTag(oVenue);

		// Captured so the anonymous listeners can reach the adapter's activity.
		final ArrayDataAdapter<Venue> adapter = this;
		holder.txtFavouriteVenueTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Goes three levels up from a text view and two from the button, so the layout
				// must nest the texts one level deeper to reach the same tagged layout.
				ViewParent grandParent = view.getParent().getParent();
				RelativeLayout venueRowLayout = (RelativeLayout)grandParent.getParent();
				Venue oVenue = (Venue)venueRowLayout.getTag();

				adapter.mContext.selectVenue(oVenue);
			}
		});

		holder.txtFavouriteVenueAddress.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ViewParent grandParent = view.getParent().getParent();
				RelativeLayout venueRowLayout = (RelativeLayout)grandParent.getParent();
				Venue oVenue = (Venue)venueRowLayout.getTag();

				adapter.mContext.selectVenue(oVenue);
			}
		});

		// setOnClickListener replaces the previous listener, so a recycled row keeps exactly one
		// handler per view.
		holder.btnRemoveFavouriteVenue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ViewParent grandParent = view.getParent().getParent();
				RelativeLayout venueRowLayout = (RelativeLayout)grandParent;
				Venue oVenue = (Venue)venueRowLayout.getTag();

				oVenue.alterIsFavourite(false);
				// If the removed venue is the current venue, the current venue is set again from
				// its own id.
				if (oVenue.getId().equals(Accessor.getCurrent().getCurrentVenueId())){
					Accessor.getCurrent().setCurrentVenue(Accessor.getCurrent().getCurrentVenueId());
				}
				// Removing from both lists keeps a later filter reset from bringing the venue
				// back.
				mData.remove(oVenue);
				mBackupData.remove(oVenue);
				notifyDataSetChanged();
			}
		});

		mContext.fetchTheme(convertView);

		return convertView;
	}
}
