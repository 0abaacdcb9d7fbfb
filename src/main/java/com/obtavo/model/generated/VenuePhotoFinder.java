/*
 * Supplies the table name, column list, primary key column and a factory that the generic Finder
 * base uses to query tblVenuePhotos and build VenuePhoto objects. The column names match those
 * read by VenuePhoto.fillFromCursor.
 */
package com.obtavo.model.generated;

public abstract class VenuePhotoFinder extends com.obtavo.model.Finder<com.obtavo.model.VenuePhoto>
{

   public VenuePhotoFinder(com.obtavo.model.Accessor accessor)
   {
      super(accessor);
   }
   public String getTableName()
   {
      return "tblVenuePhotos";
   }
   public String[] getColumnNames()
   {
      return new String[] { "venuePhoto_id", "photoUrl", "venue_id", "removed", "createdTime", "modifiedTime" };
   }
   public com.obtavo.model.VenuePhoto createInstance()
   {
      return new com.obtavo.model.VenuePhoto(getAccessor());
   }
   public String getPrimaryKeyColumnName()
   {
      return "venuePhoto_id";
   }
   public String getClassName()
   {
      return "VenuePhoto";
   }
}
