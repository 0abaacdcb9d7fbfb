/*
 * Renders choice rows: a name and optional description, plus a group header and optional
 * sub-header on the first row of each run of equal mTempPortionChoiceGroupId values. Names come
 * from the choice's product display record. If that record is missing or not from the database,
 * they come from the first display record with the choice's product_id. Row views are reused
 * through a ViewHolder stored in the view tag.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Choice;
import com.obtavo.model.DisplayRecord;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.txdvenues.R;

import java.util.List;

/// <summary>
/// Adapter for the Choice list
/// </summary>
public class ChoiceListAdapter extends ArrayDataAdapter<Choice>
{
	public ChoiceListAdapter(Activity context, List<Choice> data, int listResourceId)
	{
		super(context, data, listResourceId);
	}

	/**
	 * Caches the row's views, including the radio button, once per inflated row.
	 */
	static class ViewHolder
	{
		TextView txtChoiceSectionHeader;
		TextView txtChoiceSectionSubHeader;
		TextView txtChoiceTitle;
		TextView txtChoiceDescription;
		RadioButton rdoChoice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Choice oChoice = getItem(position);
		// A null item is replaced by an empty Choice so the lookups below have an object to read.
		if (oChoice == null)
		{
			oChoice = new Choice(Accessor.getCurrent());
		}

		getItemViewType(position);

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_choice, null);
			holder.txtChoiceSectionHeader = (TextView)convertView.findViewById(R.id.txtChoiceSectionHeader);
			holder.txtChoiceSectionSubHeader = (TextView)convertView.findViewById(R.id.txtChoiceSectionSubHeader);
			holder.txtChoiceTitle = (TextView)convertView.findViewById(R.id.txtChoiceTitle);
			holder.txtChoiceDescription = (TextView)convertView.findViewById(R.id.txtChoiceDescription);
			holder.rdoChoice = (RadioButton)convertView.findViewById(R.id.rdoChoice);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		String choiceName = "";
		String choiceDescription = "";
		DisplayRecord productDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(oChoice.getProductDisplayRecordId());
		// Uses the linked display record only if it exists and isFromDatabase. Otherwise it falls
		// back to a product_id lookup, which must find a record or tmpDr is null.
		if (productDisplayRecord != null && productDisplayRecord.isFromDatabase()){
			choiceName = productDisplayRecord.getName();
			choiceDescription = productDisplayRecord.getDescription();
		} else {
			DisplayRecord tmpDr = Accessor.getCurrent().getDisplayRecords().getFirst(new Filter("product_id", Operator.Equal, oChoice.getProductId()));
			choiceName = tmpDr.getName();
			choiceDescription = tmpDr.getDescription();
		}
		holder.txtChoiceTitle.setText(choiceName);
		// Null and empty descriptions both hide the description line; the visible branch resets
		// visibility for recycled rows.
		if (choiceDescription == null || choiceDescription.equalsIgnoreCase(""))
		{
			holder.txtChoiceDescription.setVisibility(View.GONE);
		}
		else
		{
			holder.txtChoiceDescription.setText(choiceDescription);
			holder.txtChoiceDescription.setVisibility(View.VISIBLE);
		}

		// Both header lines are hidden first so recycled rows do not keep an earlier group's
		// header.
		holder.txtChoiceSectionHeader.setVisibility(View.GONE);
		holder.txtChoiceSectionSubHeader.setVisibility(View.GONE);
		Choice oLastChoice = position == 0 ? null : getItem(position - 1);
		// Row 0 always gets a header; later rows get one only when their group id differs from the
		// row above, so choices must be grouped for one header per group.
		if (oLastChoice == null || oLastChoice.mTempPortionChoiceGroupId != oChoice.mTempPortionChoiceGroupId)
		{
			DisplayRecord choiceGroupDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(oChoice.getChoiceGroupDisplayRecordId());
			holder.txtChoiceSectionHeader.setText(choiceGroupDisplayRecord.getName());
			holder.txtChoiceSectionHeader.setVisibility(View.VISIBLE);
			String choiceGroupDescription = choiceGroupDisplayRecord.getDescription();
			// The sub-header shows the group description only when it is non-null and non-empty.
			if (choiceGroupDescription == null || choiceGroupDescription.equalsIgnoreCase(""))
			{
				holder.txtChoiceSectionSubHeader.setVisibility(View.GONE);
			}
			else
			{
				holder.txtChoiceSectionSubHeader.setText(choiceGroupDescription);
				holder.txtChoiceSectionSubHeader.setVisibility(View.VISIBLE);
			}
		}

		mContext.fetchTheme(convertView);

		return convertView;
	}
}
