/*
 * Supplies the table tblHomePageBanners, its ten columns, the homePageBanner_id key and banner
 * creation to the base Finder, which builds and runs the queries, and each banner it creates
 * shares this finder's accessor.
 */
package com.obtavo.model.generated;

/**
 * This finder is used to find HomePageBanner objects
 */
public abstract class HomePageBannerFinder extends com.obtavo.model.Finder<com.obtavo.model.HomePageBanner> {
	public HomePageBannerFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblHomePageBanners";
	}

	public String[] getColumnNames() {
		// These names must match the ones HomePageBanner.fillFromCursor looks up.
		return new String[] {"homePageBanner_id", "title", "priority", "imageUrl", "venue_id", "destinationUrl", "showLabel", "removed", "createdTime", "modifiedTime" };
	}

	public com.obtavo.model.HomePageBanner createInstance() {
		return new com.obtavo.model.HomePageBanner(getAccessor());
	}

    public String getPrimaryKeyColumnName() {
        return "homePageBanner_id";
    }

    public String getClassName() {
        return "HomePageBanner";
    }
}
