/*
 * Lists portions, each with a name, a price in the default locale's currency format and a radio
 * button. Row views are inflated once and cached in a ViewHolder tag. On every bind the name and
 * price are rewritten and the row is passed to fetchTheme.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Portion;
import com.obtavo.txdvenues.R;

import java.text.NumberFormat;
import java.util.List;

public class PortionListAdapter extends ArrayDataAdapter<Portion> {

	public PortionListAdapter(Activity context, List<Portion> data, int listResourceId) {
		super(context, data, listResourceId);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Portion oPortion = getItem(position);
		// A null portion is replaced by an empty one from the current Accessor.
		if(oPortion == null)
			oPortion = new Portion(Accessor.getCurrent());
		getItemViewType(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_portion, null);
			holder.txtPortionRowTitle = (TextView) convertView.findViewById(R.id.txtPortionRowTitle);
			holder.txtPortionRowPrice = (TextView) convertView.findViewById(R.id.txtPortionRowPrice);
			holder.rdoRowPortion = (RadioButton) convertView.findViewById(R.id.rdoRowPortion);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.txtPortionRowTitle.setText(oPortion.getName());

		// getCurrencyInstance follows the device locale, so a price of 2.5 shows as £2.50 in a UK
		// locale or $2.50 in a US one.
		holder.txtPortionRowPrice.setText(NumberFormat.getCurrencyInstance().format(oPortion.getPrice()));

		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtPortionRowTitle;
		TextView txtPortionRowPrice;
		RadioButton rdoRowPortion;

	}

}
