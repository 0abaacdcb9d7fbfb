/*
 * Binds each home page banner to a row with an asynchronously loaded image and a title. Row views
 * are reused through a ViewHolder stored in the view tag.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.HomePageBanner;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/// <summary>
/// Adapter for the home page banner list
/// </summary>
public class HomePageBannerListAdapter extends ArrayDataAdapter<HomePageBanner>
{
	/**
	 * 12-hour pattern with an AM/PM marker; e.g. 7:05 in the evening formats as "07:05 PM".
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");

	public HomePageBannerListAdapter(Activity context, List<HomePageBanner> data, int listResourceId)
	{
		super(context, data, listResourceId);
	}

	static class ViewHolder
	{
		AsyncImageView imgBanner;
		TextView txtHomeBannerTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		HomePageBanner oHomePageBanner = getItem(position);
		// A null banner is replaced by an empty one so the image and title calls have an object.
		if (oHomePageBanner == null)
		{
			oHomePageBanner = new HomePageBanner(Accessor.getCurrent());
		}

		getItemViewType(position);

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_venuehomebanner, null);
			holder.imgBanner = (AsyncImageView)convertView.findViewById(R.id.imgBanner);
			holder.txtHomeBannerTitle = (TextView)convertView.findViewById(R.id.txtHomeBannerTitle);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		// Every bind starts a new image load for the current banner's URL, including on recycled
		// rows.
		holder.imgBanner.setImageAsync(oHomePageBanner.getImageUrl());
		holder.txtHomeBannerTitle.setText(oHomePageBanner.getTitle());

		mContext.fetchTheme(convertView);

		return convertView;
	}
}
