/*
 * Renders the lines of an order response, each given as a JSONObject. A line with a display record
 * is looked up in the current Accessor's display records. It shows the product name, prefixed by
 * the quantity when above one, then the names of its choice lines and its tariff price. Any other
 * line is shown as an applied promotion with its amount. Prices use the default locale's currency
 * format, and a price of zero shows as "Unknown".
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecord;
import com.obtavo.txdvenues.R;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseListAdapter extends ArrayDataAdapter<JSONObject> {

	public OrderResponseListAdapter(Activity context, List<JSONObject> data, int listResourceId) {
		super(context, data, listResourceId);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject oOrderResponseItem = getItem(position);
		// A null line becomes an empty object, which has no displayRecordId and so is shown as a
		// promotion.
		if(oOrderResponseItem == null)
			oOrderResponseItem = new JSONObject();

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_orderresponseline, null);
			holder.txtOrderResponseProductTitle = (TextView) convertView.findViewById(R.id.txtOrderResponseProductTitle);
			holder.txtOrderResponseChoiceTitle = (TextView) convertView.findViewById(R.id.txtOrderResponseChoiceTitle);
			holder.txtOrderResponsePrice = (TextView) convertView.findViewById(R.id.txtOrderResponsePrice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing quantity counts as 1, so the "n x " prefix only appears from 2 up; a quantity
		// of 3 gives "3 x " before the name.
		int quantity = oOrderResponseItem.optInt("quantity", 1);

		// Lines without a display record are promotions
		if (oOrderResponseItem.optLong("displayRecordId", -1) == -1) {
			holder.txtOrderResponseProductTitle.setText("Promotion Applied");
			holder.txtOrderResponseProductTitle.setVisibility(View.VISIBLE);

			double promotionAmount = oOrderResponseItem.optDouble("amount", 0D);

			holder.txtOrderResponsePrice.setText((promotionAmount == 0) ? "Unknown"
					: NumberFormat.getCurrencyInstance().format(promotionAmount));

			holder.txtOrderResponseChoiceTitle.setVisibility(View.GONE);
		} else {
			DisplayRecord productDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(oOrderResponseItem.optLong("displayRecordId", -1));

			holder.txtOrderResponseProductTitle.setText(((quantity > 1) ? quantity + " x " : "") + productDisplayRecord.getName());


			String choices = "";
			if (oOrderResponseItem.has("choiceLines")) {
				List<JSONObject> choiceLinesJSONArray = null;
				try {
					// If choiceLines is not an array, the exception is only logged and the line
					// shows no choices.
					choiceLinesJSONArray = Util.arrayJSONToList(oOrderResponseItem.getJSONArray("choiceLines"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (choiceLinesJSONArray != null) {
					for (JSONObject choiceJSON : choiceLinesJSONArray) {
						DisplayRecord choiceDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(choiceJSON.optLong("displayRecordId", -1));

						choices += choiceDisplayRecord.getName() + ", ";
					}
				}
				// Choice names are joined with ", " and this regex cuts the trailing separator, so
				// two choices A and B give "A, B".
				choices = choices.replaceAll(", $", "");
			}

			// The choice row is hidden when there are no choices, so a recycled row does not keep
			// an earlier line's choices.
			if (choices.equalsIgnoreCase("")) {
				holder.txtOrderResponseChoiceTitle.setVisibility(View.GONE);
			} else {
				holder.txtOrderResponseChoiceTitle.setText(choices);
				holder.txtOrderResponseChoiceTitle.setVisibility(View.VISIBLE);
			}

			double tariffPrice = oOrderResponseItem.optDouble("tariffPrice", 0D);

			holder.txtOrderResponsePrice.setText((tariffPrice == 0) ? "Unknown"
					: NumberFormat.getCurrencyInstance().format(tariffPrice));

		}

		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtOrderResponseProductTitle;
		TextView txtOrderResponseChoiceTitle;
		TextView txtOrderResponsePrice;

	}

}
