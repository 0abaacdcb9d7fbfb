/*
 * Describes how Venue rows are queried from tblVenues: the table name, the columns to select,
 * venue_id as primary key, and a factory that creates each Venue with this finder's accessor.
 */
package com.obtavo.model.generated;

/**
 * Table: tblVenues
 * Entity name: Venue
 */
public abstract class VenueFinder 
    extends com.obtavo.model.Finder<com.obtavo.model.Venue>
{
    public VenueFinder(com.obtavo.model.Accessor accessor)
    {
        super(accessor);
    }

    @Override
    public String getTableName()
    {
        return "tblVenues";
    }

    @Override
    public String[] getColumnNames()
    {
        // Venue.fillFromCursor reads each of these names except GeocodeLocation, for which it does
        // no lookup.
        return new String[] {"venue_id", "name", "addressLine1", "addressLine2", "addressLine3", "town", "county", "postcode", "bookmarkedDate", "aboutText", "canOrderFood", "emailAddress", "feedbackUrl", "latitude", "longitude", "managerName", "telephoneNumber", "url", "referenceLocation", "headerImageUrl", "removed", "createdTime", "modifiedTime", "isFavourite", "lastLoadedBannersTime", "GeocodeLocation"};
    }

    @Override
    public com.obtavo.model.Venue createInstance()
    {
        return new com.obtavo.model.Venue(this.getAccessor());
    }

    @Override
    public String getPrimaryKeyColumnName()
    {
        return "venue_id";
    }

    @Override
    public String getClassName()
    {
        return "Venue";
    }
}
