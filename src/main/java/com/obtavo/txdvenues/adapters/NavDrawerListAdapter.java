/*
 * Feeds the navigation drawer from a list of NavDrawerItem objects, and uses each position
 * directly as its item id. Each row holds an icon, a menu title and a section title. Header items
 * show only the section title, while ordinary items show the icon and the menu title. The context
 * must be a BaseActivity, since getView casts it for drawable styling and theming.
 */
package com.obtavo.txdvenues.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.NavDrawerItem;
import com.obtavo.txdvenues.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){

		this.context = context;
		this.navDrawerItems = navDrawerItems;

	}
	
	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// Only a fresh row is inflated, and the child views are looked up again on every call
		// because no holder is kept.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.listitem_drawer, null);
		}
		
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtMenuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
		TextView txtSectionTitle = (TextView) convertView.findViewById(R.id.sectionTitle);
		
		NavDrawerItem navDrawerItem = navDrawerItems.get(position);
		
		navDrawerItem.getItemName();
		int icon = navDrawerItem.getIcon();
		// -1 marks an item without an icon, and the image view is then cleared.
		if (icon != -1) {
			// Each icon drawable goes through BaseActivity.applyStyle with a colour-filter call
			// and the path of the drawer row's text colour.
			BaseActivity act = (BaseActivity)context;
			Drawable mDrawable = act.getResources().getDrawable(icon);
			imgIcon.setImageDrawable(mDrawable);
			act.applyStyle(mDrawable, "setColorFilter", "rearMenu.row.textColor");
		} else {
			imgIcon.setImageDrawable(null);
		}

		// Visibility is set in both branches because a recycled row may have shown the other kind
		// of item.
		if (navDrawerItem.getIsSectionHeader()) {
			imgIcon.setVisibility(View.GONE);
			txtMenuTitle.setVisibility(View.GONE);
			txtSectionTitle.setVisibility(View.VISIBLE);
			txtSectionTitle.setText(navDrawerItem.getTitle());
		} else {
			imgIcon.setVisibility(View.VISIBLE);
			txtMenuTitle.setVisibility(View.VISIBLE);
			txtSectionTitle.setVisibility(View.GONE);
			txtMenuTitle.setText(navDrawerItem.getTitle());
			
		}
		
		((BaseActivity)context).fetchTheme(convertView);
		
		return convertView;
	}


	

}
