/*
 * Renders basket item rows: the quantity and product name, the cost with sides, and an optional
 * details line. The details line is built from child choice items when the product has a single
 * portion, and from the portion name otherwise. A course heading appears on a row only when its
 * course id differs from the previous row's. Display records and child items are fetched through
 * Accessor.getCurrent() on every bind. Row views are reused through a ViewHolder stored in the
 * view tag.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.BasketItem;
import com.obtavo.model.Course;
import com.obtavo.model.DisplayRecord;
import com.obtavo.model.Portion;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.txdvenues.R;

import java.text.NumberFormat;
import java.util.List;

/// <summary>
/// Adapter for the BasketItem list
/// </summary>
public class BasketItemListAdapter extends ArrayDataAdapter<BasketItem>
{
	public BasketItemListAdapter(Activity context, List<BasketItem> data, int listResourceId)
	{
		super(context, data, listResourceId);
	}

	/**
	 * Caches the row's child views, looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder
	{
		TextView txtBasketItemCourseTitle;
		TextView txtBasketItemProductTitle;
		TextView txtBasketItemChoiceDetails;
		TextView txtBasketItemPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BasketItem oBasketItem = getItem(position);
		// A null item is replaced by an empty BasketItem so the bind code below has an object to
		// read.
		if (oBasketItem == null)
		{
			oBasketItem = new BasketItem(Accessor.getCurrent());
		}

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_basketitem, null);
			holder.txtBasketItemCourseTitle = (TextView)convertView.findViewById(R.id.txtBasketItemCourseTitle);
			holder.txtBasketItemProductTitle = (TextView)convertView.findViewById(R.id.txtBasketItemProductTitle);
			holder.txtBasketItemChoiceDetails = (TextView)convertView.findViewById(R.id.txtBasketItemChoiceDetails);
			holder.txtBasketItemPrice = (TextView)convertView.findViewById(R.id.txtBasketItemPrice);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		DisplayRecord productDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(oBasketItem.getProductDisplayRecordId());
		// Quantities above 1 get a prefix: quantity 3 and name "Chips" gives "3 x Chips", while
		// quantity 1 gives just "Chips".
		holder.txtBasketItemProductTitle.setText(
			(oBasketItem.getQuantity() > 1 ? oBasketItem.getQuantity() + " x " : "") +
			productDisplayRecord.getName()
		);

		Portion mPortion = oBasketItem.getPortion();
		holder.txtBasketItemPrice.setText(NumberFormat.getCurrencyInstance().format(oBasketItem.getCostWithSides()));

		// With exactly one portion, the details list the basket items whose
		// parentOfChoiceBasketItem_id equals this item's id. With more than one portion, the
		// details are the portion name.
		boolean singlePortion = oBasketItem.getProduct().getProduct_Portions().getAll().size() == 1;
		String extraInfo = "";
		if (singlePortion){
			ExpressionCollection<Filter> basketItemFilters = new ExpressionCollection<Filter>();
			basketItemFilters.add(new Filter("parentOfChoiceBasketItem_id", Operator.Equal, oBasketItem.getId()));
			for (BasketItem childBasketItem : Accessor.getCurrent().getBasketItems().getAll(basketItemFilters)){
				DisplayRecord childProductDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(childBasketItem.getProductDisplayRecordId());
				extraInfo += (childProductDisplayRecord.getName() + ", ");
			}
		} else {
			extraInfo = mPortion.getName();
		}
		//remove trailing comma if present
		extraInfo = extraInfo.replaceAll(", $", "");
		// Visibility is set in both branches because a recycled row keeps whatever visibility its
		// previous item left.
		if (extraInfo.equalsIgnoreCase(""))
		{
			holder.txtBasketItemChoiceDetails.setVisibility(View.GONE);
		}
		else
		{
			holder.txtBasketItemChoiceDetails.setText(extraInfo);
			holder.txtBasketItemChoiceDetails.setVisibility(View.VISIBLE);
		}

		// The heading is hidden first so a recycled row does not keep an earlier heading. It is
		// shown again only for row 0 or when the course changes.
		holder.txtBasketItemCourseTitle.setVisibility(View.GONE);
		BasketItem oLastBasketItem = position == 0 ? null : getItem(position - 1);
		// Headings mark each run of equal course ids, so the items must be grouped by course to
		// get one heading per course.
		if (oLastBasketItem == null || !oLastBasketItem.getCourseId().equals(oBasketItem.getCourseId()))
		{
			Course course = oBasketItem.getCourse();

			// Gives, e.g., display name "Mains" and portion count 2 as "Mains (2)".
			holder.txtBasketItemCourseTitle.setText(String.format("%s (%s)", course.getDisplayName(), oBasketItem.getBasket().getPortionCount(course)));
			holder.txtBasketItemCourseTitle.setVisibility(View.VISIBLE);
		}

		mContext.fetchTheme(convertView);

		return convertView;
	}
}
