/*
 * Binds Offer items to rows that show the offer's title and an image loaded asynchronously from
 * its URL. Rows are inflated once and their two views are cached in a ViewHolder tag. On every
 * bind, new or recycled, both fields are reset and the row is passed to the context's fetchTheme.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Offer;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class OfferListAdapter extends ArrayDataAdapter<Offer> {

	protected SimpleDateFormat dateFormat;


	public OfferListAdapter(Activity context, List<Offer> data, int listResourceId) {
		super(context, data, listResourceId);

		this.dateFormat = new SimpleDateFormat("hh:mm aa");
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Offer oOffer = getItem(position);
		// A null offer is replaced by an empty one from the current Accessor so both fields can
		// still be set.
		if(oOffer == null)
			oOffer = new Offer(Accessor.getCurrent());
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_offer, null);
			holder.imgOffer = (AsyncImageView) convertView.findViewById(R.id.imgOffer);
			holder.txtOfferTitle = (TextView) convertView.findViewById(R.id.txtOfferTitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.imgOffer.setImageAsync(oOffer.getImageUrl());
		holder.txtOfferTitle.setText(oOffer.getTitle());


		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		AsyncImageView imgOffer;
		TextView txtOfferTitle;

	}

}
