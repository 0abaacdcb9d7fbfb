/*
 * Binds menu entries to a single row layout with four sections: sub-header, plain text, product
 * and image. Each item's kind flags decide which sections are visible. For products, the buy
 * button shows "Out of stock" or a price taken from the product's portions sorted by ascending
 * price. Image items load their picture asynchronously. Row views are reused through a ViewHolder
 * stored in the view tag.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecord;
import com.obtavo.model.MenuDisplayItem;
import com.obtavo.model.Portion;
import com.obtavo.model.Product;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.AsyncImageView;

import java.text.NumberFormat;
import java.util.List;

/// <summary>
/// Adapter for the MenuDisplayItem list
/// </summary>
public class MenuItemListAdapter extends ArrayDataAdapter<MenuDisplayItem>
{

	public MenuItemListAdapter(Activity context, List<MenuDisplayItem> data, int listResourceId)
	{
		super(context, data, listResourceId);
	}

	/**
	 * Holds each section's container and its content views, so a bind only toggles containers and
	 * sets content.
	 */
	static class ViewHolder
	{

		LinearLayout llMenuItem_SubHeader;
		TextView txtMenuItem_SubHeader;

		LinearLayout llMenuItem_TextField;
		TextView txtMenuItem_TextField;

		LinearLayout llMenuItem_Product;
		TextView txtMenuItem_ProductTitle;
		TextView txtMenuItem_ProductDescription;
		Button btnMenuItem_ProductBuyButton;

		LinearLayout llMenuItem_Image;
		AsyncImageView imgMenuItem_Image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenuDisplayItem oMenuDisplayItem = getItem(position);
		// A null entry is replaced by an empty MenuDisplayItem so the bind code below has an
		// object to read.
		if (oMenuDisplayItem == null)
		{
			oMenuDisplayItem = new MenuDisplayItem(Accessor.getCurrent());
		}

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_menuitem, null);
			holder.llMenuItem_SubHeader = (LinearLayout)convertView.findViewById(R.id.llMenuItem_SubHeader);
			holder.txtMenuItem_SubHeader = (TextView)convertView.findViewById(R.id.txtMenuItem_SubHeader);
			holder.llMenuItem_TextField = (LinearLayout)convertView.findViewById(R.id.llMenuItem_TextField);
			holder.txtMenuItem_TextField = (TextView)convertView.findViewById(R.id.txtMenuItem_TextField);
			holder.llMenuItem_Product = (LinearLayout)convertView.findViewById(R.id.llMenuItem_Product);
			holder.txtMenuItem_ProductTitle = (TextView)convertView.findViewById(R.id.txtMenuItem_ProductTitle);
			holder.txtMenuItem_ProductDescription = (TextView)convertView.findViewById(R.id.txtMenuItem_ProductDescription);
			holder.btnMenuItem_ProductBuyButton = (Button)convertView.findViewById(R.id.btnMenuItem_ProductBuyButton);
			holder.llMenuItem_Image = (LinearLayout)convertView.findViewById(R.id.llMenuItem_Image);
			holder.imgMenuItem_Image = (AsyncImageView)convertView.findViewById(R.id.imgMenuItem_Image);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		// Each flag controls its own section, and all four are set on every bind so a recycled row
		// never keeps another item's sections.
		holder.llMenuItem_SubHeader.setVisibility(oMenuDisplayItem.isSubHeader() ? View.VISIBLE : View.GONE);
		holder.llMenuItem_TextField.setVisibility(oMenuDisplayItem.isTextField() ? View.VISIBLE : View.GONE);
		holder.llMenuItem_Product.setVisibility(oMenuDisplayItem.isProduct() ? View.VISIBLE : View.GONE);
		holder.llMenuItem_Image.setVisibility(oMenuDisplayItem.isImage() ? View.VISIBLE : View.GONE);

		// Texts are set whatever the item kind; hidden sections simply keep them.
		holder.txtMenuItem_SubHeader.setText(oMenuDisplayItem.getSubHeaderText());
		holder.txtMenuItem_TextField.setText(oMenuDisplayItem.getPlainText());

		// Title and description are filled for every kind of item, so getProductDisplayRecord must
		// return a record even for non-product rows.
		DisplayRecord oDisplayRecord = oMenuDisplayItem.getProductDisplayRecord();
		holder.txtMenuItem_ProductTitle.setText(oDisplayRecord.getName());
		holder.txtMenuItem_ProductDescription.setText(oDisplayRecord.getDescription());
		if (oMenuDisplayItem.isProduct()) {
			NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
			Product product = oMenuDisplayItem.getProduct();
			holder.btnMenuItem_ProductBuyButton.setVisibility(View.VISIBLE);
			// Portions come back sorted by price ascending, so index 0 is the cheapest; e.g.
			// prices 4.50 and 3.00 give 3.00 first.
			List<Portion> lstPortions = product.getProduct_Portions().getAll(new Order("price", OrderDirection.Ascending));
			// Out of stock takes priority. Otherwise one portion shows its price, e.g. 3.00 in the
			// default locale's currency, and several show "From " plus the cheapest.
			if (product.getIsOutOfStock()){
				holder.btnMenuItem_ProductBuyButton.setText("Out of stock");
			} else if (lstPortions.size() == 1) {
				holder.btnMenuItem_ProductBuyButton.setText(currencyFormat.format(lstPortions.get(0).getPrice()));
			} else if (lstPortions.size() > 1) {
				holder.btnMenuItem_ProductBuyButton.setText("From " + currencyFormat.format(lstPortions.get(0).getPrice()));
			} else {
				// Having no portions also shows "Out of stock", and the item id is logged as an
				// error.
				holder.btnMenuItem_ProductBuyButton.setText("Out of stock");
				Log.e("TXD/API", "Menu Item with no portion - " + oMenuDisplayItem.getId());
			}
		}

		// Images load only for image items; other rows leave the image view as it was, inside its
		// hidden section.
		if (oMenuDisplayItem.isImage())
		{
			holder.imgMenuItem_Image.setImageAsync(oMenuDisplayItem.getItemImageUrl());
		}

		mContext.fetchTheme(convertView);

		return convertView;
	}
}
