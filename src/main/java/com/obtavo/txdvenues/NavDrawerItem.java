/*
 * Holds one navigation drawer row: its title, icon resource, MenuItemName key and whether it is a
 * section header. The shorter constructors pass an icon of -1 and a header flag of false to the
 * full one.
 */
package com.obtavo.txdvenues;

import com.obtavo.util.MenuItemName;

public class NavDrawerItem {

	private String title;
	private int icon;
	private MenuItemName itemName;
	private boolean isSectionHeader;

	/**
	 * Leaves the fields at their defaults: null title and item name, icon 0 rather than -1, not a
	 * header.
	 */
	public NavDrawerItem() { }

	public NavDrawerItem(MenuItemName name, String title) {
		this(name, title, -1, false);
	}
	
	public NavDrawerItem(MenuItemName name, String title, int icon) {
		this(name, title, icon, false);
	}

	public NavDrawerItem(MenuItemName name, String title, boolean isSectionHeader) {
		this(name, title, -1, isSectionHeader);
	}
	
	public NavDrawerItem(MenuItemName name, String title, int icon, boolean isSectionHeader) {
		this.title = title;
		this.icon = icon;
		this.itemName = name;
		this.isSectionHeader = isSectionHeader;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getIcon() {
		return icon;
	}	
	
	/**
	 * The item name has no setter, so it is fixed once a constructor sets it.
	 */
	public MenuItemName getItemName() {
		return itemName;
	}
	
	public boolean getIsSectionHeader() {
		return isSectionHeader;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setIcon(int icon){
		this.icon = icon;
	}
	
	public void setIsSectionHeader(boolean isSectionHeader) {
		this.isSectionHeader = isSectionHeader;
	}
}
