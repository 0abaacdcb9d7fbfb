/*
 * Shows one row per OpeningTime, with a short day label and then "Closed", an opening–closing
 * range, or nothing. Views are cached in a ViewHolder tag when the row is first inflated, and all
 * text is reset on each bind.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.OpeningTime;
import com.obtavo.txdvenues.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class OpeningTimeListAdapter extends ArrayDataAdapter<OpeningTime> {

	protected SimpleDateFormat dateFormat;


	public OpeningTimeListAdapter(Activity context, List<OpeningTime> data, int listResourceId) {
		super(context, data, listResourceId);

		// The pattern H:mm gives an unpadded 24-hour clock, so times of 9:05 and 17:30 print as
		// "9:05" and "17:30".
		this.dateFormat = new SimpleDateFormat("H:mm");
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpeningTime oOpeningTime = getItem(position);
		if(oOpeningTime == null)
			oOpeningTime = new OpeningTime(Accessor.getCurrent());
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_openingtime, null);
			holder.txtOpeningTimeDay = (TextView) convertView.findViewById(R.id.txtOpeningTimeDay);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtOpeningTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.txtOpeningTimeDay.setText(oOpeningTime.getShortLabel());
		// The closed flag wins over any stored times. Otherwise both times must be present to give
		// a range such as "9:00 - 17:30". If either is missing the text is cleared, so a recycled
		// row shows no old range.
		if (oOpeningTime.getIsClosed()) {
			holder.txtTitle.setText("Closed");
		} else {
			if (oOpeningTime.getOpeningTime() != null && oOpeningTime.getClosingTime() != null) {
				holder.txtTitle.setText(dateFormat.format(oOpeningTime.getOpeningTime()) + " - " + dateFormat.format(oOpeningTime.getClosingTime()));
			} else {
				holder.txtTitle.setText("");
			}
		}
		


		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtOpeningTimeDay;
		TextView txtTitle;

	}

}
