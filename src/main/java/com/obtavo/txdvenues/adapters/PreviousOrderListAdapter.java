/*
 * Renders each past order, given as a JSONObject, as a card with its venue name, order number,
 * order time and a QR code of its unique reference. The venue is found by venueId in the current
 * Accessor. The timestamp is parsed with one date pattern and shown with another. The reference is
 * both printed and encoded into a QR bitmap by QRCodeEncoder. After theming, the more-info button
 * background gets a colour-filter style from a string resource path.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.txdvenues.R;
import com.obtavo.util.QRCodeEncoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousOrderListAdapter extends ArrayDataAdapter<JSONObject> {

	public PreviousOrderListAdapter(Activity context, List<JSONObject> data, int listResourceId) {
		super(context, data, listResourceId);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject oOrderJSON = getItem(position);
		if(oOrderJSON == null)
			oOrderJSON = new JSONObject();

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_previousorder, null);
			holder.txtPreviousOrderVenueTitle = (TextView) convertView.findViewById(R.id.txtPreviousOrderVenueTitle);
			holder.txtPreviousOrderNumber = (TextView) convertView.findViewById(R.id.txtPreviousOrderNumber);
			holder.imgPreviousOrderQrCode = (ImageView) convertView.findViewById(R.id.imgPreviousOrderQrCode);
			holder.txtPreviousOrderQrCodeNumber = (TextView) convertView.findViewById(R.id.txtPreviousOrderQrCodeNumber);
			holder.txtPreviousOrderDateAndTime = (TextView) convertView.findViewById(R.id.txtPreviousOrderDateAndTime);
			holder.btnPreviousOrderMoreInfo = (Button) convertView.findViewById(R.id.btnPreviousOrderMoreInfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is only set once every field above has been read and parsed; an exception earlier
		// in the block leaves it null.
		String qrCode = null;

		// A missing key or a bad timestamp stops the block at that point, and the exception is
		// only logged.
		try {
			Venue venue = Accessor.getCurrent().getVenues().getById(oOrderJSON.getInt("venueId"));
			holder.txtPreviousOrderVenueTitle.setText(venue.getName());
			holder.txtPreviousOrderNumber.setText(String.format("Order #%s", String.valueOf(oOrderJSON.getInt("uniqueReference"))));

			// The input pattern yyyy-MM-dd HH:mm is rewritten as HH:mm dd/MM/yyyy, which moves the
			// time before the day; both use the 24-hour clock.
			SimpleDateFormat _jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date orderTimestamp = _jsonDateFormat.parse(oOrderJSON.getString("orderTimestamp"));
			SimpleDateFormat _viewDateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
			holder.txtPreviousOrderDateAndTime.setText(String.format("Ordered at %s", _viewDateFormat.format(orderTimestamp)));

			qrCode = String.valueOf(oOrderJSON.getInt("uniqueReference"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.txtPreviousOrderQrCodeNumber.setText(qrCode);

		// The encoder builds the bitmap on each bind, from plain text in QR_CODE format with
		// dimension 400.
		int qrCodeDimensions = 400;
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrCode, null,
				"TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), qrCodeDimensions);

		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			holder.imgPreviousOrderQrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		mContext.fetchTheme(convertView);

		// This runs after fetchTheme, so the button's background style is applied after the row's
		// theming.
		mContext.applyStyle(holder.btnPreviousOrderMoreInfo.getBackground(), "setColorFilter",
				mContext.getResources().getString(R.string.path_tag_offerdialogicon));


		return convertView;
	}
	static class ViewHolder {
		TextView txtPreviousOrderVenueTitle;
		TextView txtPreviousOrderNumber;
		ImageView imgPreviousOrderQrCode;
		TextView txtPreviousOrderQrCodeNumber;
		TextView txtPreviousOrderDateAndTime;
		Button btnPreviousOrderMoreInfo;

	}

}
