/*
 * Shows the items of a past order's basket, each given as a JSONObject, as one line with the
 * product name. The name comes from the current Accessor's display records, found by the item's
 * displayRecordId. It is prefixed by the quantity when that is above one.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecord;
import com.obtavo.txdvenues.R;

import java.util.List;

import org.json.JSONObject;

public class PreviousOrderBasketItemListAdapter extends ArrayDataAdapter<JSONObject> {

	public PreviousOrderBasketItemListAdapter(Activity context, List<JSONObject> data, int listResourceId) {
		super(context, data, listResourceId);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject oBasketItem = getItem(position);
		if(oBasketItem == null)
			oBasketItem = new JSONObject();

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_previousorderbasketitem, null);
			holder.txtPreviousOrderBasketItem_ProductName = (TextView) convertView.findViewById(R.id.txtPreviousOrderBasketItem_ProductName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Quantity defaults to 1 when absent, which shows just the name; a quantity of 2 puts "2 x
		// " in front of it.
		int quantity = oBasketItem.optInt("quantity", 1);

		DisplayRecord productDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(oBasketItem.optInt("displayRecordId", -1));

		holder.txtPreviousOrderBasketItem_ProductName.setText(((quantity > 1) ? quantity + " x " : "") + productDisplayRecord.getName());

		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtPreviousOrderBasketItem_ProductName;

	}

}
