/*
 * Shows each MenuDisplayGroup as a row with a single title, using the view-holder pattern. A row
 * is inflated once and its title view is cached in the tag; later binds only reset the text to the
 * group name.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.MenuDisplayGroup;
import com.obtavo.txdvenues.R;

import java.util.List;

public class MenuPageListAdapter extends ArrayDataAdapter<MenuDisplayGroup> {

	public MenuPageListAdapter(Activity context, List<MenuDisplayGroup> data, int listResourceId) {
		super(context, data, listResourceId);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuDisplayGroup oMenuDisplayGroup = getItem(position);
		// A null entry is swapped for an empty group from the current Accessor, so the title is
		// still set from a real object.
		if(oMenuDisplayGroup == null)
			oMenuDisplayGroup = new MenuDisplayGroup(Accessor.getCurrent());
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_menupage, null);
			holder.txtMenuPageTitle = (TextView) convertView.findViewById(R.id.txtMenuPageTitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.txtMenuPageTitle.setText(oMenuDisplayGroup.getGroupName());


		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtMenuPageTitle;

	}

}
