/*
 * Supplies the generic Finder base with the table name, column list, key column and class name for
 * Offer rows. New Offer objects are created with this finder's accessor, and the class is
 * abstract, so a subclass is what gets created.
 */
package com.obtavo.model.generated;

public abstract class OfferFinder extends com.obtavo.model.Finder<com.obtavo.model.Offer>
  {
    public OfferFinder(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
      }

    @Override    
    public String getTableName()
      {
        return "tblOffers";
      }

    @Override
    public String[] getColumnNames()
      {
        // These names and their order match the column list in Offer's insert statement, and
        // offer_id matches getPrimaryKeyColumnName.
        return new String[] {"offer_id","title","imageUrl","startTime","endTime","entityCode","priority","showLabel","venue_id","description","terms","removed","createdTime","modifiedTime",};
      }

    @Override
    public com.obtavo.model.Offer createInstance()
      {
        // The accessor is passed on so the new Offer can reach its database and its venue lookup.
        return new com.obtavo.model.Offer(getAccessor());
      }

    @Override
    public String getPrimaryKeyColumnName()
      {
        return "offer_id";
      }

    @Override
    public String getClassName()
      {
        return "Offer";
      }
    
  }
