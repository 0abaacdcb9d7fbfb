/*
 * Supplies the generic Finder base with the table name, column list, primary-key column and class
 * name for MenuDisplayItem rows, and creates new instances tied to this finder's accessor. Being
 * abstract, it is only used through a concrete subclass.
 */
package com.obtavo.model.generated;

public abstract class MenuDisplayItemFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayItem>
  {
    public MenuDisplayItemFinder(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
      }

    @Override    
    public String getTableName()
      {
        return "tblMenuDisplayItems";
      }

    @Override
    public String[] getColumnNames()
      {
        // A fresh array is returned each time; the key column menuDisplayItem_id is listed first
        // and must match getPrimaryKeyColumnName.
        return new String[] {"menuDisplayItem_id","group_id","priority","itemImageUrl","subHeaderText","plainText","product_id","productDefaultPortionType_id","removed","createdTime","modifiedTime","productDisplayRecord_id","itemType",};
      }

    @Override
    public com.obtavo.model.MenuDisplayItem createInstance()
      {
        return new com.obtavo.model.MenuDisplayItem(getAccessor());
      }

    @Override
    public String getPrimaryKeyColumnName()
      {
        return "menuDisplayItem_id";
      }

    @Override
    public String getClassName()
      {
        return "MenuDisplayItem";
      }
    
  }
