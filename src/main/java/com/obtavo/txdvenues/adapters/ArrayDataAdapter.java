/*
 * Generic list adapter that keeps two lists: mData, the rows the list shows, and mBackupData, the
 * full set that filtering reads from. refreshData fills both lists with the same items. The filter
 * matches items from mBackupData and rewrites mData in place. Both paths end with
 * notifyDataSetChanged on the UI thread. Subclasses supply getView and can override isMatch.
 * mBackupData starts empty, and only refreshData fills it, so filtering has nothing to search
 * until refreshData has run.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.obtavo.txdvenues.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Base Array data adapter
/// </summary>
public class ArrayDataAdapter<ObjectType> extends ArrayAdapter<ObjectType> implements Filterable
{
	/// <summary>
	/// Layout inflator
	/// </summary>
	protected LayoutInflater mInflater;

	/// <summary>
	/// List of data
	/// </summary>
	protected List<ObjectType> mData;

	/// <summary>
	/// Backup copy of data
	/// </summary>
	protected List<ObjectType> mBackupData;

	/// <summary>
	/// Owning activity
	/// </summary>
	protected final BaseActivity mContext;


	public ArrayDataAdapter(Activity context, List<ObjectType> data, int listResourceId)
	{
		// ArrayAdapter keeps this same list object, so later in-place changes to mData show up in
		// getItem and getCount without a new adapter.
		super(context, listResourceId, data);
		// The activity must be a BaseActivity, or this cast throws ClassCastException; subclasses
		// rely on its runOnUiThread, fetchTheme and selectVenue.
		mContext = (BaseActivity) context;
		mData = data;
		mBackupData = new ArrayList<ObjectType>();
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isEmpty()
	{
		// Emptiness follows the visible, filtered list, so a filter that matches nothing makes the
		// adapter report empty.
		return mData.size() == 0;
	}

	public List<ObjectType> getData()
	{
		return mData;
	}

	/**
	 * Replaces both the visible list and the filter backup with the same items and notifies, all on
	 * the UI thread, so it can be called from any thread.
	 */
	public void refreshData(final List<ObjectType> data)
	{
		final ArrayDataAdapter<ObjectType> adapter = this;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Lists are cleared and refilled rather than reassigned, so ArrayAdapter and the
				// filter keep referring to the same two list objects.
				mData.clear();
				mData.addAll(data);
				mBackupData.clear();
				mBackupData.addAll(data);
				adapter.notifyDataSetChanged();
			}
		});
	}

	protected boolean isMatch(ObjectType mDataItem, String filter){
		// The caller has already upper-cased the filter, so matching is a case-insensitive
		// substring test on toString; e.g. "bur" becomes "BUR", which matches "Beef Burger" as
		// "BEEF BURGER".
		return mDataItem.toString().toUpperCase().contains(filter);
	}

	@Override
	public Filter getFilter()
	{
		final ArrayDataAdapter<ObjectType> adapter = this;
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				// A null or empty constraint skips matching and returns the whole backup list.
				if (constraint != null && constraint.length() != 0)
				{
					List<ObjectType> filteredList = new ArrayList<ObjectType>();
					//go through our list
					for (ObjectType mDataItem: mBackupData) {
						if (isMatch(mDataItem, constraint.toString().toUpperCase()))
							filteredList.add(mDataItem);
					}
					//set results
					results.values = filteredList;
					results.count = filteredList.size();
				}
				else
				{
					results.values = mBackupData;
					results.count = mBackupData.size();
				}
				return results;
			}


			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Both branches refill mData in place from the result (the whole backup, or the
				// matched subset) and then post the change notice to the UI thread.
				if (constraint == null || constraint.length() == 0)
				{
					mData.clear();
					mData.addAll(mBackupData);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});

				}
				else
				{
					mData.clear();
					mData.addAll((List<ObjectType>) results.values);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}


			}
		};
		return myFilter;
	}

}
