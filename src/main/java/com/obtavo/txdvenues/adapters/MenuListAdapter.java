/*
 * Binds Menu items to list rows. getView reads the item at a position and inflates a row only when
 * none is recycled. It caches the row's name text and async image view in a ViewHolder stored as
 * the row's tag, then sets the name and starts the image load from the menu's URL.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Menu;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class MenuListAdapter extends ArrayDataAdapter<Menu> {

	protected SimpleDateFormat dateFormat;


	public MenuListAdapter(Activity context, List<Menu> data, int listResourceId) {
		super(context, data, listResourceId);

		this.dateFormat = new SimpleDateFormat("hh:mm aa");
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Menu oMenu = getItem(position);
		// A missing item becomes a blank Menu built on the current Accessor, so the binding below
		// still has an object to read.
		if(oMenu == null)
			oMenu = new Menu(Accessor.getCurrent());
		getItemViewType(position);
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_menu, null);
			holder.txtMenuName = (TextView) convertView.findViewById(R.id.txtMenuName);
			holder.imgMenu = (AsyncImageView) convertView.findViewById(R.id.imgMenu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.txtMenuName.setText(oMenu.getName());
		holder.imgMenu.setImageAsync(oMenu.getImageUrl());


		mContext.fetchTheme(convertView);

		return convertView;
	}
	static class ViewHolder {
		TextView txtMenuName;
		AsyncImageView imgMenu;

	}

}
